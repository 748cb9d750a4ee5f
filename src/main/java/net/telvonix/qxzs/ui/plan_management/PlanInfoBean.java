/*
 * Carries five String fields of a detailed plan between screens as a Parcelable, passed in as the
 * source for a new task. Writing and reading go field by field in one fixed order, and
 * participants stays JSON text that the receiving screen must parse.
 */
package net.telvonix.qxzs.ui.plan_management;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计划明细，作为新建任务的来源传入（participants 为 [{id,name}] 的 JSON）
 */
public class PlanInfoBean implements Parcelable {
    public String detailplanno;
    public String plancontent;
    public String startdate;
    public String enddate;
    public String participants;

    public PlanInfoBean() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; if that order changes,
     * values land in the wrong fields, with no error.
     */
    protected PlanInfoBean(Parcel in) {
        detailplanno = in.readString();
        plancontent = in.readString();
        startdate = in.readString();
        enddate = in.readString();
        participants = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailplanno);
        dest.writeString(plancontent);
        dest.writeString(startdate);
        dest.writeString(enddate);
        dest.writeString(participants);
    }

    @Override
    public int describeContents() {
        // 0 tells the system that the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild the bean from a Parcel, so it
     * must stay public, static and named this way.
     */
    public static final Creator<PlanInfoBean> CREATOR = new Creator<PlanInfoBean>() {
        @Override
        public PlanInfoBean createFromParcel(Parcel in) {
            return new PlanInfoBean(in);
        }

        @Override
        public PlanInfoBean[] newArray(int size) {
            return new PlanInfoBean[size];
        }
    };
}
