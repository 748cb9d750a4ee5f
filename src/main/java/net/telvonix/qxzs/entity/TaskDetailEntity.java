/*
 * Holds one task as its detail reply gives it, every field a public String. It is carried to
 * another screen as a Parcelable. writeToParcel packs all 34 fields, in declaration order, into
 * one string array. CREATOR unpacks that array by fixed index into a new instance, so the list in
 * writeToParcel and the index assignments in createFromParcel must stay in the same order.
 */
package net.telvonix.qxzs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task as its detail reply gives it (parcelled to the edit screen); participants and attachments stay JSON text.
 */
public class TaskDetailEntity implements Parcelable {
    /**
     * None of the fields has a default, so any key the reply lacks stays null. That null is
     * carried through the parcel as a null array entry.
     */
    public String attachments;
    public String cannull;
    public String evalcontent;
    public String evaltime;
    public String evaluserid;
    public String evalusername;
    public String groupid;
    public String isshow;
    public String participants;
    public String projectname;
    public String projectno;
    public String taskactualendtime;
    public String taskactualhours;
    public String taskactualstarttime;
    public String taskapprovestatus;
    public String taskcategory;
    public String taskcategoryno;
    public String taskchecker;
    public String taskcheckerid;
    public String taskcontent;
    public String taskcreator;
    public String taskcreatorid;
    public String taskdegree;
    public String taskdegreeno;
    public String taskendtime;
    public String taskhours;
    public String taskmanager;
    public String taskmanagerid;
    public String taskno;
    public String taskprogress;
    public String taskquality;
    public String taskresult;
    public String taskstarttime;
    public String taskstatus;

    /**
     * The no-arg constructor is used by CREATOR and leaves every field null until it is assigned.
     */
    public TaskDetailEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position in this array is the parcel layout: attachments at index 0 through taskstatus
        // at index 33. Inserting a field here shifts every later index, which must be matched in
        // createFromParcel.
        dest.writeStringArray(new String[]{attachments, cannull, evalcontent, evaltime, evaluserid, evalusername, groupid, isshow, participants, projectname, projectno, taskactualendtime, taskactualhours, taskactualstarttime, taskapprovestatus, taskcategory, taskcategoryno, taskchecker, taskcheckerid, taskcontent, taskcreator, taskcreatorid, taskdegree, taskdegreeno, taskendtime, taskhours, taskmanager, taskmanagerid, taskno, taskprogress, taskquality, taskresult, taskstarttime, taskstatus});
    }

    public static final Creator<TaskDetailEntity> CREATOR = new Creator<TaskDetailEntity>() {
        @Override
        public TaskDetailEntity createFromParcel(Parcel in) {
            // The array read here has the 34 entries written by writeToParcel, and each is copied
            // by its index.
            String[] s = in.createStringArray();
            TaskDetailEntity e = new TaskDetailEntity();
            // Each index below must match the field's position in writeToParcel's array. For
            // example, participants is entry 8 there and s[8] here.
            e.attachments = s[0];
            e.cannull = s[1];
            e.evalcontent = s[2];
            e.evaltime = s[3];
            e.evaluserid = s[4];
            e.evalusername = s[5];
            e.groupid = s[6];
            e.isshow = s[7];
            e.participants = s[8];
            e.projectname = s[9];
            e.projectno = s[10];
            e.taskactualendtime = s[11];
            e.taskactualhours = s[12];
            e.taskactualstarttime = s[13];
            e.taskapprovestatus = s[14];
            e.taskcategory = s[15];
            e.taskcategoryno = s[16];
            e.taskchecker = s[17];
            e.taskcheckerid = s[18];
            e.taskcontent = s[19];
            e.taskcreator = s[20];
            e.taskcreatorid = s[21];
            e.taskdegree = s[22];
            e.taskdegreeno = s[23];
            e.taskendtime = s[24];
            e.taskhours = s[25];
            e.taskmanager = s[26];
            e.taskmanagerid = s[27];
            e.taskno = s[28];
            e.taskprogress = s[29];
            e.taskquality = s[30];
            e.taskresult = s[31];
            e.taskstarttime = s[32];
            // Index 33 is the last entry, matching the 34-element array written above.
            e.taskstatus = s[33];
            return e;
        }

        @Override
        public TaskDetailEntity[] newArray(int size) {
            return new TaskDetailEntity[size];
        }
    };
}
