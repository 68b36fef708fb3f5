/*
 * A FolderItem that stores its name as a label for getLabel. The constructor takes position before
 * size, then passes width and height ahead of position and the type after them to the superclass.
 */
package com.alvaria.winlauncher.model;

public class PeopleTileInfo extends FolderItem {

    String label;

    public PeopleTileInfo(int tileNo, String tileType, int tileX, int tileY, int width, int height, int hasSetting, int hasDelete, int hasExpand, String color, String name, String pkg, String iconSize, String folderId) {
        super(tileNo, width, height, tileX, tileY, tileType, hasSetting, hasDelete, hasExpand, color, name, pkg, iconSize, folderId);
        this.label = name;
    }

    /**
     * Returns the tile's name (the 11th constructor argument, the NAME column).
     */
    @Override
    public String getLabel() {
        return label;
    }

}
