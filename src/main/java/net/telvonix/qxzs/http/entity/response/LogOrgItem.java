/*
 * One organization and program pair from the "rows" of getLogOrgList, filled by fastjson through
 * the upper-case field names. It is passed as a Parcelable. The Parcel constructor must read the
 * three strings in the order writeToParcel writes them: ORG_NO, then PGM_ID, then PGM_NAM.
 */
package net.telvonix.qxzs.http.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 有运行日志的组织与程序
 */
public class LogOrgItem implements Parcelable {
    public String ORG_NO;
    public String PGM_ID;
    public String PGM_NAM;

    public LogOrgItem() {
    }

    /**
     * The read order here mirrors writeToParcel below; swapping any two lines would mix up the
     * fields.
     */
    protected LogOrgItem(Parcel in) {
        ORG_NO = in.readString();
        PGM_ID = in.readString();
        PGM_NAM = in.readString();
    }

    public static final Creator<LogOrgItem> CREATOR = new Creator<LogOrgItem>() {
        @Override
        public LogOrgItem createFromParcel(Parcel in) {
            return new LogOrgItem(in);
        }

        @Override
        public LogOrgItem[] newArray(int size) {
            return new LogOrgItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ORG_NO);
        dest.writeString(PGM_ID);
        dest.writeString(PGM_NAM);
    }
}
