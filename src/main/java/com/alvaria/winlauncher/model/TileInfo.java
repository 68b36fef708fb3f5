package com.alvaria.winlauncher.model;

/**
 * A tile item that adds nothing to FolderItem. It only forwards its constructor arguments.
 */
public class TileInfo extends FolderItem {


    public TileInfo(int id, String type, int rowIdx, int colIdx, int imageRes, int sizePx, int bgColor, int visibility, int isNew, String name, String packageName, String className, String name1, String packageNam) {
        super(id, imageRes, sizePx, rowIdx, colIdx, type, bgColor, visibility, isNew, name, packageName, className, name1, packageNam);

    }
}
