/*
 * Shows a black screen with a scrolling palette of fixed ARGB color codes and applies the tapped
 * color to the launcher's selected tile. onCreate builds the whole view tree in code: a column
 * holding a scroll view, a title and a 24 by 7 grid of square boxes, each tagged with its hex
 * string and recorded in colorViews. A tap is matched against colorViews and the color is written
 * into the static preview widgets of TileSettingActivity and onto HomeFragment.selectedTile. The
 * tile is then saved through TileLayoutUtils, directly or via updateFolderColor when the tile's
 * folder-id tag is not empty, and the activity finishes after that pick.
 */
package com.alvaria.winlauncher.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.FolderItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is the click listener for every palette box, and no box gets a view id, so onClick
 * tells boxes apart by object identity.
 */
public class ColorChangeActivity extends Activity implements View.OnClickListener {

    /**
     * Hex codes in grid order, filled by buildLayout; box number n shows colors.get(n) through the
     * running counter k.
     */
    List<String> colors;
    /**
     * Every palette box in creation order, rebuilt each time buildLayout runs; onClick acts only
     * on views found in this list.
     */
    List<RelativeLayout> colorViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from API 21, and the bar color is drawn only with the
        // system-bar-backgrounds flag, so both calls sit behind this check and older devices keep
        // their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(buildLayout(ColorChangeActivity.this));
    }

    private View buildLayout(Context context) {
        colorViews = new LinkedList<>();
        LinearLayout mainView = new LinearLayout(context);
        // Height is screen height minus half the screen width, e.g. 1920 - 1080 / 2 = 1380; the
        // scroll view below gets the same height, so the grid scrolls inside that band.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Launcher.screenHeight - Launcher.screenWidth / 2);
        mainView.setLayoutParams(p1);
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setGravity(Gravity.CENTER);
        mainView.setBackgroundColor(Color.BLACK);

        ScrollView colorChangeScrollView = new ScrollView(context);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Launcher.screenHeight - Launcher.screenWidth / 2);
        colorChangeScrollView.setLayoutParams(p2);
        mainView.addView(colorChangeScrollView);

        LinearLayout colorChangeContainer = new LinearLayout(context);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        colorChangeContainer.setLayoutParams(p3);
        colorChangeContainer.setOrientation(LinearLayout.VERTICAL);
        colorChangeContainer.setGravity(Gravity.TOP | Gravity.CENTER);
        colorChangeContainer.setBackgroundColor(Color.BLACK);
        colorChangeScrollView.addView(colorChangeContainer);

        TextView colorChangeTitle = new TextView(context);
        LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        colorChangeTitle.setLayoutParams(p4);
        colorChangeTitle.setText(context.getResources().getString(R.string.changeBackColor));
        colorChangeTitle.setTextColor(Color.WHITE);
        colorChangeTitle.setTextSize(20);
        colorChangeTitle.setGravity(Gravity.LEFT);
        colorChangeTitle.setPadding(0, Launcher.unitSize * 2, 0, Launcher.unitSize * 2);
        colorChangeContainer.addView(colorChangeTitle);

        // 24 rows of 7 need 168 codes; defaultColors returns exactly 168, and colors.get(k) throws
        // IndexOutOfBoundsException if rows times columns ever exceeds the list size.
        int columnCount = 7;
        int rowCount = 24;

        colors = defaultColors();

        // k runs 0 to 167 row by row, so the box at row i, column j shows index i * 7 + j, e.g.
        // row 2, column 3 reads index 17.
        int k = 0;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout parentColorChangeRow = new LinearLayout(context);
            LinearLayout.LayoutParams pP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentColorChangeRow.setLayoutParams(pP);
            parentColorChangeRow.setOrientation(LinearLayout.HORIZONTAL);
            parentColorChangeRow.setGravity(Gravity.CENTER);
            colorChangeContainer.addView(parentColorChangeRow);
            for (int j = 0; j < columnCount; j++) {
                RelativeLayout colorBox = new RelativeLayout(context);
                // Each box is a square one eighth of the screen width wide, so a row of 7 spans
                // 7/8 of the width; at 1080 px that gives 135 px boxes and a 945 px row, centered
                // by the row's gravity.
                RelativeLayout.LayoutParams pB = new RelativeLayout.LayoutParams(Launcher.screenWidth / 8, Launcher.screenWidth / 8);
                colorBox.setLayoutParams(pB);

                final GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(15, Color.TRANSPARENT);
                // parseColor accepts the #AARRGGBB form every entry uses and throws
                // IllegalArgumentException on a malformed code, which would abort building the
                // screen.
                gradientDrawable.setColor(Color.parseColor(colors.get(k)));

                colorBox.setBackgroundDrawable(gradientDrawable);
                colorBox.setGravity(Gravity.CENTER);

                // The hex string rides on the box under the R.string.COLOR key, and onClick reads
                // it back from the view instead of indexing colors.
                colorBox.setTag(R.string.COLOR, colors.get(k));
                colorViews.add(colorBox);

                parentColorChangeRow.addView(colorBox);
                colorBox.setOnClickListener(ColorChangeActivity.this);
                k++;
            }
        }
        return mainView;
    }

    /**
     * Builds a new list on each call in display order: 28 loose colors, then 19 labeled groups of
     * 7 shades, then 7 more codes, 168 in all, exactly one per grid cell.
     */
    private List<String> defaultColors() {

        List<String> colorCodes = new ArrayList<>();
        colorCodes.add("#FF0050EF");
        colorCodes.add("#FF33FFD4");
        colorCodes.add("#FF404040");
        colorCodes.add("#FFCCCCCC");
        colorCodes.add("#FFE51400");
        colorCodes.add("#FFF472D0");
        colorCodes.add("#FFD80073");
        colorCodes.add("#FF60A917");
        colorCodes.add("#FF008A00");
        colorCodes.add("#FF00ABA9");
        colorCodes.add("#FFA4C400");
        colorCodes.add("#FFAA00FF");
        colorCodes.add("#FF1BA1E2");
        colorCodes.add("#FF6A00FF");
        colorCodes.add("#FFA20025");
        colorCodes.add("#FF647687");
        colorCodes.add("#FFE3C800");
        colorCodes.add("#FFFA6800");
        colorCodes.add("#FFE3C800");
        colorCodes.add("#FF76608A");
        colorCodes.add("#FF87794E");
        colorCodes.add("#FF6D8764");
        colorCodes.add("#FF825A2C");
        colorCodes.add("#FFF0A30A");
        colorCodes.add("#FF808080");
        colorCodes.add("#FF000000");
        colorCodes.add("#FFCCFF66");
        colorCodes.add("#FFFFFFFF");
        //#Reds
        colorCodes.add("#FFB71C1C");
        colorCodes.add("#FFC62828");
        colorCodes.add("#FFD32F2F");
        colorCodes.add("#FFE53935");
        colorCodes.add("#FFF44336");
        colorCodes.add("#FFEF5350");
        colorCodes.add("#FFE57373");
        //#Pinks
        colorCodes.add("#FF880E4F");
        colorCodes.add("#FFAD1457");
        colorCodes.add("#FFC2185B");
        colorCodes.add("#FFD81B60");
        colorCodes.add("#FFE91E63");
        colorCodes.add("#FFEC407A");
        colorCodes.add("#FFF06292");
        //#Purples
        colorCodes.add("#FF4A148C");
        colorCodes.add("#FF6A1B9A");
        colorCodes.add("#FF7B1FA2");
        colorCodes.add("#FF8E24AA");
        colorCodes.add("#FF9C27B0");
        colorCodes.add("#FFAB47BC");
        colorCodes.add("#FFBA68C8");
        //#DeepPurples
        colorCodes.add("#FF311B92");
        colorCodes.add("#FF4527A0");
        colorCodes.add("#FF512DA8");
        colorCodes.add("#FF5E35B1");
        colorCodes.add("#FF673AB7");
        colorCodes.add("#FF7E57C2");
        colorCodes.add("#FF9575CD");
        //#Indigos
        colorCodes.add("#FF1A237E");
        colorCodes.add("#FF283593");
        colorCodes.add("#FF303F9F");
        colorCodes.add("#FF3949AB");
        colorCodes.add("#FF3F51B5");
        colorCodes.add("#FF5C6BC0");
        colorCodes.add("#FF7986CB");
        //#Blues
        colorCodes.add("#FF0D47A1");
        colorCodes.add("#FF1565C0");
        colorCodes.add("#FF1976D2");
        colorCodes.add("#FF039BE5");
        colorCodes.add("#FF2196F3");
        colorCodes.add("#FF42A5F5");
        colorCodes.add("#FF64B5F6");
        //#LightBlues
        colorCodes.add("#FF01579B");
        colorCodes.add("#FF0277BD");
        colorCodes.add("#FF0288D1");
        colorCodes.add("#FF039BE5");
        colorCodes.add("#FF03A9F4");
        colorCodes.add("#FF29B6F6");
        colorCodes.add("#FF4FC3F7");
        //#Cyan's
        colorCodes.add("#FF006064");
        colorCodes.add("#FF00838F");
        colorCodes.add("#FF00796B");
        colorCodes.add("#FF00897B");
        colorCodes.add("#FF009688");
        colorCodes.add("#FF26A69A");
        colorCodes.add("#FF4DB6AC");
        //#Teal's
        colorCodes.add("#FF004D40");
        colorCodes.add("#FF00695C");
        colorCodes.add("#FF00796B");
        colorCodes.add("#FF00897B");
        colorCodes.add("#FF009688");
        colorCodes.add("#FF26A69A");
        colorCodes.add("#FF4DB6AC");
        //#Greens
        colorCodes.add("#FF1B5E20");
        colorCodes.add("#FF2E7D32");
        colorCodes.add("#FF388E3C");
        colorCodes.add("#FF43A047");
        colorCodes.add("#FF4CAF50");
        colorCodes.add("#FF66BB6A");
        colorCodes.add("#FF81C784");
        //#LightGreens
        colorCodes.add("#FF33691E");
        colorCodes.add("#FF558B2F");
        colorCodes.add("#FF689F38");
        colorCodes.add("#FF7CB342");
        colorCodes.add("#FF8BC34A");
        colorCodes.add("#FF9CCC65");
        colorCodes.add("#FFAED581");
        //#Limes
        colorCodes.add("#FF827717");
        colorCodes.add("#FF9E9D24");
        colorCodes.add("#FFAFB42B");
        colorCodes.add("#FFC0CA33");
        colorCodes.add("#FFCDDC39");
        colorCodes.add("#FFD4E157");
        colorCodes.add("#FFDCE775");
        //#Yellows
        colorCodes.add("#FFF57F17");
        colorCodes.add("#FFF9A825");
        colorCodes.add("#FFFBC02D");
        colorCodes.add("#FFFDD835");
        colorCodes.add("#FFFFEB3B");
        colorCodes.add("#FFFFEE58");
        colorCodes.add("#FFFFF176");
        //#Ambers
        colorCodes.add("#FFFF6F00");
        colorCodes.add("#FFFF8F00");
        colorCodes.add("#FFFFA000");
        colorCodes.add("#FFFFB300");
        colorCodes.add("#FFFFC107");
        colorCodes.add("#FFFFCA28");
        colorCodes.add("#FFFFD54F");
        //#Oranges
        colorCodes.add("#FFE65100");
        colorCodes.add("#FFEF6C00");
        colorCodes.add("#FFF57C00");
        colorCodes.add("#FFFB8C00");
        colorCodes.add("#FFFF9800");
        colorCodes.add("#FFFFA726");
        colorCodes.add("#FFFFB74D");
        //#DeepOranges
        colorCodes.add("#FFBF360C");
        colorCodes.add("#FFD84315");
        colorCodes.add("#FFE64A19");
        colorCodes.add("#FFF4511E");
        colorCodes.add("#FFFF5722");
        colorCodes.add("#FFFF7043");
        colorCodes.add("#FFFF8A65");
        //#Browns
        colorCodes.add("#FF3E2723");
        colorCodes.add("#FF4E342E");
        colorCodes.add("#FF5D4037");
        colorCodes.add("#FF6D4C41");
        colorCodes.add("#FF795548");
        colorCodes.add("#FF8D6E63");
        colorCodes.add("#FFA1887F");
        //#Greys
        colorCodes.add("#FF212121");
        colorCodes.add("#FF424242");
        colorCodes.add("#FF616161");
        colorCodes.add("#FF757575");
        colorCodes.add("#FF9E9E9E");
        colorCodes.add("#FFBDBDBD");
        colorCodes.add("#FFE0E0E0");
        //#BlueGreys
        colorCodes.add("#FF263238");
        colorCodes.add("#FF37474F");
        colorCodes.add("#FF455A64");
        colorCodes.add("#FF546E7A");
        colorCodes.add("#FF607D8B");
        colorCodes.add("#FF78909C");
        colorCodes.add("#FF90A4AE");
        colorCodes.add("#FFC0B283");
        colorCodes.add("#FFC6B98F");
        colorCodes.add("#FFCCC19B");
        colorCodes.add("#FFD2C9A8");
        colorCodes.add("#FFD9D0B4");
        colorCodes.add("#FFDFD8C1");
        colorCodes.add("#FFE5E0CD");

        return colorCodes;
    }

    @Override
    public void onClick(View view) {
        // Linear scan over colorViews; a view that is not a palette box matches nothing and the
        // click has no effect.
        for (int i = 0; i < colorViews.size(); i++) {
            if (view == colorViews.get(i)) {
                // String.valueOf turns the tag back into the hex code stored on this box in
                // buildLayout.
                String selectedColor = String.valueOf(view.getTag(R.string.COLOR));
                // TileSettingActivity's static fields are written directly, so its colorPreview,
                // tilePreview, transparencySeekBar and transparencyValue must already be set up
                // before a pick, or these calls throw NullPointerException.
                TileSettingActivity.tileColor = selectedColor;
                TileSettingActivity.colorPreview.setBackgroundColor(Color.parseColor(TileSettingActivity.tileColor));
                TileSettingActivity.tilePreview.setBackgroundColor(Color.parseColor(TileSettingActivity.tileColor));
                // Transparency is reset to 100 and its label to match; every palette code carries
                // alpha FF.
                TileSettingActivity.transparencySeekBar.setProgress(100);
                TileSettingActivity.transparencyValue.setText("100");

                // Both the visible background and the TILE_COLOR tag of the tile's first child
                // change, keeping the two in step.
                HomeFragment.selectedTile.getChildAt(0).setBackgroundColor(Color.parseColor(selectedColor));
                HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_COLOR, selectedColor);

                // Only a TILE_FOLDER_ID tag equal to the empty string takes the plain save with a
                // null folder id; any other value, null included, goes through updateFolderColor,
                // which saves with the id.
                if(!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                    updateFolderColor(selectedColor);
                }else{
                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode,null);
                }
                // Closes the palette after a single pick; break ends the scan because each box
                // appears in colorViews once.
                finish();
                break;
            }
        }
    }

    // Stores the new color in the matching entry of the owning folder's item list, then saves.
    public void updateFolderColor(String selectedColor) {
        // The TILE_NO tag is cast to int, so it must hold an Integer; that number picks the
        // matching entry in the folder's item list.
        int selectedTileNo = (int) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NO);
        // The folder id as a string, compared below with the TILE_FOLDER_ID tag of each folder
        // tile on the home grid.
        String selectItemfolderId = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        if (!"".equals(selectItemfolderId)) {
            RelativeLayout parentTile;
            RelativeLayout tile;
            ArrayList<FolderItem> folderList;

            // Only RelativeLayout children of the home grid are treated as tile wrappers, and each
            // wrapper's first child carries the tile tags.
            for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
                if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    parentTile = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                    tile = (RelativeLayout) parentTile.getChildAt(0);
                    // A tile matches only if its type tag is FOLDER and its folder id equals the
                    // selected tile's; the first match ends the outer scan.
                    if ("FOLDER".equals(tile.getTag(R.string.TILE_TYPE))) {
                        if (selectItemfolderId.equals(tile.getTag(R.string.TILE_FOLDER_ID))) {
                            folderList = (ArrayList<FolderItem>)tile.getTag(R.string.TILE_FOLDER_LIST);
                            // Entries are matched by tile number; the first entry with the
                            // selected number gets the new color, and if none matches the list is
                            // left unchanged.
                            for(int j=0;j<folderList.size();j++) {
                                if (selectedTileNo == folderList.get(j).getTileNo())
                                {
                                    folderList.get(j).setColor(selectedColor);
                                    break;
                                }
                            }
                            // Puts the list back on the folder tile under the same key after the
                            // entry is recolored.
                            tile.setTag(R.string.TILE_FOLDER_LIST, folderList);
                            break;
                        }
                    }
                }
            }
            // Saves even when no folder tile or entry matched, passing the folder id where the
            // plain path passes null.
            TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode,selectItemfolderId);
        }
    }
}
