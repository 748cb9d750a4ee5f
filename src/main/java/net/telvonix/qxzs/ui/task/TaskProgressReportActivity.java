package net.telvonix.qxzs.ui.task;

/**
 * 详情页“快速报工”打开的进展汇报，与 ProgressReportActivity 相同
 */
public class TaskProgressReportActivity extends ProgressReportActivity {
}
