/*
 * Plain carrier for one person of the org tree, read and written through getters and setters, and
 * passed between screens as a Parcelable. Equality and hashing go by userId only, so two entries
 * with the same userId count as one person even when their other fields differ. Parcelling writes
 * all eleven strings as one array and then the check mark as an int. CREATOR reads them back in
 * that same order, so the two methods must change together.
 */
package net.telvonix.qxzs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person of the org tree as orgnaizinfo lists them, with the pickers' marks: checked, the sort
 * letter (first letter of the pinyin, or "#") and the initials of the name.
 */
public class SortUser implements Parcelable {
    private String userId;
    private String userName;
    private String position;
    private String cstNo;
    private String dept;
    private String orgName;
    private String phone;
    private String email;
    private String cloudSta;
    private String sortLetters;
    /**
     * Starts as "" rather than null, so getFirstLetters returns "" until a setter or the parcel
     * gives it another value.
     */
    private String firstLetters = "";
    private boolean isChecked;

    /**
     * The no-arg constructor is what CREATOR uses before it fills the fields one by one.
     */
    public SortUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCstNo() {
        return cstNo;
    }

    public void setCstNo(String cstNo) {
        this.cstNo = cstNo;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCloudSta() {
        return cloudSta;
    }

    public void setCloudSta(String cloudSta) {
        this.cloudSta = cloudSta;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** Two entries are the same person when their user ids are equal. */
    @Override
    public boolean equals(Object o) {
        // An entry whose userId is null equals nothing, not even itself. This stays consistent
        // with hashCode, which gives 0 for a null userId.
        return o instanceof SortUser && userId != null && userId.equals(((SortUser) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array's order is the parcel layout: userId at index 0 through firstLetters at index
        // 10. Adding a field means placing it at the same index here and in createFromParcel.
        dest.writeStringArray(new String[]{userId, userName, position, cstNo, dept, orgName, phone, email,
                cloudSta, sortLetters, firstLetters});
        // The flag goes after the array as 1 or 0. For example, a checked user writes 1, and
        // createFromParcel reads 1 == 1 as true.
        dest.writeInt(isChecked ? 1 : 0);
    }

    public static final Creator<SortUser> CREATOR = new Creator<SortUser>() {
        @Override
        public SortUser createFromParcel(Parcel in) {
            // Reads the eleven-string array first, matching what writeToParcel wrote, before the
            // int that follows it.
            String[] s = in.createStringArray();
            SortUser u = new SortUser();
            u.userId = s[0];
            u.userName = s[1];
            u.position = s[2];
            u.cstNo = s[3];
            u.dept = s[4];
            u.orgName = s[5];
            u.phone = s[6];
            u.email = s[7];
            u.cloudSta = s[8];
            u.sortLetters = s[9];
            u.firstLetters = s[10];
            // Only exactly 1 counts as checked; any other int read here gives false.
            u.isChecked = in.readInt() == 1;
            return u;
        }

        @Override
        public SortUser[] newArray(int size) {
            return new SortUser[size];
        }
    };
}
