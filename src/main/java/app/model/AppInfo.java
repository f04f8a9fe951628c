package app.model;

import android.graphics.drawable.Drawable;

/**
 * An app that can take an intent (a share target or an external downloader): its package and
 * activity, the label and icon to show.
 */
public final class AppInfo {
    public String packageName;
    public String activityName;
    public String label;
    public Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
