package net.telvonix.qxzs.entity;

/**
 * A chosen handler of a work-contact step: user id, name, position and whether it is ticked ("1").
 */
public class SelectInfo {
    public String no;
    public String name;
    public String position;
    public String check = "0";

    /** The same handler when the user ids are equal. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SelectInfo && no != null && no.equals(((SelectInfo) o).no);
    }

    @Override
    public int hashCode() {
        return no == null ? 0 : no.hashCode();
    }
}
