/*
 * Holds one category of safety measures and its items; Item is Parcelable so item lists can travel
 * between screens in intent extras.
 */
package net.telvonix.qxzs.ui.workbill.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一类安全措施：名称 TTK_SHT、措施类型 TTKTYP_NO 及其措施条目
 */
public class SafeOptBean {
    public String TTK_SHT;
    public String TTKTYP_NO;
    public ArrayList<Item> safeOptItems = new ArrayList<>();

    /**
     * 一条安全措施，EXEC_FLG 为 "Y" 表示已执行
     */
    public static class Item implements Parcelable {
        public String OPT_NO;
        public String OPT_DSC;
        public String EXEC_FLG;

        public Item() {
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them; changing one order
         * without the other swaps the fields.
         */
        protected Item(Parcel in) {
            OPT_NO = in.readString();
            OPT_DSC = in.readString();
            EXEC_FLG = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(OPT_NO);
            dest.writeString(OPT_DSC);
            dest.writeString(EXEC_FLG);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild Items from a Parcel, as
         * getParcelableArrayListExtra does.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
