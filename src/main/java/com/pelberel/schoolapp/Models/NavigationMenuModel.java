/*
 * Mutable bean filled through its setters. Icon, title, slug and icon colour have getters, while
 * text and background colour have only setters, so those two cannot be read back from this class.
 */
package com.pelberel.schoolapp.Models;

/**
 * One drawer row: icon resource, title, the slug the activity switches on, and its colours.
 */
public class NavigationMenuModel {

    private int icon;
    private String title;
    private String slug;
    /**
     * Colours are plain ints, as the platform stores colour values; each stays 0 until its setter
     * runs.
     */
    private int iconColor;
    private int textColor;
    private int backgroundColor;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
