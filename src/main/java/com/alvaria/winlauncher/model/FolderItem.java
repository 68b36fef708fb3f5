/*
 * Carries one stored tile row as plain fields, filled once by the constructor and read back
 * through getters. Only the position, colour, name, package and icon size can change afterwards;
 * the number, size, type, the three has- values and folderId stay as built. No method checks or
 * converts a value, so whatever the row held, null strings included, comes back unchanged.
 */
package com.alvaria.winlauncher.model;

/**
 * One tile row as stored in CURRENT_THEME, CURRENT_THEME_FOLDER and the theme tables; the
 * constructor takes the values in the tables' column order.
 */
public class FolderItem {
    /**
     * The three has- values stay ints, just as the constructor receives them; nothing here reads
     * them as booleans.
     */
    int tileNo, width, height, tileX, tileY, hasSetting, hasDelete, hasExpand;
    String tileType, color, name, pkg, iconSize, folderId;

    /**
     * Arguments follow the column order, not the field order: tileType comes right after tileY and
     * before the three has- ints. A swap among the eight int arguments still compiles.
     */
    public FolderItem(int tileNo, int width, int height, int tileX, int tileY, String tileType, int hasSetting, int hasDelete, int hasExpand, String color, String name, String pkg, String iconSize, String folderId) {
        this.tileNo = tileNo;
        this.width = width;
        this.height = height;
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileType = tileType;
        this.hasSetting = hasSetting;
        this.hasDelete = hasDelete;
        this.hasExpand = hasExpand;
        this.color = color;
        this.name = name;
        this.pkg = pkg;
        this.iconSize = iconSize;
        this.folderId = folderId;
    }

    public int getTileNo() {
        return tileNo;
    }

    public String getTileType() {
        return tileType;
    }

    public int getTileX() {
        return tileX;
    }

    public int getTileY() {
        return tileY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHasSetting() {
        return hasSetting;
    }

    public int getHasDelete() {
        return hasDelete;
    }

    public int getHasExpand() {
        return hasExpand;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    /**
     * getLabel and getName read the same field, so setName changes what both return.
     */
    public String getLabel() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public String getIconSize() {
        return iconSize;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public void setTileY(int tileY) {
        this.tileY = tileY;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }
}
