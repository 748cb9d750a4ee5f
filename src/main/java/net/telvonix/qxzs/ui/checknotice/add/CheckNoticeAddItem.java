/*
 * A mutable row model for one assignment; the adapter displays the name fields and writes mission
 * and note back as the user types.
 */
package net.telvonix.qxzs.ui.checknotice.add;

public class CheckNoticeAddItem {
    public String userid;
    public String username;
    public String character;
    public String characterName;
    // 安全范围
    public String range;
    public String rangeName;
    // 任务
    public String mission;
    // 备注
    public String note;
}
