/*
 * Shows a scrolling grid of color swatches and applies the tapped color to the tile currently
 * selected on the home screen, then closes itself. onCreate measures the screen, and buildView
 * turns the list from buildColors into 168 clickable cells, each tagged with its color string.
 * onClick finds the tapped cell and writes the color into the static preview widgets of
 * TileSettingActivity and onto HomeFragment.selectedTile. It then saves through TileLayoutUtils,
 * first routing tiles that carry a folder id through applyFolderColor so the folder's stored item
 * is updated too.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.model.FolderItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ColorChangeActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so all instances share them and each onCreate overwrites screenWidth and unitSize;
     * cell size, title padding and scroll height are derived from them, so they must be set before
     * buildView runs.
     */
    public static int screenWidth, screenHeight, unitSize;
    Context context;
    Activity activity;
    /**
     * Every swatch cell in creation order, filled by buildView and scanned by onClick to recognise
     * which cell was tapped.
     */
    LinkedList<RelativeLayout> colorCells;
    /**
     * Palette strings in grid order: entry n paints the nth cell created.
     */
    List<String> colors;

    /**
     * Builds a black column holding a title and a scroll view of swatch rows, registering this
     * activity as every cell's click listener; relies on screenWidth and unitSize already being
     * set.
     */
    private View buildView(Context context) {
        colorCells = new LinkedList<>();

        LinearLayout mainLayout = new LinearLayout(context);
        // The outer height is the screen height minus half the screen width, e.g. screenHeight -
        // 540 on a 1080-pixel-wide screen; the scroll view below uses the same height.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenHeight - (screenWidth / 2)));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundColor(Color.parseColor("#000000"));

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenHeight - (screenWidth / 2)));
        mainLayout.addView(scrollView);

        LinearLayout linearLayoutV = new LinearLayout(context);
        linearLayoutV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutV.setOrientation(LinearLayout.VERTICAL);
        linearLayoutV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        linearLayoutV.setBackgroundColor(Color.parseColor("#000000"));

        scrollView.addView(linearLayoutV);

        TextView textViewTitle = new TextView(context);
        textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewTitle.setText(context.getResources().getString(R.string.changeBackColor));
        textViewTitle.setTextColor(Color.parseColor("#ffffff"));
        textViewTitle.setTextSize(20);
        textViewTitle.setGravity(Gravity.START);
        // unitSize is a sixtieth of the width, so a 1080-pixel screen gives 36 pixels above and
        // below the title.
        textViewTitle.setPadding(0, unitSize * 2, 0, unitSize * 2);
        linearLayoutV.addView(textViewTitle);

        colors = buildColors();
        // count runs from 0 to 167 across both loops and indexes colors, so buildColors must
        // return at least 24 x 7 = 168 entries; it returns exactly that many.
        int count = 0;
        // 24 rows of 7 color cells
        for (int i = 0; i < 24; i++) {
            LinearLayout horizontalLayout = new LinearLayout(context);
            horizontalLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLayout.setGravity(Gravity.CENTER);
            linearLayoutV.addView(horizontalLayout);
            for (int j = 0; j < 7; j++) {
                RelativeLayout relativeLayoutCell = new RelativeLayout(context);
                // Each cell is an eighth of the screen width and seven sit in a row, so a
                // 1080-pixel screen gets 135-pixel cells and 945-pixel rows.
                relativeLayoutCell.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 8, screenWidth / 8));
                GradientDrawable s = new GradientDrawable();
                // A 15-pixel stroke in a fully transparent color, drawn around the solid swatch
                // fill.
                s.setStroke(15, Color.TRANSPARENT);
                s.setColor(Color.parseColor(colors.get(count)));
                relativeLayoutCell.setBackgroundDrawable(s);
                relativeLayoutCell.setGravity(Gravity.CENTER);
                // The color string rides on the cell itself, so onClick reads it back from the
                // view instead of looking it up by position.
                relativeLayoutCell.setTag(R.string.COLOR, colors.get(count));
                colorCells.add(relativeLayoutCell);
                horizontalLayout.addView(relativeLayoutCell);
                relativeLayoutCell.setOnClickListener(this);
                count++;
            }
        }
        return mainLayout;
    }

    /**
     * Matches the tapped view against the cells, then updates the settings preview, the home tile
     * and the saved layout in that order before closing.
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < colorCells.size(); i++) {
            // Comparison is by view identity, so palette entries with equal color strings still
            // act as separate cells.
            if (view == colorCells.get(i)) {
                String color = String.valueOf(view.getTag(R.string.COLOR));
                TileSettingActivity.tileColor = color;
                TileSettingActivity.colorPreview.setBackgroundColor(Color.parseColor(color));
                TileSettingActivity.previewLayout.setBackgroundColor(Color.parseColor(color));
                // Every palette entry has alpha FF, so the transparency slider and its label are
                // reset to full opacity to match.
                TileSettingActivity.transparencySeekBar.setProgress(100);
                TileSettingActivity.transparencyText.setText("100");
                HomeFragment.selectedTile.getChildAt(0).setBackgroundColor(Color.parseColor(color));
                // The TILE_COLOR tag is written before either save path below runs, so it is
                // already on the tile when the save is called.
                HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_COLOR, color);
                // A tile carrying a folder id takes the folder path, which does its own save;
                // every other tile is saved here with no folder id.
                if (HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID) != null) {
                    applyFolderColor(color);
                } else {
                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                }
                // Closing after the first match; break keeps the loop from running on the finished
                // activity.
                finish();
                break;
            }
        }
    }

    /**
     * Copies the color into the FolderItem that stands for the selected tile inside its folder
     * tile on the home grid, then saves with the folder id.
     */
    public void applyFolderColor(String color) {
        int i;
        // The tile number, unboxed to int, is what identifies the entry within the folder's item
        // list.
        int position = (int) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NO);

        String folderId = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        // An empty folder id skips both the folder update and the save.
        if (!("".equals(folderId))) {
            int homeTabCount = HomeFragment.tileGrid.getChildCount();
            for (i = 0; i < homeTabCount; i++) {
                // Only RelativeLayout children are tile wrappers; any other child view in the grid
                // is passed over.
                if (!(HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout)) {
                    continue;
                }
                RelativeLayout tileLayout = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                // The wrapper's first child is the tile view that holds the type, id and list
                // tags.
                RelativeLayout tile = (RelativeLayout) tileLayout.getChildAt(0);
                Object tileType = tile.getTag(R.string.TILE_TYPE);
                if ("FOLDER".equals(tileType)) {
                    Object cFolderId = tile.getTag(R.string.TILE_FOLDER_ID);
                    // String.equals against the raw tag object matches only when the tag is a
                    // String with the same text.
                    if (folderId.equals(cFolderId)) {
                        ArrayList<FolderItem> itemList = (ArrayList<FolderItem>) tile.getTag(R.string.TILE_FOLDER_LIST);
                        for (int j = 0; j < itemList.size(); j++) {
                            // Only the first item with this tile number is recolored; break leaves
                            // any later match untouched.
                            if (position == itemList.get(j).getTileNo()) {
                                itemList.get(j).setColor(color);
                                break;
                            }
                        }
                        // The same list object is stored back under the same key, keeping the tag
                        // pointing at the updated list.
                        tile.setTag(R.string.TILE_FOLDER_LIST, itemList);
                        // Only the first folder tile with this id is updated.
                        break;
                    }
                }
            }

            TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderId);
        }
    }

    /**
     * Returns 168 #AARRGGBB strings in row-major grid order: the first 28 fill rows one to four,
     * and each later block of seven fills exactly one row.
     */
    private List<String> buildColors() {
        List<String> colors = new ArrayList<>();
        colors.add("#FF0050EF");
        colors.add("#FF33FFD4");
        colors.add("#FF404040");
        colors.add("#FFCCCCCC");
        colors.add("#FFE51400");
        colors.add("#FFF472D0");
        colors.add("#FFD80073");
        colors.add("#FF60A917");
        colors.add("#FF008A00");
        colors.add("#FF00ABA9");
        colors.add("#FFA4C400");
        colors.add("#FFAA00FF");
        colors.add("#FF1BA1E2");
        colors.add("#FF6A00FF");
        colors.add("#FFA20025");
        colors.add("#FF647687");
        colors.add("#FFE3C800");
        colors.add("#FFFA6800");
        colors.add("#FFE3C800");
        colors.add("#FF76608A");
        colors.add("#FF87794E");
        colors.add("#FF6D8764");
        colors.add("#FF825A2C");
        colors.add("#FFF0A30A");
        colors.add("#FF808080");
        colors.add("#FF000000"); // Black
        colors.add("#FFCCFF66");
        colors.add("#FFFFFFFF");

        colors.add("#FFB71C1C");
        colors.add("#FFC62828");
        colors.add("#FFD32F2F");
        colors.add("#FFE53935");
        colors.add("#FFF44336");
        colors.add("#FFEF5350");
        colors.add("#FFE57373");

        colors.add("#FF880E4F");
        colors.add("#FFAD1457");
        colors.add("#FFC2185B");
        colors.add("#FFD81B60");
        colors.add("#FFE91E63");
        colors.add("#FFEC407A");
        colors.add("#FFF06292");

        colors.add("#FF4A148C");
        colors.add("#FF6A1B9A");
        colors.add("#FF7B1FA2");
        colors.add("#FF8E24AA");
        colors.add("#FF9C27B0");
        colors.add("#FFAB47BC");
        colors.add("#FFBA68C8");

        colors.add("#FF311B92");
        colors.add("#FF4527A0");
        colors.add("#FF512DA8");
        colors.add("#FF5E35B1");
        colors.add("#FF673AB7");
        colors.add("#FF7E57C2");
        colors.add("#FF9575CD");

        colors.add("#FF1A237E");
        colors.add("#FF283593");
        colors.add("#FF303F9F");
        colors.add("#FF3949AB");
        colors.add("#FF3F51B5");
        colors.add("#FF5C6BC0");
        colors.add("#FF7986CB");

        colors.add("#FF0D47A1");
        colors.add("#FF1565C0");
        colors.add("#FF1976D2");
        colors.add("#FF039BE5");
        colors.add("#FF2196F3");
        colors.add("#FF42A5F5");
        colors.add("#FF64B5F6");

        colors.add("#FF01579B");
        colors.add("#FF0277BD");
        colors.add("#FF0288D1");
        colors.add("#FF039BE5");
        colors.add("#FF03A9F4");
        colors.add("#FF29B6F6");
        colors.add("#FF4FC3F7");

        colors.add("#FF006064");
        colors.add("#FF00838F");
        colors.add("#FF00796B");
        colors.add("#FF00897B");
        colors.add("#FF009688");
        colors.add("#FF26A69A");
        colors.add("#FF4DB6AC");

        colors.add("#FF004D40");
        colors.add("#FF00695C");
        colors.add("#FF00796B");
        colors.add("#FF00897B");
        colors.add("#FF009688");
        colors.add("#FF26A69A");
        colors.add("#FF4DB6AC");

        colors.add("#FF1B5E20");
        colors.add("#FF2E7D32");
        colors.add("#FF388E3C");
        colors.add("#FF43A047");
        colors.add("#FF4CAF50");
        colors.add("#FF66BB6A");
        colors.add("#FF81C784");

        colors.add("#FF33691E");
        colors.add("#FF558B2F");
        colors.add("#FF689F38");
        colors.add("#FF7CB342");
        colors.add("#FF8BC34A");
        colors.add("#FF9CCC65");
        colors.add("#FFAED581");

        colors.add("#FF827717");
        colors.add("#FF9E9D24");
        colors.add("#FFAFB42B");
        colors.add("#FFC0CA33");
        colors.add("#FFCDDC39");
        colors.add("#FFD4E157");
        colors.add("#FFDCE775");

        colors.add("#FFF57F17");
        colors.add("#FFF9A825");
        colors.add("#FFFBC02D");
        colors.add("#FFFDD835");
        colors.add("#FFFFEB3B");
        colors.add("#FFFFEE58");
        colors.add("#FFFFF176");

        colors.add("#FFFF6F00");
        colors.add("#FFFF8F00");
        colors.add("#FFFFA000");
        colors.add("#FFFFB300");
        colors.add("#FFFFC107");
        colors.add("#FFFFCA28");
        colors.add("#FFFFD54F");

        colors.add("#FFE65100");
        colors.add("#FFEF6C00");
        colors.add("#FFF57C00");
        colors.add("#FFFB8C00");
        colors.add("#FFFF9800");
        colors.add("#FFFFA726");
        colors.add("#FFFFB74D");

        colors.add("#FFBF360C");
        colors.add("#FFD84315");
        colors.add("#FFE64A19");
        colors.add("#FFF4511E");
        colors.add("#FFFF5722");
        colors.add("#FFFF7043");
        colors.add("#FFFF8A65");

        colors.add("#FF3E2723");
        colors.add("#FF4E342E");
        colors.add("#FF5D4037");
        colors.add("#FF6D4C41");
        colors.add("#FF795548");
        colors.add("#FF8D6E63");
        colors.add("#FFA1887F");

        colors.add("#FF212121");
        colors.add("#FF424242");
        colors.add("#FF616161");
        colors.add("#FF757575");
        colors.add("#FF9E9E9E");
        colors.add("#FFBDBDBD");
        colors.add("#FFE0E0E0");

        colors.add("#FF263238");
        colors.add("#FF37474F");
        colors.add("#FF455A64");
        colors.add("#FF546E7A");
        colors.add("#FF607D8B");
        colors.add("#FF78909C");
        colors.add("#FF90A4AE");

        colors.add("#FFC0B283");
        colors.add("#FFC6B98F");
        colors.add("#FFCCC19B");
        colors.add("#FFD2C9A8");
        colors.add("#FFD9D0B4");
        colors.add("#FFDFD8C1");
        colors.add("#FFE5E0CD");

        return colors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Width is measured before buildView because cell size and padding derive from it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // e.g. 1080 / 60 = 18 pixels, integer division dropping any remainder.
        unitSize = screenWidth / 60;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TileLayoutUtils.setupWindow(activity);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        // The whole layout is built in code from the palette; no XML layout is inflated.
        setContentView(buildView(context));

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
