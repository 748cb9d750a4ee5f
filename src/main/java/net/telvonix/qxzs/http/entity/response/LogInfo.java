/*
 * One entry of LogListInfo.log, filled by fastjson from the detail reply.
 */
package net.telvonix.qxzs.http.entity.response;

/**
 * 一条运行日志
 */
public class LogInfo {
    public String time;
    public String type;
    public String content;
}
