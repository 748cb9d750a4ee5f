package net.telvonix.qxzs.util.responseBean;

import java.util.ArrayList;

/**
 * 下拉列表选项，fields[i] 对应请求的第 i 个 表@@字段
 */
public class FieldOptionBean {
    public String result;
    public ArrayList<NameValueBean>[] fields;
}
