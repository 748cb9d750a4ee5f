/*
 * Carries one record's detail as plain public String fields, with the result and msg status fields
 * sitting beside the data. Implementing Serializable lets an instance be written and read back
 * through Java object serialization.
 */
package net.telvonix.qxzs.ui.externalproject;

import java.io.Serializable;

public class ExternalProjectDetailBean implements Serializable {

    /**
     * Fields sharing a prefix (ah, bio, duty, pro) form groups of record text, evaluation content,
     * evaluation time and evaluator id and name. The names are used exactly as they stand.
     */
    public String ahcivilrecord;
    public String ahenvrecord;
    /**
     * Flags such as this canedit field are Strings like every other field here, so a reader must
     * compare their text rather than test a boolean.
     */
    public String ahevalcanedit;
    public String ahevalcontent;
    public String ahevaltime;
    public String ahevaluserid;
    public String ahevalusername;
    public String ahsaferecord;
    public String biocontrolrecord;
    public String biocoorrecord;
    public String bioevalcanedit;
    public String bioevalcontent;
    public String bioevaltime;
    public String bioevaluserid;
    public String bioevalusername;
    public String biomachinerecord;
    public String biomaterialrecord;
    public String biootherrecord;
    public String bioprojectrecord;
    public String biotaskrecord;
    public String biotechuserid;
    public String biotechusername;
    public String biotransferrecord;
    public String constructdutyuserid;
    public String constructdutyusername;
    public String constructdutyuserphone;
    public String constructmanagerid;
    public String constructmanagername;
    public String constructmanagerphone;
    public String constructteamname;
    public String dutycanedit;
    public String dutycivilrecord;
    public String dutydepartname;
    public String dutyenvrecord;
    public String dutyevalcontent;
    public String dutyevaltime;
    public String dutyevaluserid;
    public String dutyevalusername;
    public String dutymanageruserid;
    public String dutymanagerusername;
    public String dutyotherrecord;
    public String dutyprojectrecord;
    public String dutysaferecord;
    public String dutytaskrecord;
    public String pgmid;
    public String pkvalue;
    public String planendtime;
    public String planstarttime;
    public String proevalcontent;
    public String proevaltime;
    public String proevaluserid;
    public String proevalusername;
    public String proevanum;
    public String projectname;
    public String record;
    /**
     * The status travels in the same object as the detail fields, so a single instance answers
     * both whether the call worked and what the record holds.
     */
    public String result;
    public String tblnam;
    public String todolistno;
    public String msg;
    /**
     * isshow and iscreater are text flags too; this class defines no set of allowed values for
     * them.
     */
    public String isshow;
    public String iscreater;
}
