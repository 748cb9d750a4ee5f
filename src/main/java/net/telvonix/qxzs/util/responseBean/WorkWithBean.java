/*
 * One record's fields as strings, plus its history in rows, one RowsBean per step giving the user,
 * operation, opinion and time; rows starts as an empty list.
 */
package net.telvonix.qxzs.util.responseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作联系单详情及其处理记录
 */
public class WorkWithBean {
    public String result;
    public String title;
    public String content;
    public String creatorName;
    public String createDtm;
    public String status;
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {
        public String userName;
        public String operName;
        public String opinion;
        public String oprTime;
    }
}
