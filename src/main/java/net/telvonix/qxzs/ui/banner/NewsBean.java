package net.telvonix.qxzs.ui.banner;

/**
 * One banner page. The home banner shows fixed pictures, so a page carries no more than its title.
 */
public class NewsBean {
    private String ntitle;

    public String getNtitle() {
        return ntitle;
    }
}
