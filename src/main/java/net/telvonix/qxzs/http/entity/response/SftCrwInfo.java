package net.telvonix.qxzs.http.entity.response;

/**
 * 班次与班组；flag 为 "true" 的是当前班
 */
public class SftCrwInfo {
    public String sft;
    public String crw;
    public String flag;
    public String logdate;
}
