/*
 * A mutable bean describing one theme, filled through setters. Fields with no getter here can be
 * written but not read through this class. String fields stay null and int fields stay 0 until
 * set. themeNo is the only field exposed under two names, getThemeIndex and getSortKey.
 */
package com.alvaria.winlauncher.model;

public class ThemeInfo {
    String name,packageName,title,subtitle,imagePath,description;
    int order,width,height;
    int themeNo,locked,recentlyAdded;
    String themeDate,background,iconColor,textAlignment,transparency;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setThemeNo(int themeNo) {
        this.themeNo = themeNo;
    }

    /**
     * Returns the same value as getSortKey, unboxed.
     */
    public int getThemeIndex() {
        return themeNo;
    }

    /**
     * The theme list shows the highest theme number first.
     */
    public Integer getSortKey() {
        // Autoboxes themeNo; a theme whose number was never set yields 0.
        return themeNo;
    }

    /**
     * Writes the same field as setName, so whichever of the two runs last wins.
     */
    public void setThemeName(String themeName) {
        this.name = themeName;
    }

    public void setThemeDate(String themeDate) {
        this.themeDate = themeDate;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getLockFlag() {
        return locked;
    }

    public void setRecentlyAdded(int recentlyAdded) {
        this.recentlyAdded = recentlyAdded;
    }

    public int getNewFlag() {
        return recentlyAdded;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setTransparency(String transparency) {
        this.transparency = transparency;
    }
}
