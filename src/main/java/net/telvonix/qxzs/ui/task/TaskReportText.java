/*
 * Serializable so a report can be passed as the "reportText" intent extra into
 * ProgressReportActivity's modify mode.
 */
package net.telvonix.qxzs.ui.task;

import java.io.Serializable;

/**
 * 一条任务进展汇报
 */
public class TaskReportText implements Serializable {
    public String reportno;
    public String reportid;
    public String reportname;
    public String reportcontent;
    public String reporthour;
    public String reportprogress;
    public String reporttime;
}
