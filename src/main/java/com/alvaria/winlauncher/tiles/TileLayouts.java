/*
 * Builds the folder tiles, which show the folder's apps as small icons in a grid separated by 2 px
 * white lines. createTile picks the grid from the tile width and can tag the layout with the
 * tile's properties and its child list. Each grid method computes a cell size from the tile size
 * in pixels, adds the divider views first and then one ImageView per cell, so the icons draw above
 * the lines. Cells are placed with setX and setY offsets from the layout's top-left corner, each
 * step being one cell plus the 2 px line. setGridIcon fills cells in list order and leaves cells
 * past the list's end empty.
 */
package com.alvaria.winlauncher.tiles;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;

import java.util.List;

public class TileLayouts {

    /**
     * Returns a layout filled with the folder's icons; a width other than 1, 2 or 4 gets only the
     * background colour and no icons.
     */
    public static RelativeLayout createTile(Context context, FolderTile tile, boolean loadTileParams) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        relativeLayout.setBackgroundColor(Color.parseColor(tile.getColor()));
        relativeLayout.setLayoutParams(layoutParams);
        // Fill the grid with icons
        if (1 == tile.getWidth()) {
            // Width 1 gives a 2 x 2 grid, width 2 a 3 x 3 grid and width 4 a 6 x 3 grid that also
            // uses the tile height.
            addFourIconGrid(relativeLayout, tile.getWidth() * Launcher.gridSpacing, tile.getChildren());
        } else if (2 == tile.getWidth()) {
            addNineIconGrid(relativeLayout, tile.getWidth() * Launcher.gridSpacing, tile.getChildren());
        } else if (4 == tile.getWidth()) {
            addEighteenIconGrid(relativeLayout, tile.getWidth() * Launcher.gridSpacing, tile.getHeight() * Launcher.gridSpacing, tile.getChildren());
        }

        // When loadTileParams is false the view carries no tags, so code that reads tile
        // properties back from the view finds none.
        if (loadTileParams) {
            relativeLayout.setTag(R.string.TILE_NAME, tile.getName());
            relativeLayout.setTag(R.string.TILE_PKG_NAME, tile.getPkg());
            relativeLayout.setTag(R.string.TILE_COLOR, tile.getColor());
            relativeLayout.setTag(R.string.HAS_SETTINGS, tile.getHasSetting());
            relativeLayout.setTag(R.string.HAS_DELETE, tile.getHasDelete());
            relativeLayout.setTag(R.string.HAS_EXPAND, tile.getHasExpand());
            relativeLayout.setTag(R.string.TILE_NO, tile.getTileNo());
            relativeLayout.setTag(R.string.TILE_TYPE, tile.getTileType());
            relativeLayout.setTag(R.string.TILE_ICON_SIZE, tile.getIconSize());
            relativeLayout.setTag(R.string.TILE_FOLDER_ID, tile.getFolderId());
            // Only folder tiles also tag their child list, so the folder's apps can be read back
            // from the view.
            relativeLayout.setTag(R.string.TILE_FOLDER_LIST, tile.getChildren());
        }

