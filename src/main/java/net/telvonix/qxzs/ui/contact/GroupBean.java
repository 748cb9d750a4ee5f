package net.telvonix.qxzs.ui.contact;

/**
 * A saved person group of a user (see GroupDao); check marks the row picked in the list.
 */
public class GroupBean {
    private String creator;
    private String groupno;
    private String groupname;
    private boolean check;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** The same group when creator and group number are equal. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupBean)) return false;
        GroupBean g = (GroupBean) o;
        return groupno != null && groupno.equals(g.groupno) && (creator == null ? g.creator == null : creator.equals(g.creator));
    }

    @Override
    public int hashCode() {
        return groupno == null ? 0 : groupno.hashCode();
    }
}
