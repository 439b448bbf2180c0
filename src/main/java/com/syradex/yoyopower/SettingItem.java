package com.syradex.yoyopower;

/**
 * One entry of the settings grid: the type code that SettingAdapter maps to a screen, and the
 * title and icon it shows.
 */
public class SettingItem {
    private int type;
    private String title;
    private int iconResId;

    public SettingItem(int type, String title, int iconResId) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
