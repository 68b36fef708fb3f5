/*
 * A plain tile that adds nothing to FolderItem. Its constructor only reorders its arguments,
 * passing width and height before position and the type after them.
 */
package com.alvaria.winlauncher.model;

public class TileInfo extends FolderItem {


    public TileInfo(int tileNo, String tileType, int tileX, int tileY, int width, int height, int hasSetting, int hasDelete, int hasExpand, String color, String name, String pkg, String iconSize, String folderId) {
        super(tileNo, width, height, tileX, tileY, tileType, hasSetting, hasDelete, hasExpand, color, name, pkg, iconSize, folderId);

    }
}
