package net.telvonix.qxzs.entity;

/**
 * A company (org) that a user may work for, as orginfo lists it.
 */
public class Company {
    private String id;
    private String companyName;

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
}
