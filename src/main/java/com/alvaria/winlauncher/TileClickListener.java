/*
 * Handles taps on the three control buttons shown for a selected tile: a resize button that steps
 * through three sizes, a settings button and a delete button. All state is shared static fields on
 * HomeFragment and Launcher, chiefly the selected tile, the folder-mode flag, the home tile grid,
 * the open-folder overlay and the grid unit sizes. A resize reads the tile's current layout size
 * to choose the next one, rebuilds the tile's content for its type, saves the result, and then
 * onClick recomputes grid height and compacts whichever container is active. A delete asks for
 * confirmation, removes the view, updates storage through TileLayoutUtils and, for an app inside
 * the open folder, rewrites the owning folder's item list and icon positions.
 */
package com.alvaria.winlauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.tiles.TileLayouts;
import com.alvaria.winlauncher.settings.TileSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so one instance can serve all three controls, since onClick tells them apart by
 * view identity.
 */
public class TileClickListener implements View.OnClickListener {

    /**
     * Dispatch tap on one of the three tile action buttons.
     */
    @Override
    public void onClick(View v) {
        // The control views are shared static views, so each tap is matched by identity against them
        // rather than by view id.
        if (v == HomeFragment.expandControl) {
            // Grid height and compaction below run after every resize tap, including when
            // cycleTileSize returned early or found no size to step from.
            cycleTileSize();
            TileLayoutUtils.updateGridHeight(false, 0);

            // In folder mode the resized tile lives in the overlay, so that container is compacted
            // instead of the home grid; a null container skips compaction.
            if (HomeFragment.isFolderMode) {
                if (HomeFragment.overlayLayout != null) TileLayoutUtils.compactTiles(HomeFragment.overlayLayout);
            } else {
                if (HomeFragment.tileGrid != null) TileLayoutUtils.compactTiles(HomeFragment.tileGrid);
            }

        } else if (v == HomeFragment.settingsControl) {
            // The current layout width is passed to the settings screen under "tileWid". Unlike
            // cycleTileSize there is no null check here, so a tile must be selected when this
            // control is tapped.
            int width = HomeFragment.selectedTile.getLayoutParams().width;
            Intent intent = new Intent(Launcher.appContext, TileSettingActivity.class);
            intent.putExtra("tileWid", width);
            Launcher.appContext.startActivity(intent);

        } else if (v == HomeFragment.deleteControl) {
            // Nothing is removed until the user confirms in the dialog.
            showDeleteDialog();
        }
    }

