/*
 * A folder tile carries the FolderItem fields plus the items it contains. The constructor takes
 * position before size and reorders them for the superclass. getChildren returns the same list
 * reference that was passed in.
 */
package com.alvaria.winlauncher.model;

import java.util.List;

public class FolderTile extends FolderItem{
    List<FolderItem> children;

    public FolderTile(int tileNo, String tileType, int tileX, int tileY, int width, int height, int hasSetting, int hasDelete, int hasExpand, String color, String name, String pkg, String iconSize, String folderId, List<FolderItem> children) {
        super(tileNo, width, height, tileX, tileY, tileType, hasSetting, hasDelete, hasExpand, color, name, pkg, iconSize, folderId);
        this.children = children;
    }

    public List<FolderItem> getChildren() {
        return children;
    }

}
