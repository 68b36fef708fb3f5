package com.alvaria.winlauncher.model;

import java.util.List;

/**
 * A folder entry that holds the items placed inside it.
 */
public class FolderTile extends FolderItem{
    List<FolderItem> children;

    public FolderTile(int type, String name, int width, int height, int visibility, int locationX, int locationY, int order, int isNew, String filePath, String packageName, String url, String tileName, String tileDesc, List<FolderItem> children) {
        super(type, visibility, locationX, width, height, name, locationY, order, isNew, filePath, packageName, url,  tileName, tileDesc);
        // The caller's list is stored as given, so later changes to it show through getChildren().
        this.children = children;
    }

    public List<FolderItem> getChildren() {
        return children;
    }

}
