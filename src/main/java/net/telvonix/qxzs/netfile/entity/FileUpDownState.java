/*
 * Integer codes for the lifecycle state of an upload or download; NetFileEntity starts each new
 * download record at STATE_NONE. No constant takes the value 1.
 */
package net.telvonix.qxzs.netfile.entity;

public class FileUpDownState {
    public static final int STATE_NONE = 0;       //未下载
    public static final int STATE_DOWNLOADING = 2;//正在上传或下载
    public static final int STATE_SUSPEND = 3;    //暂停
    public static final int STATE_WATTING = 4;    //等待
    public static final int STATE_FAIL = 5;       //下载失败
    public static final int STATE_SUCCESS = 6;    //下载成功
    public static final int STATE_START = 7;      //开始下载
    public static final int STATE_DELETE = 8;     //删除
}
