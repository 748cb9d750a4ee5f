/*
 * Paged list response: rows holds one page, and total is the count across all pages as text.
 */
package net.telvonix.qxzs.ui.checkplan.list;

import java.util.List;

/**
 * 列表
 */
public class CheckPlanListResp {
    public String result;
    public String total;//总数
    public List<CheckPlanListBean> rows;
}
