/*
 * Handles drag events on the tile grid for the dragged tile, which comes in as the drag's local
 * state. While the drag rests it schedules HomeFragment.dropCheckRunnable. A drop snaps the tile
 * into the grid, and then either commits a pending folder made by FolderManager.createFolder or
 * shifts and compacts the other tiles. Drag end always clears the pending-folder state and saves
 * the tile.
 */
package com.alvaria.winlauncher;

import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TileDragListener implements View.OnDragListener{

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // The dragged tile view passed as local state when the drag began. It is null when the
        // drag carries none, and then only the shared state is touched.
        View view = (View) event.getLocalState();

        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                if(view != null)
                {
                    TileLayoutUtils.hideTileControls();
                    view.setVisibility(View.INVISIBLE);
                }
                FolderManager.closeFolder();
                v.invalidate();
                // Returning true for ACTION_DRAG_STARTED is what lets this listener receive the
                // later location, drop and end events.
                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                int dragX = (int)event.getX();
                int dragY = (int)event.getY();

                // Start the delayed check while the drag rests, cancel it once the drag moves on
                if(HomeFragment.touchX == 0 && HomeFragment.touchY == 0) {
                    HomeFragment.touchX = dragX;
                    HomeFragment.touchY = dragY;
                    HomeFragment.handler.postDelayed(HomeFragment.dropCheckRunnable, 100);
                }

                // The check is cancelled only when both coordinates change. Going from (300,400)
                // to (300,450) keeps it pending, and going to (310,450) cancels it so the next
                // event starts a new one.
                if(HomeFragment.touchX != dragX && HomeFragment.touchY != dragY){
                    HomeFragment.touchX =0;
                    HomeFragment.touchY =0;
                    HomeFragment.handler.removeCallbacks(HomeFragment.dropCheckRunnable);
                }
                v.invalidate();
                return true;

            case DragEvent.ACTION_DROP:
                if (view != null) {

                    // Get the offset values from dragged item
                    String[] items = event.getClipData().getItemAt(0).getText().toString().split(",");
                    int x = Integer.parseInt(items[0]);
                    int y = Integer.parseInt(items[1]);

                    // Place the view on it's actual location, by applying the offset to the drop position
                    int gridPosX = (int)(event.getX() - x);
                    int gridPosY = (int)(event.getY() - y);

                    // Snap the position to the grid
                    int[] coord = snapToGrid(gridPosX, gridPosY);
                    placeView(coord[0], coord[1], view);

                    int dropX = (int)(event.getX());
                    int dropY = (int)(event.getY());


                    if(HomeFragment.isFolderReady){
                        // The raw drop point, not the snapped one, must lie at least a third of
                        // gridSpacing inside the target. With the target at X=220, a width of 200
                        // and gridSpacing 100, X must be strictly between 253 and 387.
                        int leftRange = (int) (HomeFragment.folderTarget.getX() + Launcher.gridSpacing/3);
                        int topRange = (int) (HomeFragment.folderTarget.getY() + Launcher.gridSpacing/3);
                        int rightRange = (int) (HomeFragment.folderTarget.getX() + HomeFragment.folderTarget.getWidth() - Launcher.gridSpacing/3);
                        int bottomRange = (int) (HomeFragment.folderTarget.getY() + HomeFragment.folderTarget.getHeight() - Launcher.gridSpacing/3);
                        if(dropX > leftRange && dropX < rightRange && dropY > topRange && dropY < bottomRange){
                            // Commits the folder. The dragged tile's record is updated and its
                            // view is removed from the grid. The grid is resized and compacted,
                            // and the folder cell is saved. The pending state is then cleared so
                            // ACTION_DRAG_ENDED does not cancel the folder.
                            TileLayoutUtils.updateTileInDb(view,HomeFragment.isFolderMode,null);
                            HomeFragment.tileGrid.removeView(view);
                            TileLayoutUtils.updateGridHeight(false,0);
                            TileLayoutUtils.compactTiles(HomeFragment.tileGrid);
                            TileLayoutUtils.saveTileState(HomeFragment.folderTarget,HomeFragment.isFolderMode,null);
                            HomeFragment.folderTarget = null;
                            HomeFragment.targetTile = null;
                            HomeFragment.isFolderReady = false;
                            TileLayoutUtils.hideTileControls();
                        }
                        else{
                            // The drop missed the target, so the preview is reverted and the
                            // dragged tile stays where it was snapped.
                            FolderManager.cancelFolderDrop();
                            TileLayoutUtils.positionTileControls(view);
                        }
                    }
                    else {
                        // A plain drop: the tile is shown again and the other tiles are pushed
                        // down and compacted around it.
                        view.setVisibility(View.VISIBLE);
                        TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
                        TileLayoutUtils.updateGridHeight(false, 0);
                        TileLayoutUtils.compactTiles(HomeFragment.tileGrid);
                        TileLayoutUtils.positionTileControls(view);
                    }
                }
                v.invalidate();
                return true;

            // ACTION_DRAG_ENDED also follows a drop. A preview that the drop did not commit is
            // cancelled here, and the tile is saved in its final place.
            case DragEvent.ACTION_DRAG_ENDED:
                if(view != null) {
                    HomeFragment.handler.removeCallbacks(HomeFragment.dropCheckRunnable);
                    view.setVisibility(View.VISIBLE);
                    if(HomeFragment.isFolderReady){
                        FolderManager.cancelFolderDrop();
                        TileLayoutUtils.positionTileControls(view);
                    }

                    // A moved folder tile has its children laid out again at its size plus
                    // halfUnitSize.
                    if("FOLDER".equals(String.valueOf(((RelativeLayout) view).getChildAt(0).getTag(R.string.TILE_TYPE)))) {
                        int tileWidth = view.getWidth() + Launcher.halfUnitSize;
                        int tileHeight = view.getHeight() + Launcher.halfUnitSize;
                        TileLayoutUtils.layoutTileChildren(tileWidth, tileHeight, (RelativeLayout)((RelativeLayout) view).getChildAt(0));
                    }
                    TileLayoutUtils.saveTileState(view,HomeFragment.isFolderMode,null);
                }
                // Cleared whether or not there was a dragged view, so no preview outlives the
                // drag.
                HomeFragment.isFolderReady = false;
                HomeFragment.folderTarget = null;
                HomeFragment.targetTile = null;
                v.invalidate();
                return true;

            default:
                break;
        }
        // Other actions are not handled. They return false.
        v.invalidate();
        return false;
    }

    /**
     * Place the view, keeping it inside the grid bounds
     */
    private void placeView(int gridPosX, int gridPosY, View view){

        int xPos = gridPosX;
        int yPos = gridPosY;

        // Check top and left bounds
        if(xPos < Launcher.tileSize) {
            xPos = Launcher.tileSize;
        }

        if(yPos < Launcher.tileSize) {
            yPos = Launcher.tileSize;
        }

        // Check right bound
        if(xPos + view.getLayoutParams().width > Launcher.screenWidth - Launcher.tileSize) {
            xPos = Launcher.screenWidth - Launcher.tileSize - view.getLayoutParams().width;
        }

        view.setX(xPos);
        view.setY(yPos);
    }

    /**
     * Calculates the position of the object on the grid
     */
    private int[] snapToGrid(int gridPosX, int gridPosY){

        // Integer division truncates toward zero without removing the tileSize margin first. 270
        // and 250 both map to 220 with gridSpacing 100 and tileSize 20, and -50 maps to 20.
        int x = gridPosX/Launcher.gridSpacing;
        int y = gridPosY/Launcher.gridSpacing;

        int[] coord = new int[2];
        coord[0] = Launcher.tileSize + (x * Launcher.gridSpacing);
        coord[1] = Launcher.tileSize + (y * Launcher.gridSpacing);

        return coord;
    }

}
