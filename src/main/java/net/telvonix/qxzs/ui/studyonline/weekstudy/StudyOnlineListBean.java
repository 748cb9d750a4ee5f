/*
 * The outer class has no members of its own; RowsBean holds one study-list row as four public
 * strings (number, name, creation time and creator), each also returned by a plain getter.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

/**
 * 学习列表（getWeekStudyList / getStudyOnlineNoticeList）的一行
 */
public class StudyOnlineListBean {

    public static class RowsBean {
        public String studyonlineno;
        public String studyonlinename;
        public String createtime;
        public String createuser;

        public String getStudyonlineno() {
            return studyonlineno;
        }

        public String getStudyonlinename() {
            return studyonlinename;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCreateuser() {
            return createuser;
        }
    }
}
