/*
 * Holds one row of a task list, with seventeen String fields that all default to "". It is passed
 * as a Parcelable. writeToParcel packs the fields in declaration order into one string array.
 * CREATOR copies them back out by index, so both lists must keep the same order.
 */
package net.telvonix.qxzs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task row of the task lists (parcelled to the detail screen).
 */
public class TaskEntity implements Parcelable {
    /**
     * The "" defaults mean a row built with the no-arg constructor has no null fields until
     * something assigns null.
     */
    public String candelete = "";
    public String groupid = "";
    public String isshow = "";
    public String taskapprovestatus = "";
    public String taskcontent = "";
    public String taskcreator = "";
    public String taskcreatorid = "";
    public String taskdegree = "";
    public String taskexecutor = "";
    public String taskexecutorid = "";
    public String taskno = "";
    public String taskplanendtime = "";
    public String taskplanstarttime = "";
    public String taskprogress = "";
    public String taskstatus = "";
    public String tasktitle = "";
    public String todolistno = "";

    /**
     * The no-arg constructor is used by CREATOR, which then overwrites every default from the
     * parcel.
     */
    public TaskEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{candelete, groupid, isshow, taskapprovestatus, taskcontent, taskcreator, taskcreatorid, taskdegree, taskexecutor, taskexecutorid, taskno, taskplanendtime, taskplanstarttime, taskprogress, taskstatus, tasktitle, todolistno});
    }

    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            // Reads back the seventeen strings written above, in the same order.
            String[] s = in.createStringArray();
            TaskEntity e = new TaskEntity();
            e.candelete = s[0];
            e.groupid = s[1];
            e.isshow = s[2];
            e.taskapprovestatus = s[3];
            e.taskcontent = s[4];
            e.taskcreator = s[5];
            e.taskcreatorid = s[6];
            e.taskdegree = s[7];
            e.taskexecutor = s[8];
            e.taskexecutorid = s[9];
            e.taskno = s[10];
            e.taskplanendtime = s[11];
            e.taskplanstarttime = s[12];
            e.taskprogress = s[13];
            e.taskstatus = s[14];
            e.tasktitle = s[15];
            // Index 16 is the last of the seventeen entries, matching writeToParcel.
            e.todolistno = s[16];
            return e;
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };
}
