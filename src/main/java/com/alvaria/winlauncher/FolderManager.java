/*
 * Opens, closes and builds folders on the tile grid. These methods and TileDragListener share
 * static state in HomeFragment: isFolderMode, openedFolder, indicatorLayout, overlayLayout and
 * folderShift for an open folder, and isFolderReady, folderTarget and targetTile for a pending
 * folder drop. openFolder inserts a panel below the pressed tile and pushes lower tiles down by
 * folderShift. closeFolder removes the panel and moves them back up by the same amount.
 * createFolder swaps a grid cell's content for a folder preview, and cancelFolderDrop reverts it.
 */
package com.alvaria.winlauncher;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.tiles.StandardTileFactory;
import com.alvaria.winlauncher.tiles.TileLayouts;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FolderManager {

    /**
     * Does nothing unless a folder is open. Tiles are moved back before updateGridHeight is
     * called, so the grid height is worked out from the restored positions.
     */
    public static void closeFolder(){
        if (HomeFragment.isFolderMode) {
            TileLayoutUtils.exitSecondaryEditMode();
            if (HomeFragment.indicatorLayout != null) {
                HomeFragment.tileGrid.removeView(HomeFragment.indicatorLayout);
                if(HomeFragment.openedFolder != null) {
                    // Brings back the folder icons that openFolder hid with clearTileIcons, sized
                    // to the width of the folder's parent cell.
                    TileLayoutUtils.loadFolderIcons(((RelativeLayout) HomeFragment.openedFolder.getParent()).getWidth(), HomeFragment.openedFolder);
                }
            }
            // The bottom edge of the folder's cell. openFolder moves every tile it shifts to at
            // least that edge plus folderShift, so this test catches each of them. A tile at Y=300
            // with a 400 edge and folderShift 500 sits at 800 and is moved back to 300.
            int headerHeight = (int) ((RelativeLayout) HomeFragment.openedFolder.getParent()).getY() + ((RelativeLayout) HomeFragment.openedFolder.getParent()).getHeight();
            int totalChild = HomeFragment.tileGrid.getChildCount();
            for (int innerLoop = 0; innerLoop < totalChild; innerLoop++) {
                if (HomeFragment.tileGrid.getChildAt(innerLoop) instanceof RelativeLayout) {
                    RelativeLayout view = (RelativeLayout) HomeFragment.tileGrid.getChildAt(innerLoop);
                    // Only tiles below the folder's row are moved back up by the same folderShift
                    // that openFolder pushed them down by.
                    if (view.getY() >= headerHeight) {
                        view.setY(view.getY() - HomeFragment.folderShift);
                    }
                }
            }
            TileLayoutUtils.updateGridHeight(false, 0);
            HomeFragment.isFolderMode = false;
        }
    }

    /**
     * Undoes the preview that createFolder set up. It does nothing unless isFolderReady is set,
     * and it clears that flag first, so a second call is harmless.
     */
    public static void cancelFolderDrop(){
        if(HomeFragment.isFolderReady){
            HomeFragment.isFolderReady = false;
            if(HomeFragment.targetTile != null && "FOLDER".equals(String.valueOf(HomeFragment.targetTile.getTag(R.string.TILE_TYPE)))) {
                List<FolderItem> folderTileList = (List<FolderItem>) HomeFragment.targetTile.getTag(R.string.TILE_FOLDER_LIST);
                // Drops the last entry of the target's folder list, so the list must not be empty
                // here.
                folderTileList.remove(folderTileList.size() - 1);
                HomeFragment.targetTile.setTag(R.string.TILE_FOLDER_LIST,folderTileList);
            }
            if(HomeFragment.folderTarget != null) {
                // Makes targetTile the cell's only child again, replacing the folder preview that
                // createFolder put there.
                HomeFragment.folderTarget.removeAllViews();
                HomeFragment.folderTarget.addView(HomeFragment.targetTile);
                HomeFragment.folderTarget = null;
                HomeFragment.targetTile = null;
            }
        }
    }

    /**
     * Builds a vertical panel at panelTop inside tileGrid. It holds a title bar, a RelativeLayout
     * with the folder's items and a coloured bottom bar. Tiles at or across panelTop are then
     * moved down to make room. openedFolder and folderShift are kept so closeFolder can undo both
     * steps.
     */
    public static void openFolder(RelativeLayout folderTile){
        HomeFragment.isFolderMode = true;
        HomeFragment.openedFolder = folderTile;

        TileLayoutUtils.clearTileIcons(folderTile.getWidth(),folderTile);
        // The panel starts at the pressed tile's bottom edge, so pressedTile must be the grid cell
        // holding the folder when this runs.
        int panelTop = (int) HomeFragment.pressedTile.getY() + HomeFragment.pressedTile.getHeight();

        int actionBarHeight = Launcher.gridSpacing/2;

        // Add action bar at the top
        HomeFragment.indicatorLayout = new LinearLayout(Launcher.appContext);
        HomeFragment.indicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        HomeFragment.indicatorLayout.setX(0);
        HomeFragment.indicatorLayout.setY(panelTop);
        HomeFragment.indicatorLayout.setOrientation(LinearLayout.VERTICAL);
        HomeFragment.indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        HomeFragment.tileGrid.addView(HomeFragment.indicatorLayout);

        LinearLayout actionBar = new LinearLayout(Launcher.appContext);
        actionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        actionBar.setGravity(Gravity.CENTER_VERTICAL);
        HomeFragment.indicatorLayout.addView(actionBar);

        actionBar.setPadding(Launcher.tileSize + Launcher.halfUnitSize,0,Launcher.tileSize + Launcher.halfUnitSize, 0);

        // Add title in action bar
        String folderName = String.valueOf(folderTile.getTag(R.string.TILE_NAME));
        TextView title = new TextView(Launcher.appContext);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setText(String.valueOf(folderName));
        // Only an exact "#FFFFFFFF" background gets black text. "#FFFFFF", a lowercase form or a
        // value without "#" all give white text.
        String lscolor = Launcher.preferences.getString("BACKGROUND_COLOR", "#000000");
        if(lscolor.startsWith("#")) {
            if (lscolor.equals("#FFFFFFFF")) {
                title.setTextColor(Color.BLACK);
            } else {
                title.setTextColor(Color.WHITE);
            }
        }
        else{
            title.setTextColor(Color.WHITE);
        }
        // String.valueOf turns a missing name tag into the text "null", so only an empty name
        // skips the gap after the title.
        if(folderName != null && !"".equals(folderName)) {
            title.setPadding(0, 0, Launcher.unitSize, 0);
        }
        actionBar.addView(title);

        // Add empty view to expand
        TextView dummyView = new TextView(Launcher.appContext);
        // Weight 1 lets this coloured bar take up the action bar's width left after the title.
        // TILE_COLOR must be a string Color.parseColor accepts, or it throws.
        dummyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Launcher.halfUnitSize*4, 1));
        dummyView.setBackgroundColor(Color.parseColor(String.valueOf(folderTile.getTag(R.string.TILE_COLOR))));
        actionBar.addView(dummyView);

        // Now extend the parent
        HomeFragment.overlayLayout = new RelativeLayout(Launcher.appContext);
        HomeFragment.overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        HomeFragment.indicatorLayout.addView(HomeFragment.overlayLayout);

        List<FolderItem> folderTileList =(ArrayList<FolderItem>) HomeFragment.openedFolder.getTag(R.string.TILE_FOLDER_LIST);
        for(int index = 0; index < folderTileList.size(); index++){
            // Items are placed in grid cells offset by the tileSize margin. With gridSpacing 100
            // and tileSize 20, an item at tileX 2, tileY 0 and width 2 gets left 220, top 20 and
            // width 200.
            int tileWidth = Launcher.gridSpacing * folderTileList.get(index).getWidth();
            int tileHeight = Launcher.gridSpacing * folderTileList.get(index).getHeight();
            int leftBounds = Launcher.tileSize + (folderTileList.get(index).getTileX() * Launcher.gridSpacing);
            int topBounds = Launcher.tileSize + (folderTileList.get(index).getTileY() * Launcher.gridSpacing);

            // Create tile
            RelativeLayout tile = TileLayoutUtils.createTileLayout(Launcher.appContext,tileWidth,tileHeight,leftBounds,topBounds,Launcher.unitSize, folderTileList.get(index).getTileType());
            tile.setOnTouchListener(new TileTouchListener());

            // Load tile and populate
            if("SIMPLE".equals(folderTileList.get(index).getTileType())){
                StandardTileFactory simpleTileFactory = new StandardTileFactory();
                View tileContent = simpleTileFactory.createStandardTile(Launcher.appContext,(TileInfo) folderTileList.get(index));
                tile.addView(tileContent);
            }

            HomeFragment.overlayLayout.addView(tile);
        }

        // The overlay's height is set from its laid-out children plus one tileSize margin, because
        // WRAP_CONTENT does not size a RelativeLayout whose children are placed by margins.
        int childHeight = TileLayoutUtils.getContentHeight(HomeFragment.overlayLayout.getChildCount(), false, HomeFragment.overlayLayout);
        HomeFragment.overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,childHeight + (Launcher.tileSize)));

        // Add indicator at bottom
        LinearLayout dummyViewBottom = new LinearLayout(Launcher.appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Launcher.halfUnitSize*4);
        dummyViewBottom.setLayoutParams(params);
        params.setMargins(Launcher.tileSize +Launcher.halfUnitSize,Launcher.unitSize + Launcher.halfUnitSize,Launcher.tileSize + Launcher.halfUnitSize,0);
        dummyViewBottom.setBackgroundColor(Color.parseColor(String.valueOf(folderTile.getTag(R.string.TILE_COLOR))));
        HomeFragment.indicatorLayout.addView(dummyViewBottom);

        // The two halves add up to gridSpacing only when gridSpacing is even. With 101 they give
        // 100, so a childHeight of 400 and tileSize 20 give a folderShift of 520.
        HomeFragment.folderShift = childHeight + Launcher.gridSpacing/2 + Launcher.gridSpacing/2 + Launcher.tileSize;

        int totalChild = HomeFragment.tileGrid.getChildCount();
        int overhang = 0;
        for(int innerLoop =0;innerLoop<totalChild;innerLoop++) {
            if (HomeFragment.tileGrid.getChildAt(innerLoop) instanceof RelativeLayout) {
                RelativeLayout view = (RelativeLayout) HomeFragment.tileGrid.getChildAt(innerLoop);
                // When tiles straddle the row, the shift grows by the largest part of one above
                // the row, so the panel clears each of them completely.
                if(view.getY() + view.getHeight() > panelTop && view.getY() < panelTop){
                    overhang = Math.max(overhang, panelTop - (int)view.getY());
                }
            }
        }
        HomeFragment.folderShift += overhang;
        // Stays true only if no tile was moved. That is the case updateGridHeight is told to
        // reflow.
        boolean shouldReflow = true;
        for(int innerLoop =0;innerLoop<totalChild;innerLoop++) {
            if (HomeFragment.tileGrid.getChildAt(innerLoop) instanceof RelativeLayout) {
                RelativeLayout view = (RelativeLayout) HomeFragment.tileGrid.getChildAt(innerLoop);
                if(view.getY() >= panelTop || view.getY() + view.getHeight() > panelTop && view.getY() < panelTop){
                    view.setY(view.getY() + HomeFragment.folderShift);
                    shouldReflow = false;
                }
            }
        }
        TileLayoutUtils.updateGridHeight(shouldReflow,HomeFragment.folderShift);
    }

    /**
     * Turns the grid cell at index into a folder preview holding that cell's tile and the selected
     * tile. The commit happens only when TileDragListener sees the drop land inside the target.
     * Otherwise cancelFolderDrop restores the cell.
     */
    public static void createFolder(final int index, final RelativeLayout draggedTile){
        // Turn the tile at the given grid index into a folder holding it and the selected tile
        FolderManager.cancelFolderDrop();
        String tileName;
        String tileType;
        String pkgName;
        String folderId;
        int tileId;
        int hasSettings;
        int hasDelete;
        int hasExpand;
        String tileColor;
        String tileIconSize;
        List<FolderItem> folderTileList = null;

        tileId = (Integer) draggedTile.getTag(R.string.TILE_NO);
        tileName = "Folder";
        tileType = "FOLDER";
        pkgName  = "";
        folderId = String.valueOf(UUID.randomUUID().toString());

        // The inverse of TileDragListener.snapToGrid. A cell at X=220 with tileSize 20 and
        // gridSpacing 100 gives column 2. A 200-pixel-wide cell gives width 2.
        int x = (int)((HomeFragment.tileGrid.getChildAt(index).getX() - Launcher.tileSize)/ Launcher.gridSpacing);
        int y = (int)((HomeFragment.tileGrid.getChildAt(index).getY() - Launcher.tileSize)/ Launcher.gridSpacing);
        int width = (HomeFragment.tileGrid.getChildAt(index).getLayoutParams().width/ Launcher.gridSpacing);
        int height = (HomeFragment.tileGrid.getChildAt(index).getLayoutParams().height/ Launcher.gridSpacing);

        // The folder takes its id, control flags, colour and icon size from the dragged tile, and
        // its position and size from the target cell.
        hasSettings = (Integer) draggedTile.getTag(R.string.HAS_SETTINGS);
        hasDelete = (Integer) draggedTile.getTag(R.string.HAS_DELETE);
        hasExpand = (Integer) draggedTile.getTag(R.string.HAS_EXPAND);
        tileColor = (String) draggedTile.getTag(R.string.TILE_COLOR);
        tileIconSize = (String) draggedTile.getTag(R.string.TILE_ICON_SIZE);

        folderTileList = new ArrayList<FolderItem>();

        // First entry
        FolderItem cell1 = TileLayoutUtils.createTileItemAt(HomeFragment.tileGrid.getChildAt(index),null,0,0,1,folderId);
        folderTileList.add(cell1);

        // Second entry
        FolderItem cell2 = TileLayoutUtils.createTileItemAt(HomeFragment.selectedTile,null,2,0,2,folderId);
        folderTileList.add(cell2);

        FolderTile folderTile = new FolderTile(tileId,tileType,x,y,width,height,hasSettings,hasDelete,hasExpand,tileColor,tileName,pkgName, tileIconSize, folderId, folderTileList);

        ((RelativeLayout)HomeFragment.tileGrid.getChildAt(index)).removeAllViews();
        ((RelativeLayout)HomeFragment.tileGrid.getChildAt(index)).addView(TileLayouts.createTile(Launcher.appContext, folderTile,true));

        // Lays out the new folder's children at the cell size minus one unitSize.
        TileLayoutUtils.layoutTileChildren(HomeFragment.tileGrid.getChildAt(index).getWidth() - Launcher.unitSize,HomeFragment.tileGrid.getChildAt(index).getHeight() - Launcher.unitSize,(RelativeLayout)((RelativeLayout)HomeFragment.tileGrid.getChildAt(index)).getChildAt(0));
        // Records the pending drop. The ACTION_DROP and ACTION_DRAG_ENDED handlers either commit
        // it or cancel it.
        HomeFragment.folderTarget = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
        HomeFragment.targetTile = draggedTile;
        HomeFragment.isFolderReady = true;

    }
}
