/*
 * A page reply: rows of VacationItemBean, an empty list until filled, beside total.
 */
package net.telvonix.qxzs.util.responseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假列表
 */
public class VacationListBean {
    public String result;
    public int total;
    public List<VacationItemBean> rows = new ArrayList<>();
}