    // Tile size cycle (1x1 -> 1x2 -> 2x2 -> 1x1)
    private void cycleTileSize() {
        // The size is read back from the layout params rather than kept elsewhere. A step happens
        // only when the tile is exactly gridSpacing wide, 4 × gridSpacing by 2 × gridSpacing, or 2
        // × gridSpacing square. Any other size leaves the tile unchanged.
        if (HomeFragment.selectedTile == null) return;

        int currentWidth  = HomeFragment.selectedTile.getLayoutParams().width;
        int currentHeight = HomeFragment.selectedTile.getLayoutParams().height;

        // Only the width is tested here. With gridSpacing 100, any tile 100 px wide becomes 400 ×
        // 200, whatever its height.
        if (Launcher.gridSpacing == currentWidth) {
            // 1x1 -> 1x2
            HomeFragment.selectedTile.setLayoutParams(
                    new RelativeLayout.LayoutParams(Launcher.gridSpacing * 4, Launcher.gridSpacing * 2));
            // The inner content gets the same size first. layoutExpandedTile then replaces these
            // params with MATCH_PARENT in every one of its branches.
            HomeFragment.selectedTile.updateViewLayout(
                    HomeFragment.selectedTile.getChildAt(0),
                    new RelativeLayout.LayoutParams(Launcher.gridSpacing * 4, Launcher.gridSpacing * 2));
            // Controls are placed for the new size now. layoutExpandedTile may then move the tile
            // left and places them again.
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);
            HomeFragment.expandControl.setRotation(180);
            layoutExpandedTile();
            TileLayoutUtils.updateGridHeight(false, 0);
            // Saving comes after the content rebuild, the position clamp and the pushes, so it is
            // handed the views in their final state.
            saveTileSize();

        } else if (Launcher.gridSpacing * 2 == currentWidth && Launcher.gridSpacing * 2 == currentHeight) {
            // 2x2 -> 1x1
            HomeFragment.selectedTile.setLayoutParams(
                    new RelativeLayout.LayoutParams(Launcher.gridSpacing, Launcher.gridSpacing));
            HomeFragment.selectedTile.updateViewLayout(
                    HomeFragment.selectedTile.getChildAt(0),
                    new RelativeLayout.LayoutParams(Launcher.gridSpacing, Launcher.gridSpacing));
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);
            HomeFragment.expandControl.setRotation(45);
            // layoutSmallTile removes the name label that the wide layout added for several tile
            // types.
            layoutSmallTile();
            saveTileSize();

        } else if (Launcher.gridSpacing * 2 == currentHeight && Launcher.gridSpacing * 4 == currentWidth) {
            // 1x2 -> 2x2
            HomeFragment.selectedTile.setLayoutParams(
                    new RelativeLayout.LayoutParams(Launcher.gridSpacing * 2, Launcher.gridSpacing * 2));
            // The inner content is first sized to the tile. The next statement then replaces this
            // with MATCH_PARENT, so it follows the tile.
            HomeFragment.selectedTile.updateViewLayout(
                    HomeFragment.selectedTile.getChildAt(0),
                    new RelativeLayout.LayoutParams(Launcher.gridSpacing * 2, Launcher.gridSpacing * 2));
            ((RelativeLayout) HomeFragment.selectedTile.getChildAt(0)).setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);
            // Only folder tiles are rebuilt here. Other types keep the content and label set up
            // for the wide size.
            layoutLargeFolder();
            HomeFragment.expandControl.setRotation(235);
            saveTileSize();
        }
    }

    /**
     * Saves the selected tile's new size. In the open folder, every app in the panel (the resized
     * one and those its widening pushed) is saved under the folder id its tile carries, and its
     * entry in the folder's item list is replaced, so reopening and later rewrites keep the panel.
     */
    private void saveTileSize() {
        // Outside folder mode only the selected tile is saved, with no folder id.
        if (!HomeFragment.isFolderMode) {
            TileLayoutUtils.saveTileState(HomeFragment.selectedTile, false, null);
            return;
        }
        // This is the list object held in the open folder's tag, so each set() below changes what
        // that tag holds without setting the tag again.
        List<FolderItem> folderList = (List<FolderItem>) HomeFragment.openedFolder.getTag(R.string.TILE_FOLDER_LIST);
        for (int i = 0; i < HomeFragment.overlayLayout.getChildCount(); i++) {
            View app = HomeFragment.overlayLayout.getChildAt(i);
            // The instanceof test sits in the loop condition, so any child that isn't a
            // RelativeLayout skips the inner loop. The loop does not stop at a match, so every
            // entry with that tile number is replaced.
            for (int j = 0; app instanceof RelativeLayout && j < folderList.size(); j++) {
                // Each RelativeLayout child of the overlay must carry an Integer TILE_NO tag on
                // its first child for this cast.
                if (folderList.get(j).getTileNo() == (int) ((RelativeLayout) app).getChildAt(0).getTag(R.string.TILE_NO)) {
                    folderList.set(j, TileLayoutUtils.createTileData(app, null));
                    // The folder id is read from the entry just created from the view.
                    TileLayoutUtils.saveTileState(app, true, folderList.get(j).getFolderId());
                }
            }
        }
    }

    /**
     * Shrinks the selected tile's content to the one-unit square, branching on the TILE_TYPE tag
     * of its inner layout. For SIMPLE, CALENDER, WEATHER and GALLERY_TILE it removes the child at
     * index 1, which is where layoutExpandedTile puts the name label. DIGITALCLOCK only gets
     * smaller text, because no label was added for it. FOLDER is rebuilt, and any other type is
     * left as it is.
     */
    private void layoutSmallTile() {
        // The inner layout must carry a non-null TILE_TYPE tag, or toString throws.
        String type = HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE).toString();

        if (type.equals("SIMPLE")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);

            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            ImageView imageView = (ImageView) layout.getChildAt(0);
            String iconSize = (String) layout.getTag(R.string.TILE_ICON_SIZE);
            // Comparing against the literal means a missing TILE_ICON_SIZE tag falls into the
            // sized branch.
            if ("STRETCH".equals(iconSize)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                imageView.setLayoutParams(params);
            } else {
                // Both sides of the square tile are passed, so the icon is a centred square
                // derived from one grid unit.
                int size = TileLayoutUtils.computeInnerIconSize(Launcher.gridSpacing, Launcher.gridSpacing);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                imageView.setLayoutParams(params);
            }
            // This drops the name label that the wide layout added.
            layout.removeView(layout.getChildAt(1));

        } else if (type.equals("FOLDER")) {
            // Padding of halfUnitSize on all four sides insets the icon grid within the tile.
            HomeFragment.selectedTile.setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            // The item list is a tag on the layout itself, so removing its children below does not
            // lose it.
            List<FolderItem> folderItemList = (List<FolderItem>) layout.getTag(R.string.TILE_FOLDER_LIST);
            layout.removeAllViews();
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The icon grid is rebuilt from the tagged item list for a tile one gridSpacing
            // across.
            TileLayouts.addFourIconGrid((RelativeLayout) HomeFragment.selectedTile.getChildAt(0), Launcher.gridSpacing, folderItemList);

        } else if (type.equals("CALENDER")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
            TextView textViewDate = (TextView) linearLayout.getChildAt(0);
            TextView textViewDay = (TextView) linearLayout.getChildAt(1);
            // The day view is hidden rather than removed, so the wide layout can show it again. If
            // either view is missing, neither is changed.
            if (textViewDate != null && textViewDay != null) {
                // setTextSize with a bare number uses scaled pixels.
                textViewDate.setTextSize(30);
                textViewDay.setVisibility(View.GONE);
            }
            layout.removeView(layout.getChildAt(1));

        } else if (type.equals("WEATHER")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout tileRelativeLayout = (RelativeLayout) layout.getChildAt(0);
            LinearLayout linearLayout = (LinearLayout) tileRelativeLayout.getChildAt(0);
            LinearLayout tempLayout = (LinearLayout) linearLayout.getChildAt(0);
            // The weather tile nests its views. The first child of the inner layout holds a row of
            // temperature and secondary temperature, followed by the location text.
            TextView txtTemp = (TextView) tempLayout.getChildAt(0);
            TextView txtPerTemp = (TextView) tempLayout.getChildAt(1);
            TextView txtLoc = (TextView) linearLayout.getChildAt(1);
            txtTemp.setTextSize(20);
            txtPerTemp.setTextSize(10);
            txtLoc.setTextSize(10);
            // The wide layout inserts its label at index 1 explicitly, so this removes that label.
            layout.removeView(layout.getChildAt(1));

        } else if (type.equals("DIGITALCLOCK")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
            TextView txtTime = (TextView) linearLayout.getChildAt(0);
            TextView amPmTextview = (TextView) linearLayout.getChildAt(1);
            // No child is removed, because the wide clock layout adds no label.
            txtTime.setTextSize(10);
            amPmTextview.setTextSize(8);

        } else if (type.equals("GALLERY_TILE")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.removeView(layout.getChildAt(1));
        }
    }

    /**
     * Rebuilds a folder tile's icons for the 2 × gridSpacing square size, with the same padding as
     * the other folder layouts. Other tile types are not touched.
     */
    private void layoutLargeFolder() {
        String type = HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE).toString();
        if (type.equals("FOLDER")) {
            HomeFragment.selectedTile.setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            List<FolderItem> folderItemList = (List<FolderItem>) layout.getTag(R.string.TILE_FOLDER_LIST);
            layout.removeAllViews();
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The grid is sized to twice gridSpacing; with gridSpacing 100 that is 200 px.
            TileLayouts.addNineIconGrid((RelativeLayout) HomeFragment.selectedTile.getChildAt(0), Launcher.gridSpacing * 2, folderItemList);
        }
    }

    /**
     * Widens the selected tile's content to 4 × gridSpacing by 2 × gridSpacing, branching on
     * TILE_TYPE. SIMPLE, CALENDER, WEATHER and GALLERY_TILE gain a bottom name label, and FOLDER
     * is rebuilt with a larger icon grid. Every branch then shifts the tile left if its right edge
     * would pass screenWidth − tileSize, pushes overlapping tiles down and repositions the
     * controls. The clamp and push use the fixed wide width, not the view's measured width.
     */
    private void layoutExpandedTile() {

        String type = HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE).toString();

        if (type.equals("SIMPLE")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // A missing icon-size tag counts as not STRETCH.
            String iconSize = (String) layout.getTag(R.string.TILE_ICON_SIZE);

            ImageView iconView = (ImageView) layout.getChildAt(0);
            int expWid = (Launcher.gridSpacing) * 4;
            int expHgt = (Launcher.gridSpacing) * 2;
            if ("STRETCH".equals(iconSize)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                iconView.setLayoutParams(params);
            } else {
                // The icon is a centred square computed from the full wide dimensions, so it can
                // be larger than on the one-unit tile.
                int size = TileLayoutUtils.computeInnerIconSize(expWid, expHgt);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                iconView.setLayoutParams(params);
            }

            // This label is the child that layoutSmallTile later removes when the tile shrinks
            // back.
            TextView tileNameTextView = new TextView(Launcher.appContext);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            tileNameTextView.setLayoutParams(labelParams);
            tileNameTextView.setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);

            tileNameTextView.setTextColor(Color.WHITE);
            // Long names are cut with an ellipsis on a single line rather than wrapping into the
            // icon.
            tileNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            tileNameTextView.setSingleLine(true);
            // The label is appended, so it must end up at index 1 for layoutSmallTile to remove
            // it.
            layout.addView(tileNameTextView);

            // The TILE_NAME tag must be non-null for toString.
            CharSequence text = layout.getTag(R.string.TILE_NAME).toString();
            Spannable spannable = new SpannableString(text);
            // The span scales the name to 84% of the TextView's text size. This label keeps the
            // default text size and ignores the text preferences that other types apply.
            spannable.setSpan(new RelativeSizeSpan(0.84F), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tileNameTextView.setText(spannable);

            // With screenWidth 1080, tileSize 60, gridSpacing 200 and x 400, the right edge would
            // be 1200 against a limit of 1020. x becomes 400 − 180 = 220, so the right edge lands
            // exactly at 1020. If the wide width alone exceeds the limit, x goes negative.
            if ((HomeFragment.selectedTile.getX() + expWid) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (HomeFragment.selectedTile.getX() + expWid) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            // Neighbours are pushed down only after the final position is set, so overlap is
            // judged against the clamped tile. An app in the open folder pushes its panel's tiles.
            TileLayoutUtils.pushTilesDown(HomeFragment.isFolderMode ? HomeFragment.overlayLayout : HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);

        } else if (type.equals("FOLDER")) {
            // Padding of halfUnitSize matches the inset used by the other folder layouts.
            HomeFragment.selectedTile.setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);

            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            int expectedWidth = (Launcher.gridSpacing * 4);
            int expectedHeight = (Launcher.gridSpacing * 2);

            // The item list is read from the layout's own tag, so clearing its children keeps it.
            List<FolderItem> folderItemList = (List<FolderItem>) layout.getTag(R.string.TILE_FOLDER_LIST);
            layout.removeAllViews();
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The grid gets the wide size less halfUnitSize on each axis. For example, gridSpacing
            // 100 and halfUnitSize 10 give 390 × 190.
            TileLayouts.addEighteenIconGrid(
                    (RelativeLayout) HomeFragment.selectedTile.getChildAt(0),
                    expectedWidth - Launcher.halfUnitSize, expectedHeight - Launcher.halfUnitSize, folderItemList);

            if ((HomeFragment.selectedTile.getX() + expectedWidth) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (HomeFragment.selectedTile.getX() + expectedWidth) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            // This branch and those below always push tiles in the home grid, even in folder mode.
            TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);

        } else if (type.equals("CALENDER")) {
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // This tag is read here but nothing in this branch uses it.
            String iconSize = (String) layout.getTag(R.string.TILE_ICON_SIZE);

            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
            TextView textViewDate = (TextView) linearLayout.getChildAt(0);
            TextView textViewDay = (TextView) linearLayout.getChildAt(1);
            int expWid = (Launcher.gridSpacing) * 4;
            int expHgt = (Launcher.gridSpacing) * 2;

            // The day view hidden by layoutSmallTile is shown again, and the date grows back to
            // 40.
            if (textViewDate != null && textViewDay != null) {
                textViewDate.setTextSize(40);
                textViewDay.setVisibility(View.VISIBLE);
            }
            TextView tileNameTextView = new TextView(Launcher.appContext);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            tileNameTextView.setLayoutParams(labelParams);
            tileNameTextView.setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);

            tileNameTextView.setTextColor(Color.WHITE);
            tileNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            tileNameTextView.setSingleLine(true);
            // The label is appended after the calendar content, so it must end up at index 1 for
            // layoutSmallTile to remove it.
            layout.addView(tileNameTextView);

            // The label size comes from the TEXT_SIZE preference, default 16. After the 0.84 span
            // below, 16 gives about 13.4 sp.
            tileNameTextView.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            String alignString = Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
            // An alignment value not listed here leaves the TextView's default gravity.
            switch (alignString) {
                case "TEXT_ALIGNMENT_LEFT":
                    tileNameTextView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    tileNameTextView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    tileNameTextView.setGravity(Gravity.RIGHT);
                    break;
            }

            String setTextFont = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
            // A style value not listed here leaves the default typeface.
            switch (setTextFont) {
                case "TEXT_STYLE_NORMAL":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }
            CharSequence text = layout.getTag(R.string.TILE_NAME).toString();
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new RelativeSizeSpan(0.84F), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tileNameTextView.setText(spannable);

            if ((HomeFragment.selectedTile.getX() + expWid) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (HomeFragment.selectedTile.getX() + expWid) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            // The push happens after the clamp, so overlap is judged against the tile's final
            // position.
            TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);

        } else if (type.equals("WEATHER")) {
            int expWid = (Launcher.gridSpacing * 4);
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout tileRelativeLayout = (RelativeLayout) layout.getChildAt(0);
            LinearLayout linearLayout = (LinearLayout) tileRelativeLayout.getChildAt(0);
            LinearLayout tempLayout = (LinearLayout) linearLayout.getChildAt(0);
            TextView txtTemp = (TextView) tempLayout.getChildAt(0);
            TextView txtPerTemp = (TextView) tempLayout.getChildAt(1);
            TextView txtLoc = (TextView) linearLayout.getChildAt(1);
            // These sizes undo the smaller ones set by layoutSmallTile (20, 10 and 10).
            txtTemp.setTextSize(40);
            txtPerTemp.setTextSize(16);
            txtLoc.setTextSize(18);

            TextView tileNameTextView = new TextView(Launcher.appContext);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            // This typeface is only a fallback. The TEXT_STYLE switch below replaces it for any
            // listed value.
            tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tileNameTextView.setLayoutParams(labelParams);
            // Left padding is halfUnitSize plus half of it, using integer division. For example, 9
            // gives 9 + 4 = 13.
            tileNameTextView.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize/2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);

            tileNameTextView.setTextColor(Color.WHITE);
            tileNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            tileNameTextView.setSingleLine(true);

            // Size, alignment and style follow the same preferences and defaults as the calendar
            // label.
            tileNameTextView.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            String alignString = Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
            switch (alignString) {
                case "TEXT_ALIGNMENT_LEFT":
                    tileNameTextView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    tileNameTextView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    tileNameTextView.setGravity(Gravity.RIGHT);
                    break;
            }

            String setTextFont = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
            switch (setTextFont) {
                case "TEXT_STYLE_NORMAL":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }
            // The weather label shows fixed text instead of the TILE_NAME tag.
            CharSequence text = "Weather";
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new RelativeSizeSpan(0.84F), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tileNameTextView.setText(spannable);

            // The label is inserted explicitly at index 1, the position layoutSmallTile removes.
            layout.addView(tileNameTextView, 1);

            if ((HomeFragment.selectedTile.getX() + expWid) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (HomeFragment.selectedTile.getX() + expWid) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);

        } else if (type.equals("DIGITALCLOCK")) {
            int expWid = (Launcher.gridSpacing) * 4;
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
            TextView txtTime = (TextView) linearLayout.getChildAt(0);
            TextView amPmTextview = (TextView) linearLayout.getChildAt(1);
            // The clock only changes text sizes and adds no label, matching layoutSmallTile, which
            // removes nothing for this type.
            txtTime.setTextSize(24);
            amPmTextview.setTextSize(16);

            if ((HomeFragment.selectedTile.getX() + expWid) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (HomeFragment.selectedTile.getX() + expWid) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);

        }else if (type.equals("GALLERY_TILE")) {
            int expWid = (Launcher.gridSpacing) * 4;
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);

            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            TextView tileNameTextView = new TextView(Launcher.appContext);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            tileNameTextView.setLayoutParams(labelParams);
            // The left padding is one and a half halfUnitSize, as on the weather label.
            tileNameTextView.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize/2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);

            tileNameTextView.setTextColor(Color.WHITE);
            tileNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            tileNameTextView.setSingleLine(true);

            // The label follows the same text preferences and defaults as the other wide labels.
            tileNameTextView.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            String alignString = Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
            switch (alignString) {
                case "TEXT_ALIGNMENT_LEFT":
                    tileNameTextView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    tileNameTextView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    tileNameTextView.setGravity(Gravity.RIGHT);
                    break;
            }

            String setTextFont = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
            switch (setTextFont) {
                case "TEXT_STYLE_NORMAL":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    tileNameTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }

            // Here the tag is cast rather than turned into a string, so TILE_NAME must hold a
            // CharSequence.
            CharSequence text = (CharSequence) layout.getTag(R.string.TILE_NAME);
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new RelativeSizeSpan(0.84F), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tileNameTextView.setText(spannable);

            // The label is inserted at index 1, where layoutSmallTile expects to find it.
            layout.addView(tileNameTextView,1);


            if ((HomeFragment.selectedTile.getX() + expWid) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (HomeFragment.selectedTile.getX() + expWid) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);

        } else {
            // Unlisted types only fill the tile and get the same clamp, push and control
            // placement.
            int expWid = (Launcher.gridSpacing) * 4;
            RelativeLayout layout = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);

            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            if ((HomeFragment.selectedTile.getX() + expWid) > Launcher.screenWidth - Launcher.tileSize) {
                int x = (int) HomeFragment.selectedTile.getX() - ((int) (expWid + HomeFragment.selectedTile.getX()) - (Launcher.screenWidth - Launcher.tileSize));
                HomeFragment.selectedTile.setX(x);
            }
            TileLayoutUtils.pushTilesDown(HomeFragment.tileGrid);
            TileLayoutUtils.positionTileControls(HomeFragment.selectedTile);
        }
    }

    /**
     * Shows a yes/no dialog. On yes it picks one of three paths by whether the selected tile's
     * inner layout has a TILE_FOLDER_ID tag and whether a folder is open. In every path the tile
     * is removed and its container compacted, then the controls are hidden.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.appContext);
        builder.setTitle(Launcher.appContext.getResources().getString(R.string.confirm));
        builder.setMessage(Launcher.appContext.getResources().getString(R.string.deleteTile));
        builder.setPositiveButton(Launcher.appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This path is an app inside the open folder. The view is removed from the overlay
                // first, so compaction does not see it. removeTileFromFolder then still reads the
                // tags of the removed view through selectedTile.
                if (HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID) != null && HomeFragment.isFolderMode) {
                    HomeFragment.overlayLayout.removeView(HomeFragment.selectedTile);
                    TileLayoutUtils.compactTiles(HomeFragment.overlayLayout);
                    removeTileFromFolder();
                } else if (HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID) != null && !HomeFragment.isFolderMode) {
                    // String.valueOf turns the tag into its string form; the tag is known to be
                    // non-null on this path.
                    String folderId = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
                    TileLayoutUtils.updateTileInDb(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderId);
                    HomeFragment.tileGrid.removeView(HomeFragment.selectedTile);
                    // Height is recomputed after the removal and before compaction, as on the
                    // other path.
                    TileLayoutUtils.updateGridHeight(false, 0);
                    TileLayoutUtils.compactTiles(HomeFragment.tileGrid);
                } else {
                    // This path covers tiles without a folder id, including those in folder mode,
                    // and removes them from the home grid.
                    TileLayoutUtils.updateTileInDb(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                    HomeFragment.tileGrid.removeView(HomeFragment.selectedTile);
                    TileLayoutUtils.updateGridHeight(false, 0);
                    TileLayoutUtils.compactTiles(HomeFragment.tileGrid);
                }
                // Hiding the controls follows every path, so they never stay attached to a deleted
                // tile.
                TileLayoutUtils.hideTileControls();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(Launcher.appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining only closes the dialog; nothing is changed.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Remove the considered tile from the open folder.
     */
    public void removeTileFromFolder() {
        // TILE_NO must hold an Integer for this cast. It is matched against each folder item's
        // tile number.
        int position = (int) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NO);
        String folderId = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        ArrayList<FolderItem> updatedFolderItems = null;

        if (!"".equals(folderId)) {
            // The search runs over the home grid, where the folder tile that owns the open
            // folder's item list lives.
            for (int childCount = HomeFragment.tileGrid.getChildCount(), i = 0; i < childCount; i++) {
                if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout currentTile = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                    RelativeLayout tileInnerLayout = (RelativeLayout) currentTile.getChildAt(0);

                    // Literal-first equals tolerates a missing type tag. The folder id tag must be
                    // a String with the same text to match.
                    if ("FOLDER".equals(tileInnerLayout.getTag(R.string.TILE_TYPE)) &&
                            folderId.equals(tileInnerLayout.getTag(R.string.TILE_FOLDER_ID))) {
                        // This is the folder tile's own list object, so removing an item and
                        // renumbering below change it in place.
                        updatedFolderItems = (ArrayList<FolderItem>) tileInnerLayout.getTag(R.string.TILE_FOLDER_LIST);

                        // Remove the selected app icon
                        for (int j = 0; j < updatedFolderItems.size(); j++) {
                            FolderItem item = updatedFolderItems.get(j);
                            // Only the first item with this tile number is removed.
                            if (position == item.getTileNo()) {
                                updatedFolderItems.remove(j);
                                break;
                            }
                        }

                        if (updatedFolderItems.size() != 0) {
                            // Recalculate grid positions
                            int iconCount = 0;
                            // Items are laid out row by row in a grid with gridColumns / 2 columns
                            // and steps of 2 on each axis. For example, with gridColumns 6 there
                            // are 3 columns, so the fourth item gets x = 0 and y = 2. The outer
                            // loop stops adding once every item is placed.
                            for (int k = 0; k < updatedFolderItems.size(); k++) {
                                // Integer division means gridColumns 7 gives 3 columns. Below 2
                                // there are no columns, and no item gets a new position.
                                for (int l = 0; l < Launcher.gridColumns / 2; l++) {
                                    int x = l * 2;
                                    int y = k * 2;
                                    if (iconCount < updatedFolderItems.size()) {
                                        updatedFolderItems.get(iconCount).setTileX(x);
                                        updatedFolderItems.get(iconCount).setTileY(y);
                                        iconCount++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // The tag is set again to the same, now updated, list.
                            tileInnerLayout.setTag(R.string.TILE_FOLDER_LIST, updatedFolderItems);
                            // A non-empty folder stays open. The height is recomputed around
                            // folderShift, and the loop ends before the general height update
                            // below.
                            TileLayoutUtils.updateGridHeight(true, HomeFragment.folderShift);
                            break;
                        } else {
                            // An emptied folder is closed before its tile is deleted from storage
                            // and removed from the home grid.
                            FolderManager.closeFolder();
                            // Remove tile if folder is empty
                            TileLayoutUtils.updateTileInDb(HomeFragment.tileGrid.getChildAt(i), false, null);
                            HomeFragment.tileGrid.removeView(HomeFragment.tileGrid.getChildAt(i));
                            TileLayoutUtils.updateGridHeight(false, 0);
                            TileLayoutUtils.compactTiles(HomeFragment.tileGrid);
                        }
                        TileLayoutUtils.updateGridHeight(false, 0);
                        break;
                    }
                }
            }
            // The updated list is saved under the folder id. If no folder tile matched, the list
            // passed is null; if the folder was emptied, it is the empty list.
            TileLayoutUtils.saveFolderTiles(updatedFolderItems, folderId);
        }
    }
}
