/*
 * The outer class only nests RowsBean, whose four public strings each have a getter and whose
 * selection flag is private.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

/**
 * 观察内容（content、dec）或问题及建议（summary、advice）选择列表的一行
 */
public class TaskTypeBean {

    public static class RowsBean {
        public String content;
        public String dec;
        public String summary;
        public String advice;
        /**
         * Starts false and changes only through setIsChecked.
         */
        private boolean isChecked;

        public String getContent() {
            return content;
        }

        public String getDec() {
            return dec;
        }

        public String getSummary() {
            return summary;
        }

        public String getAdvice() {
            return advice;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
