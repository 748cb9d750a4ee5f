/*
 * Lists the commands the current user may run on a contact form, with the instance and participant
 * numbers a submit needs; arys starts as an empty list rather than null.
 */
package net.telvonix.qxzs.util.responseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户对联系单可执行的命令，及提交所需的实例号、参与号
 */
public class WorkWithCommResp {
    public String result;
    public String instNo;
    public String cpteNo;
    public String toDoListNo;
    public List<CommBean> arys = new ArrayList<>();

    public static class CommBean {
        public String operName;
        public String operTyp;
    }
}
