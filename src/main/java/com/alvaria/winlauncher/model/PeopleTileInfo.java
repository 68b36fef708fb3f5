package com.alvaria.winlauncher.model;

/**
 * A tile item that keeps its own copy of the display label.
 */
public class PeopleTileInfo extends FolderItem {

    String subLabel, label;

    public PeopleTileInfo(int sizePx, String type, int rowIndex, int columnIndex, int order, int width, int height, int visibility, int isNew, String label, String packageName, String name, String url, String filePath) {
        super(sizePx, order, width, rowIndex, columnIndex, type, height, visibility, isNew, label, packageName, name, url, filePath);
        this.label = packageName;
        this.subLabel = subLabel;
    }

    /**
     * Returns the tile's name (the 11th constructor argument, the NAME column).
     */
    @Override
    public String getLabel() {
        return label;
    }

}
