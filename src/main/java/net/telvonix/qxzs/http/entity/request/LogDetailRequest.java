/*
 * Holds the fields of a detail query; getLogDetailList posts each one as a body parameter of the
 * same name.
 */
package net.telvonix.qxzs.http.entity.request;

/**
 * 运行日志明细请求：lastsft/nextsft 为 "1" 时取前一班/后一班
 */
public class LogDetailRequest {
    public String orgNo;
    public String pgmId;
    public String oprlogdatestr;
    public String sft;
    public String lastsft;
    public String nextsft;
}
