/*
 * The detail reply as getLogDetailList maps it with toJavaObject, matching each field to a key.
 */
package net.telvonix.qxzs.http.entity.response;

import java.util.List;

/**
 * 运行日志明细：日志类型、班次班组、日志条目
 */
public class LogListInfo {
    public List<String> ltyp;
    public List<SftCrwInfo> sftcrw;
    public List<LogInfo> log;
}
