/*
 * The outer class only nests RowsBean, which is one selectable row of public strings with a
 * private check flag.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

/**
 * 重大事项选择列表的一行，isChecked 为选择状态
 */
public class EventSignBean {

    public static class RowsBean {
        public String value;
        public String name;
        public String presents;
        public String applyname;
        public String applytime;
        /**
         * Private and reached only through getIsChecked and setIsChecked; it starts false, so
         * every row begins unselected.
         */
        private boolean isChecked;

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public String getPresents() {
            return presents;
        }

        public String getApplyname() {
            return applyname;
        }

        public String getApplytime() {
            return applytime;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
