package net.telvonix.qxzs.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the org tree as orgnaizinfo answers it: its departments and its people.
 */
public class Organize {
    private List<Company> companyList = new ArrayList<Company>();
    private List<SortUser> sortUserList = new ArrayList<SortUser>();

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public List<SortUser> getSortUserList() {
        return sortUserList;
    }

    public void setSortUserList(List<SortUser> sortUserList) {
        this.sortUserList = sortUserList;
    }
}
