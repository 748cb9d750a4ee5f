/*
 * Holds a user id and a name as private fields with getters and setters, with no checks on either
 * value.
 */
package net.telvonix.qxzs.ui.plan_management;

/**
 * 参与人
 */
public class Participant {
    private String userid;
    private String username;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
