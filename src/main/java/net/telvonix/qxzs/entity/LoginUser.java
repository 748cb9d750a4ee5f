/*
 * Holds the logged-in user's fields as plain strings with getters and setters and no logic.
 * App.getLoginUser builds one from the "LoginUser" preferences, so a field read that way is ""
 * rather than null when its key is absent. A LoginUser made directly starts with every field null.
 */
package net.telvonix.qxzs.entity;

import java.io.Serializable;

/**
 * The logged-in user as the login reply and the "LoginUser" preferences hold it.
 */
public class LoginUser implements Serializable {

    /**
     * App reads it from the "result" key of the stored user, like the other fields.
     */
    private String result;
    private String orgNo;
    private String userId;
    private String positionNo;
    private String userName;
    private String deptName;
    private String position;
    private String photo;
    private String deptNo;
    private String orgVerNo;
    private String orgName;
    private String orgId;
    private String imageId;
    /**
     * Named after the stored key "LANG_ID", so its accessors are getLANG_ID and setLANG_ID.
     */
    private String LANG_ID;
    /**
     * Unlike the other fields, App fills this from the "password" key of the separate "UesrInfo"
     * preferences.
     */
    private String password;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * App.getOrgNo and the "orgno" request parameter read the same "orgNo" key directly, so they
     * match this field after a load.
     */
    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    /**
     * App.getUserId_2 and the "userid" request parameter read the same "userId" key, so they agree
     * with this field after a load.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(String positionNo) {
        this.positionNo = positionNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    /**
     * App.getOrgverNo reads the same "orgVerNo" key directly, so both give one value after a load.
     */
    public String getOrgVerNo() {
        return orgVerNo;
    }

    public void setOrgVerNo(String orgVerNo) {
        this.orgVerNo = orgVerNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getLANG_ID() {
        return LANG_ID;
    }

    public void setLANG_ID(String LANG_ID) {
        this.LANG_ID = LANG_ID;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Assigns this object's field only; nothing here writes to the preferences.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
