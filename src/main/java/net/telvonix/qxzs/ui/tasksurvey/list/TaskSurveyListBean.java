/*
 * Plain data holder for one row of a task list: task number, content, date and creator, each a
 * public string with a matching getter and no checks.
 */
package net.telvonix.qxzs.ui.tasksurvey.list;

/**
 * 任务观察列表的一行
 */
public class TaskSurveyListBean {

    public static class RowsBean {
        public String taskno;
        public String content;
        public String date;
        public String creator;

        public String getTaskno() {
            return taskno;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getCreator() {
            return creator;
        }
    }
}
