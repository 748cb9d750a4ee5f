/*
 * Plain data holder with four public string fields and no behaviour.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

public class SubmitPracticeBean {

    public String result;
    public String msg;
    public String time;
    public String mark;

}
