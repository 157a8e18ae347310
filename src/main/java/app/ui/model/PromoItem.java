package app.ui.model;

/**
 * One tile of the dashboard or of the exit dialog: a title and a drawable of this app.
 */
public class PromoItem {
    private String title;
    /**
     * This field is public and has no getter, so readers use the field itself.
     */
    public int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
