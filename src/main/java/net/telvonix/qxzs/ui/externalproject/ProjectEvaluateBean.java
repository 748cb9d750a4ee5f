/*
 * Maps the evaluation list response: a result status, a canevaluate flag, a message, and rows each
 * holding one evaluation's author, time and text.
 */
package net.telvonix.qxzs.ui.externalproject;

import java.util.ArrayList;
import java.util.List;

public class ProjectEvaluateBean {
    public String msg;
    public String result;
    public String canevaluate;
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {

        public String evaltime;
        public String evalusername;
        public String evaluserid;
        public String evalcontent;
    }
}
