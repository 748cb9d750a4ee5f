// Stand-in for LeanCloud chatkit NoticeMsgItem: one notice message row (fields as the getNoticeMsg reply names them).
package cn.leancloud.chatkit.kit;

public class NoticeMsgItem {
    public String sendNo;
    public String acceptUsrId;
    public String sendUsrId;
    public String title;
    public String sendInfo;
    public String sendDtm;
    /** "0" while unread. */
    public String sendSta;
    public String msgTyp;
    public String programID;
    public String mbProgramID;
    public String pkValue;
    public String dictblId;
    /** JSON text such as {"todoNo":…,"nodeSht":…}. */
    public String extras;
    /** "flag|score". */
    public String testStatus;
}
