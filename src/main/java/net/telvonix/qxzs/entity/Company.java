package net.telvonix.qxzs.entity;

/**
 * A company (org) that a user may work for, as orginfo lists it; the pickers also use it for a
 * department of the org tree (orgnaizinfo), whose leafage is "0" when it has sub-departments.
 */
public class Company {
    private String id;
    private String companyName;
    private String leafage = "1";
    private boolean check;

    public Company(String id, String companyName) {
        this.id = id;
        this.companyName = companyName;
    }

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLeafage() {
        return leafage;
    }

    public void setLeafage(String leafage) {
        this.leafage = leafage;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
