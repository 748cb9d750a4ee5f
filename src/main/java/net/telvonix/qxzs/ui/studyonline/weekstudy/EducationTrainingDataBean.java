/*
 * Holds a result code, a message and a list of rows, each with a badge number and name; the rows
 * list starts empty.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import java.util.ArrayList;
import java.util.List;

public class EducationTrainingDataBean {

    public List<RowsBean> rows = new ArrayList<>();
    public String msg;
    public String result;

    public static class RowsBean {
        public String badgenum;
        public String name;
    }
}