        return relativeLayout;
    }


    /**
     * Lays out a 2 x 2 icon grid; icons 0 and 1 form the top row and icons 2 and 3 the bottom row.
     */
    public static void addFourIconGrid(RelativeLayout relativeLayout, int tileWidth, List<FolderItem> appDetailsList) {
        int padding = Launcher.halfUnitSize * 2;
        // Example: tileWidth 200 and halfUnitSize 10 give padding 20 and cell size (200 - 20) / 2
        // = 90 px.
        int gridCellSize = (tileWidth - padding) / 2;

        TextView box1 = new TextView(Launcher.appContext);
        // A 2 px wide, full-height white view at x = cell size forms the vertical divider, at x =
        // 90 in the example.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        box1.setLayoutParams(layoutParams);
        box1.setX(gridCellSize);
        box1.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(box1);

        TextView box2 = new TextView(Launcher.appContext);
        // The horizontal divider is 2 px tall and spans the full width at y = cell size.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        box2.setLayoutParams(layoutParams);
        box2.setBackgroundColor(Color.WHITE);
        box2.setY(gridCellSize);
        relativeLayout.addView(box2);

        // Each icon is inset by two half-units on every side, 20 px in the example, leaving a 50
        // px image in a 90 px cell.
        padding = Launcher.halfUnitSize * 2;
        ImageView imageView1 = new ImageView(Launcher.appContext);
        // All four icons share this one LayoutParams object, so they all keep the same square cell
        // size.
        layoutParams = new RelativeLayout.LayoutParams(gridCellSize, gridCellSize);
        imageView1.setLayoutParams(layoutParams);
        imageView1.setX(0);
        setGridIcon(appDetailsList, imageView1, 0);
        imageView1.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView1);

        ImageView imageView2 = new ImageView(Launcher.appContext);
        imageView2.setLayoutParams(layoutParams);
        // The second column starts after the cell and the 2 px line, at x = 92 in the example, and
        // ends at 182, leaving the rest of the 200 px width empty.
        imageView2.setX(gridCellSize + 2);
        relativeLayout.addView(imageView2);
        imageView2.setPadding(padding, padding, padding, padding);
        setGridIcon(appDetailsList, imageView2, 1);

        ImageView imageView3 = new ImageView(Launcher.appContext);
        imageView3.setLayoutParams(layoutParams);
        imageView3.setX(0);
        imageView3.setY(gridCellSize + 2);
        setGridIcon(appDetailsList, imageView3, 2);
        imageView3.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView3);

        ImageView imageView4 = new ImageView(Launcher.appContext);
        imageView4.setLayoutParams(layoutParams);
        imageView4.setX(gridCellSize + 2);
        imageView4.setY(gridCellSize + 2);
        relativeLayout.addView(imageView4);
        setGridIcon(appDetailsList, imageView4, 3);
        imageView4.setPadding(padding, padding, padding, padding);
    }

    /**
     * Loads the icon of the app at currentIndex into the view; a null list or one with no item at
     * that index leaves the view without an image.
     */
    public static void setGridIcon(List<FolderItem> appDetailsList, ImageView imageVw, int currentIndex) {
        if (appDetailsList != null && appDetailsList.size() >= (currentIndex + 1)) {
            FolderItem appDetails = appDetailsList.get(currentIndex);
            String pkgName = appDetails.getPkg();
            TileLayoutUtils.loadIconInto(Launcher.appContext, imageVw, pkgName);
        }
    }


    /**
     * Lays out a 3 x 3 icon grid filled row by row from list index 0 to 8.
     */
    public static void addNineIconGrid(RelativeLayout relativeLayout, int tileWidth, List<FolderItem> appDetailsList) {
        int padding = Launcher.halfUnitSize * 2;
        // Integer division rounds down; tileWidth 300 and halfUnitSize 10 give (300 - 20) / 3 = 93
        // px cells.
        int gridCellSize = (tileWidth - padding) / 3;

        TextView box1 = new TextView(Launcher.appContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        box1.setLayoutParams(layoutParams);
        box1.setX(gridCellSize);
        box1.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(box1);

        TextView box2 = new TextView(Launcher.appContext);
        box2.setLayoutParams(layoutParams);
        box2.setBackgroundColor(Color.WHITE);
        // The second vertical line sits after two cells and the first line: 93 + 93 + 2 = 188 in
        // the example.
        box2.setX(gridCellSize + gridCellSize + 2);
        relativeLayout.addView(box2);

        TextView box3 = new TextView(Launcher.appContext);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        box3.setLayoutParams(layoutParams);
        box3.setBackgroundColor(Color.WHITE);
        // Horizontal lines use the same offsets as the vertical ones, because the cells are
        // square.
        box3.setY(gridCellSize);
        relativeLayout.addView(box3);

        TextView box4 = new TextView(Launcher.appContext);
        box4.setLayoutParams(layoutParams);
        box4.setBackgroundColor(Color.WHITE);
        box4.setY(gridCellSize + gridCellSize + 2);
        relativeLayout.addView(box4);

        // Icons here are inset by three half-units, 30 px in the example, so a 93 px cell keeps a
        // 33 px image.
        padding = Launcher.halfUnitSize * 3;
        ImageView imageView1 = new ImageView(Launcher.appContext);
        // This one LayoutParams object is reused by all nine icons, so every cell has the same
        // square size.
        layoutParams = new RelativeLayout.LayoutParams(gridCellSize, gridCellSize);
        imageView1.setLayoutParams(layoutParams);
        imageView1.setX(0);
        setGridIcon(appDetailsList, imageView1, 0);
        imageView1.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView1);

        ImageView imageView2 = new ImageView(Launcher.appContext);
        imageView2.setLayoutParams(layoutParams);
        imageView2.setX(gridCellSize + 2);
        relativeLayout.addView(imageView2);
        setGridIcon(appDetailsList, imageView2, 1);
        imageView2.setPadding(padding, padding, padding, padding);

        ImageView imageView3 = new ImageView(Launcher.appContext);
        imageView3.setLayoutParams(layoutParams);
        // The third column starts at 2 x (cell + 2), which is 190 in the example, so the row ends
        // at 283 px.
        imageView3.setX(gridCellSize + 2 + gridCellSize + 2);
        relativeLayout.addView(imageView3);
        setGridIcon(appDetailsList, imageView3, 2);
        imageView3.setPadding(padding, padding, padding, padding);

        ImageView imageView4 = new ImageView(Launcher.appContext);
        imageView4.setLayoutParams(layoutParams);
        imageView4.setX(0);
        imageView4.setY(gridCellSize + 2);
        relativeLayout.addView(imageView4);
        setGridIcon(appDetailsList, imageView4, 3);
        imageView4.setPadding(padding, padding, padding, padding);

        ImageView imageView5 = new ImageView(Launcher.appContext);
        imageView5.setLayoutParams(layoutParams);
        imageView5.setX(gridCellSize + 2);
        imageView5.setY(gridCellSize + 2);
        relativeLayout.addView(imageView5);
        setGridIcon(appDetailsList, imageView5, 4);
        imageView5.setPadding(padding, padding, padding, padding);

        ImageView imageView6 = new ImageView(Launcher.appContext);
        imageView6.setLayoutParams(layoutParams);
        imageView6.setX(gridCellSize + 2 + gridCellSize + 2);
        imageView6.setY(gridCellSize + 2);
        relativeLayout.addView(imageView6);
        setGridIcon(appDetailsList, imageView6, 5);
        imageView6.setPadding(padding, padding, padding, padding);

        ImageView imageView7 = new ImageView(Launcher.appContext);
        imageView7.setLayoutParams(layoutParams);
        imageView7.setX(0);
        // The third row uses the same offset as the third column, 190 px in the example.
        imageView7.setY(gridCellSize + 2 + gridCellSize + 2);
        relativeLayout.addView(imageView7);
        setGridIcon(appDetailsList, imageView7, 6);
        imageView7.setPadding(padding, padding, padding, padding);

        ImageView imageView8 = new ImageView(Launcher.appContext);
        imageView8.setLayoutParams(layoutParams);
        imageView8.setX(gridCellSize + 2);
        imageView8.setY(gridCellSize + 2 + gridCellSize + 2);
        relativeLayout.addView(imageView8);
        setGridIcon(appDetailsList, imageView8, 7);
        imageView8.setPadding(padding, padding, padding, padding);

        ImageView imageView9 = new ImageView(Launcher.appContext);
        imageView9.setLayoutParams(layoutParams);
        imageView9.setX(gridCellSize + 2 + gridCellSize + 2);
        // This equals 2 x (cell + 2), the same y as the other third-row icons, only summed in
        // another order.
        imageView9.setY(gridCellSize + gridCellSize + 2 + 2);
        relativeLayout.addView(imageView9);
        setGridIcon(appDetailsList, imageView9, 8);
        imageView9.setPadding(padding, padding, padding, padding);
    }


    /**
     * Lays out 18 icons in 6 columns and 3 rows; list index = row x 6 + column, so index 7 is row
     * 1, column 1.
     */
    public static void addEighteenIconGrid(RelativeLayout relativeLayout, int tileWidth, int tileHeight, List<FolderItem> appDetailsList) {
        int widthPadding = (Launcher.halfUnitSize * 3) + Launcher.halfUnitSize;
        int heightPadding = Launcher.halfUnitSize * 2;
        // Widths lose four half-units and heights two; tileWidth 400, tileHeight 200 and
        // halfUnitSize 5 give (400 - 20) / 6 = 63 px columns and (200 - 10) / 3 = 63 px rows.
        int gridCellSize = (tileWidth - widthPadding) / 6;
        int heightCellSize = (tileHeight - heightPadding) / 3;

        TextView box1 = new TextView(Launcher.appContext);
        // The five vertical lines sit at k x cell + 2 x (k - 1) for k = 1 to 5: 63, 128, 193, 258
        // and 323 in the example.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        box1.setLayoutParams(layoutParams);
        box1.setX(gridCellSize);
        box1.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(box1);

        TextView box2 = new TextView(Launcher.appContext);
        box2.setLayoutParams(layoutParams);
        box2.setBackgroundColor(Color.WHITE);
        box2.setX(gridCellSize + gridCellSize + 2);
        relativeLayout.addView(box2);

        TextView box3 = new TextView(Launcher.appContext);
        box3.setLayoutParams(layoutParams);
        box3.setBackgroundColor(Color.WHITE);
        box3.setX(gridCellSize + gridCellSize + gridCellSize + 4);
        relativeLayout.addView(box3);

        TextView box4 = new TextView(Launcher.appContext);
        box4.setLayoutParams(layoutParams);
        box4.setBackgroundColor(Color.WHITE);
        box4.setX(gridCellSize + gridCellSize + gridCellSize + gridCellSize + 6);
        relativeLayout.addView(box4);

        TextView box5 = new TextView(Launcher.appContext);
        box5.setLayoutParams(layoutParams);
        box5.setBackgroundColor(Color.WHITE);
        box5.setX(gridCellSize + gridCellSize + gridCellSize + gridCellSize + gridCellSize + 8);
        relativeLayout.addView(box5);

        TextView box6 = new TextView(Launcher.appContext);
        // The two horizontal lines use the row height rather than the column width: 63 and 128 in
        // the example.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        box6.setLayoutParams(layoutParams);
        box6.setBackgroundColor(Color.WHITE);
        box6.setY(heightCellSize);
        relativeLayout.addView(box6);

        TextView box7 = new TextView(Launcher.appContext);
        box7.setLayoutParams(layoutParams);
        box7.setBackgroundColor(Color.WHITE);
        box7.setY(heightCellSize + heightCellSize + 2);
        relativeLayout.addView(box7);

        // Each icon is inset by three half-units, 15 px in the example, leaving a 33 px image.
        int padding = Launcher.halfUnitSize * 3;
        ImageView imageView1 = new ImageView(Launcher.appContext);
        // Icons are square at the column width, while rows step by the row height, so when the two
        // sizes differ the icons do not fill or line up with their rows.
        layoutParams = new RelativeLayout.LayoutParams(gridCellSize, gridCellSize);
        imageView1.setLayoutParams(layoutParams);
        imageView1.setX(0);
        setGridIcon(appDetailsList, imageView1, 0);
        imageView1.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView1);

        ImageView imageView2 = new ImageView(Launcher.appContext);
        imageView2.setLayoutParams(layoutParams);
        imageView2.setX(gridCellSize + 2);
        setGridIcon(appDetailsList, imageView2, 1);
        imageView2.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView2);

        ImageView imageView3 = new ImageView(Launcher.appContext);
        imageView3.setLayoutParams(layoutParams);
        imageView3.setX(gridCellSize + 2 + gridCellSize + 2);
        setGridIcon(appDetailsList, imageView3, 2);
        imageView3.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView3);

        ImageView imageView4 = new ImageView(Launcher.appContext);
        imageView4.setLayoutParams(layoutParams);
        // Columns start at multiples of cell + 2: 0, 65, 130, 195, 260 and 325 px in the example.
        imageView4.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        setGridIcon(appDetailsList, imageView4, 3);
        imageView4.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView4);

        ImageView imageView5 = new ImageView(Launcher.appContext);
        imageView5.setLayoutParams(layoutParams);
        imageView5.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        setGridIcon(appDetailsList, imageView5, 4);
        imageView5.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView5);

        ImageView imageView6 = new ImageView(Launcher.appContext);
        imageView6.setLayoutParams(layoutParams);
        imageView6.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        setGridIcon(appDetailsList, imageView6, 5);
        imageView6.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView6);

        ImageView imageView7 = new ImageView(Launcher.appContext);
        imageView7.setLayoutParams(layoutParams);
        imageView7.setX(0);
        // The second row, indexes 6 to 11, starts one row height plus the 2 px line down, at y =
        // 65 in the example.
        imageView7.setY(heightCellSize + 2);
        setGridIcon(appDetailsList, imageView7, 6);
        imageView7.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView7);

        ImageView imageView8 = new ImageView(Launcher.appContext);
        imageView8.setLayoutParams(layoutParams);
        imageView8.setX(gridCellSize + 2);
        imageView8.setY(heightCellSize + 2);
        setGridIcon(appDetailsList, imageView8, 7);
        imageView8.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView8);

        ImageView imageView9 = new ImageView(Launcher.appContext);
        imageView9.setLayoutParams(layoutParams);
        imageView9.setX(gridCellSize + 2 + gridCellSize + 2);
        imageView9.setY(heightCellSize + 2);
        setGridIcon(appDetailsList, imageView9, 8);
        imageView9.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView9);

        ImageView imageView10 = new ImageView(Launcher.appContext);
        imageView10.setLayoutParams(layoutParams);
        imageView10.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        imageView10.setY(heightCellSize + 2);
        setGridIcon(appDetailsList, imageView10, 9);
        imageView10.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView10);

        ImageView imageView11 = new ImageView(Launcher.appContext);
        imageView11.setLayoutParams(layoutParams);
        imageView11.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        imageView11.setY(heightCellSize + 2);
        setGridIcon(appDetailsList, imageView11, 10);
        imageView11.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView11);

        ImageView imageView12 = new ImageView(Launcher.appContext);
        imageView12.setLayoutParams(layoutParams);
        imageView12.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        imageView12.setY(heightCellSize + 2);
        setGridIcon(appDetailsList, imageView12, 11);
        imageView12.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView12);

        ImageView imageView13 = new ImageView(Launcher.appContext);
        imageView13.setLayoutParams(layoutParams);
        imageView13.setX(0);
        // The third row, indexes 12 to 17, starts at 2 x (row height + 2), which is 130 in the
        // example.
        imageView13.setY(heightCellSize + 2 + heightCellSize + 2);
        setGridIcon(appDetailsList, imageView13, 12);
        imageView13.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView13);

        ImageView imageView14 = new ImageView(Launcher.appContext);
        imageView14.setLayoutParams(layoutParams);
        imageView14.setX(gridCellSize + 2);
        imageView14.setY(heightCellSize + 2 + heightCellSize + 2);
        setGridIcon(appDetailsList, imageView14, 13);
        imageView14.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView14);

        ImageView imageView15 = new ImageView(Launcher.appContext);
        imageView15.setLayoutParams(layoutParams);
        imageView15.setX(gridCellSize + 2 + gridCellSize + 2);
        imageView15.setY(heightCellSize + 2 + heightCellSize + 2);
        setGridIcon(appDetailsList, imageView15, 14);
        imageView15.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView15);

        ImageView imageView16 = new ImageView(Launcher.appContext);
        imageView16.setLayoutParams(layoutParams);
        imageView16.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        imageView16.setY(heightCellSize + 2 + heightCellSize + 2);
        setGridIcon(appDetailsList, imageView16, 15);
        imageView16.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView16);

        ImageView imageView17 = new ImageView(Launcher.appContext);
        imageView17.setLayoutParams(layoutParams);
        imageView17.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        imageView17.setY(heightCellSize + 2 + heightCellSize + 2);
        setGridIcon(appDetailsList, imageView17, 16);
        imageView17.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView17);

        ImageView imageView18 = new ImageView(Launcher.appContext);
        imageView18.setLayoutParams(layoutParams);
        imageView18.setX(gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2 + gridCellSize + 2);
        imageView18.setY(heightCellSize + 2 + heightCellSize + 2);
        // Index 17 is the last cell, so a folder with more than 18 apps shows only its first 18
        // here.
        setGridIcon(appDetailsList, imageView18, 17);
        imageView18.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(imageView18);
    }
}
