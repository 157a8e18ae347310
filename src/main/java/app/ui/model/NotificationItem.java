package app.ui.model;

/**
 * One icon in a theme's notification row: either a drawable of this app (iconRes), or an icon in
 * the resources of the posting app (appIconRes, looked up in packageName).
 */
public class NotificationItem {
    private String packageName;
    private int iconRes;
    private int appIconRes;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Sets iconRes, which getIconRes reads back.
     */
    public void setIconResId(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getAppIconRes() {
        return appIconRes;
    }

    /**
     * Sets appIconRes, which getAppIconRes reads back; it only has meaning together with
     * packageName.
     */
    public void setNotificationIcon(int appIconRes) {
        this.appIconRes = appIconRes;
    }
}
