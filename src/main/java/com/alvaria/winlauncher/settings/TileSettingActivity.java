/*
 * Lets the user adjust one home-screen tile, the view held in HomeFragment.selectedTile, on a
 * screen that is built entirely in code. onCreate copies the tile's color, type and name tags into
 * static fields. createContentView then builds a preview and adds sections chosen by that type:
 * icon placement for SIMPLE tiles, a rename row for FOLDER tiles, app binding for SIMPLE, several
 * widget types and WEATHER, weather settings for WEATHER, and color and transparency for every
 * type. Each change is written straight onto the live tile's views and tags and then persisted
 * through TileLayoutUtils.saveTileState. When the tile sits inside a folder, updateFolderColor or
 * updateFolderIconSize first patches the matching FolderItem in that folder's stored list and
 * saves with the folder id.
 */
package com.alvaria.winlauncher.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.settingsactivity.bindappactivity.BindAppActivity;
import com.alvaria.winlauncher.dialog.FolderRenameDialog;
import com.alvaria.winlauncher.tiles.TileLayouts;
import com.alvaria.winlauncher.weather.WeatherActivity;

import java.util.ArrayList;

/**
 * Must be started while HomeFragment.selectedTile is set and its first child carries the tile tags
 * (color, type, name, number, folder id), because onCreate, the listeners and both update methods
 * read that view directly.
 */
public class TileSettingActivity extends Activity {
    /**
     * These view fields are static, so they outlive the instance and point at the widgets of the
     * most recently built screen; tilePreview is the colored layer that the seek bar repaints
     * while it is dragged.
     */
    static RelativeLayout tilePreview;
    static ImageView iconView;
    /**
     * The default is replaced in onCreate by the tile's TILE_COLOR tag. Later code expects the
     * #AARRGGBB form: it takes the alpha pair from index 1 to 3 and the color from index 3 on.
     */
    static String tileColor = "#FFFFFF00";
    /**
     * Decides which option sections createContentView adds. It is compared against literals such
     * as SIMPLE, FOLDER, WEATHER and the widget types.
     */
    static String tileType = "SIMPLE";
    /**
     * Shown as the folder name and handed to the rename dialog.
     */
    static String tileName = "";
    /**
     * Public and static, so code outside this class can reach it. It is only assigned for FOLDER
     * tiles and otherwise keeps whatever an earlier screen left in it.
     */
    public static TextView folderNameText;
    static TextView colorPreview;
    static SeekBar transparencySeekBar;
    static TextView transparencyValue;
    /**
     * Assigned for SIMPLE, PEOPLE, GALLERY_TILE, CALENDER, ANALOGCLOCK, DIGITALCLOCK and WEATHER
     * tiles. It shows the tile's TILE_NAME tag.
     */
    static TextView appNameText;
    /**
     * Public and static like folderNameText, and only assigned when the tile type is WEATHER.
     */
    public static TextView weatherHintText;
    /**
     * Preview width in pixels taken from the launching intent. A value of 4 * gridSpacing selects
     * the wide preview; gridSpacing and 2 * gridSpacing choose the folder grid size.
     */
    int tileWidth;
    int unitSize;
    /**
     * Set to 4 * gridSpacing for the wide preview and to 2 * gridSpacing otherwise. It is passed
     * to the folder grid builders.
     */
    int tileSizePx;
    /**
     * Side of the centered icon box. The same size is applied to the preview icon and to the live
     * tile's icon whenever CENTER is chosen.
     */
    int iconSize;
    /**
     * Shared by both icon-size listeners. A value of 0 means the list is collapsed to one option;
     * 1 means both options are listed.
     */
    int toggleState = 0;
    /**
     * Stays null until the seek bar first reports a change. After that it holds the full #AARRGGBB
     * string built from the new alpha value.
     */
    String selectedColor;
    /**
     * The two icon-size entries; they exist only for SIMPLE tiles.
     */
    TextView centerOption;
    TextView stretchOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added, which is why it comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from Lollipop on. The window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // With no extras, tileWidth stays 0. For a positive gridSpacing that matches neither
        // special width, so the square preview is built and a folder gets the eighteen-icon grid.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            tileWidth= 0;
        } else {
            tileWidth= extras.getInt("tileWid");
        }

        // The tags live on child 0 of the selected tile. String.valueOf turns a missing tag into
        // the text "null", which Color.parseColor rejects with an exception, so the tile must
        // carry a color tag.
        tileColor = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_COLOR));
        tileType = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE));
        tileName = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME));

        // createContentView reads the three fields just set, so they must be filled before it
        // runs.
        setContentView(createContentView(this));
    }

    /**
     * Builds the whole screen in code. There is a preview of the tile, then option sections that
     * depend on tileType, then the background color and transparency controls that every type
     * gets. baseLayout is returned inside the ScrollView built here, so a tall page scrolls.
     */
    private View createContentView(Context context) {
        // Collects every section in order from top to bottom. It is only placed into the scrolling
        // container at the very end.
        LinearLayout baseLayout = new LinearLayout(context);
        LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(baseLayoutParams);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setBackgroundColor(Color.BLACK);

        ScrollView bkscroll = new ScrollView(context);
        LinearLayout.LayoutParams bkscrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bkscroll.setLayoutParams(bkscrollParams);
        // fillViewport stretches bkLayout to at least the visible height, so the black background
        // covers the screen even when the page is short.
        bkscroll.setFillViewport(true);

        LinearLayout bkLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bkLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bkLayout.setLayoutParams(bkLayoutParams);
        bkLayout.setOrientation(LinearLayout.VERTICAL);
        bkLayout.setBackgroundColor(Color.BLACK);

        bkscroll.addView(bkLayout);

        TextView titleFont = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Launcher.unitSize,Launcher.unitSize * 2,0,Launcher.unitSize * 2);

        titleFont.setLayoutParams(layoutParams);
        titleFont.setText(context.getResources().getString(R.string.tileSetting));
        titleFont.setTextColor(Color.WHITE);
        titleFont.setTextSize(50);
        baseLayout.addView(titleFont);

        LinearLayout subLayout = new LinearLayout(context);
        // The row is one third of the screen width tall, the same as the side of the square
        // preview.
        subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Launcher.screenWidth/3 ));
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        baseLayout.addView(subLayout);

        // The icon box is always sized for a 2x2 grid area, whatever the preview width.
        iconSize = TileLayoutUtils.computeInnerIconSize(2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing);

        RelativeLayout mainTile = new RelativeLayout(context);
        // For example, with gridSpacing 100 and screenWidth 1080, a tileWidth of 400 gives a
        // preview 400 px wide and 360 px tall. Any other width gives a 360 px square.
        if(tileWidth == Launcher.gridSpacing * 4) {
            tileSizePx = Launcher.gridSpacing*4;
            unitSize = Launcher.gridSpacing*4;
            RelativeLayout.LayoutParams mainTileFont = new RelativeLayout.LayoutParams(tileSizePx, Launcher.screenWidth/3);
            mainTileFont.setMargins(Launcher.unitSize,0,0,0);
            mainTile.setLayoutParams(mainTileFont);
            mainTile.setPadding(Launcher.unitSize,Launcher.unitSize,Launcher.unitSize,Launcher.unitSize);

            // The texture is added before tilePreview. RelativeLayout draws later children on top,
            // so the colored preview layer covers it.
            RelativeLayout textureTile = new RelativeLayout(context);
            textureTile.setLayoutParams(new RelativeLayout.LayoutParams(tileSizePx - Launcher.unitSize, (Launcher.screenWidth/3 - Launcher.unitSize)));
            textureTile.setBackgroundResource(R.drawable.texture_rect);
            mainTile.addView(textureTile);
        }else{
            tileSizePx = Launcher.gridSpacing*2;
            unitSize = Launcher.gridSpacing*2;
            RelativeLayout.LayoutParams mainTileFont = new RelativeLayout.LayoutParams(Launcher.screenWidth/3, Launcher.screenWidth/3);
            mainTileFont.setMargins(Launcher.unitSize,0,0,0);
            mainTile.setLayoutParams(mainTileFont);
            mainTile.setPadding(Launcher.unitSize,Launcher.unitSize,Launcher.unitSize,Launcher.unitSize);

            RelativeLayout textureTile = new RelativeLayout(context);
            textureTile.setLayoutParams(new RelativeLayout.LayoutParams((Launcher.screenWidth/3-Launcher.unitSize), (Launcher.screenWidth/3-Launcher.unitSize)));
            textureTile.setBackgroundResource(R.drawable.texture_square);
            mainTile.addView(textureTile);
        }
        subLayout.addView(mainTile);


        // Folder preview: the colored layer holds a grid of the folder's app icons instead of a
        // single icon.
        if("FOLDER".equals(tileType)) {
            tilePreview = new RelativeLayout(context);
            RelativeLayout.LayoutParams tilePreviewFont = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tilePreview.setLayoutParams(tilePreviewFont);
            tilePreview.setBackgroundColor(Color.parseColor(tileColor));
            mainTile.addView(tilePreview);

            // The TILE_FOLDER_LIST tag must hold an ArrayList; any other object makes this raw
            // cast throw.
            ArrayList<FolderItem> folderAppList = (ArrayList) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_LIST);
            // A tileWidth of gridSpacing gives four icons and 2 * gridSpacing gives nine. Anything
            // else, including the wide tile and 0, gives eighteen. With gridSpacing 100 the wide
            // case passes 400 and 200.
            if(tileWidth == Launcher.gridSpacing) {
                TileLayouts.addFourIconGrid(tilePreview, tileSizePx, folderAppList);
            }else if(tileWidth == 2 * Launcher.gridSpacing) {
                TileLayouts.addNineIconGrid(tilePreview, tileSizePx, folderAppList);
            }else {
                TileLayouts.addEighteenIconGrid(tilePreview, tileSizePx, tileSizePx / 2, folderAppList);
            }
        }else {
            // Every type other than FOLDER gets a colored layer with one centered icon.
            tilePreview = new RelativeLayout(context);
            RelativeLayout.LayoutParams tilePreviewFont = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tilePreview.setLayoutParams(tilePreviewFont);
            tilePreview.setBackgroundColor(Color.parseColor(tileColor));
            mainTile.addView(tilePreview);

            iconView = new ImageView(context);
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            iconView.setLayoutParams(iconViewParams);
            // A fixed drawable is set first; loadIconInto is then asked for the icon of the tile's
            // TILE_PKG_NAME.
            iconView.setImageResource(R.drawable.com_android_dialer);
            TileLayoutUtils.loadIconInto(Launcher.appContext,iconView, String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_PKG_NAME)));
            tilePreview.addView(iconView);

            // Placed to the right of the preview inside subLayout, but no children are added to it
            // here.
            LinearLayout optionRow = new LinearLayout(context);
            optionRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            optionRow.setOrientation(LinearLayout.VERTICAL);
            optionRow.setPadding(Launcher.unitSize, 0, Launcher.unitSize, 0);
            optionRow.setGravity(Gravity.TOP);
            subLayout.addView(optionRow);
        }

        // The SIMPLE section relies on iconView having been created by the non-folder branch just
        // above. tileType cannot be null here because it came from String.valueOf.
        if(tileType.equals("SIMPLE")) {
            TextView appHeader = new TextView(context);
            LinearLayout.LayoutParams appHeaderFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appHeader.setLayoutParams(appHeaderFont);
            appHeader.setText(context.getResources().getString(R.string.position));
            appHeader.setTextColor(Color.WHITE);
            appHeader.setGravity(Gravity.CENTER_VERTICAL);
            appHeader.setTextSize(20);
            appHeader.setPadding(Launcher.unitSize*2, Launcher.unitSize, Launcher.unitSize*2, Launcher.unitSize);
            baseLayout.addView(appHeader);

            LinearLayout selectLayout = new LinearLayout(context);
            LinearLayout.LayoutParams selectLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selectLayoutParams.setMargins(Launcher.unitSize*2,0,Launcher.unitSize*2,0);
            selectLayout.setLayoutParams(selectLayoutParams);
            selectLayout.setOrientation(LinearLayout.VERTICAL);
            selectLayout.setPadding(Launcher.unitSize, 0, Launcher.unitSize, 0);
            selectLayout.setBackgroundResource(R.drawable.border_white_square);
            selectLayout.setGravity(Gravity.TOP);
            baseLayout.addView(selectLayout);

            // The list starts collapsed, showing only CENTER.
            centerOption = new TextView(context);
            LinearLayout.LayoutParams centerFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            centerOption.setLayoutParams(centerFont);
            centerOption.setText(context.getResources().getString(R.string.center));
            centerOption.setTextColor(Color.WHITE);
            centerOption.setPadding(Launcher.unitSize, Launcher.unitSize, Launcher.unitSize, Launcher.unitSize);
            selectLayout.addView(centerOption);

            stretchOption = new TextView(context);
            LinearLayout.LayoutParams stretchFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            stretchOption.setLayoutParams(stretchFont);
            stretchOption.setText(context.getResources().getString(R.string.stretch));
            stretchOption.setTextColor(Color.WHITE);
            stretchOption.setPadding(Launcher.unitSize, Launcher.unitSize, Launcher.unitSize, Launcher.unitSize);
            stretchOption.setVisibility(View.GONE);
            selectLayout.addView(stretchOption);

            // If the tile is stored as STRETCH, the list instead shows only STRETCH and the
            // preview icon fills the whole preview layer.
            if("STRETCH".equals(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_ICON_SIZE)))) {
                stretchOption.setVisibility(View.VISIBLE);
                centerOption.setVisibility(View.GONE);
                RelativeLayout.LayoutParams iconViewParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                iconViewParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                iconView.setLayoutParams(iconViewParams2);
            }

            // The two options work as a drop-down: tapping the shown one reveals or hides the other
            centerOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview icon goes back to the iconSize box, centered.
                    RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    iconView.setLayoutParams(iconViewParams);

                    // Starting at 0 with only CENTER shown, a tap reveals STRETCH and sets the
                    // state to 1. Another tap hides STRETCH and resets it to 0. The CENTER choice
                    // is applied on every tap, even one that only expands the list.
                    if(toggleState == 0){
                        stretchOption.setVisibility(View.VISIBLE);
                        toggleState++;
                    }else{
                        stretchOption.setVisibility(View.GONE);
                        toggleState = 0;
                    }

                    // On the live tile, the tag is set and then the first child of the container
                    // is resized. That child must be an ImageView, otherwise the cast throws.
                    HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_ICON_SIZE,"CENTER");
                    ImageView ic = (ImageView) ((RelativeLayout) HomeFragment.selectedTile.getChildAt(0)).getChildAt(0);
                    RelativeLayout.LayoutParams iconViewParams1 = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    iconViewParams1.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    ic.setLayoutParams(iconViewParams1);

                    // A non-empty folder id means the tile lives inside a folder, so its
                    // FolderItem is updated and saved with the folder id. A null tag also fails
                    // the "".equals test and takes this path.
                    if(!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                        updateFolderIconSize("CENTER");
                    }else {
                        // Tiles outside a folder are saved with a null folder id.
                        TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                    }
                }
            });

            stretchOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview icon is stretched to fill the preview layer.
                    RelativeLayout.LayoutParams iconViewParams3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    iconViewParams3.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    iconView.setLayoutParams(iconViewParams3);

                    // When expanded (state 1), a tap here hides CENTER, leaving only STRETCH. When
                    // collapsed with only STRETCH shown (state 0), a tap reveals CENTER and sets
                    // the state to 1.
                    if(toggleState > 0){
                        centerOption.setVisibility(View.GONE);
                        toggleState = 0;
                    }else{
                        centerOption.setVisibility(View.VISIBLE);
                        toggleState++;
                    }

                    // Mirrors the CENTER listener, but the live icon fills its container.
                    HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_ICON_SIZE,"STRETCH");
                    ImageView ic2 = (ImageView) ((RelativeLayout) HomeFragment.selectedTile.getChildAt(0)).getChildAt(0);
                    RelativeLayout.LayoutParams iconViewParams4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    iconViewParams4.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    ic2.setLayoutParams(iconViewParams4);
                    if(!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))){
                        updateFolderIconSize("STRETCH");
                    }else {
                        TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                    }
                }
            });

            // App-binding row. The whole row is the tap target.
            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.setLayoutParams(buttonLayoutParams);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.TOP);
            baseLayout.addView(buttonLayout);

            TextView appBind = new TextView(context);
            LinearLayout.LayoutParams appBindFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appBind.setLayoutParams(appBindFont);
            appBind.setText(context.getResources().getString(R.string.bindApp));
            appBind.setTextColor(Color.WHITE);
            appBind.setTextSize(20);
            appBind.setGravity(Gravity.CENTER_VERTICAL);
            appBind.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
            buttonLayout.addView(appBind);

            appNameText = new TextView(context);
            LinearLayout.LayoutParams appNameFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appNameText.setLayoutParams(appNameFont);
            appNameText.setText(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME)));
            appNameText.setTextColor(Color.parseColor("#808080"));
            appNameText.setGravity(Gravity.CENTER_VERTICAL);
            appNameText.setPadding(Launcher.unitSize*2,0,Launcher.unitSize,Launcher.unitSize);
            buttonLayout.addView(appNameText);
            // BindAppActivity is started without extras and without waiting for a result.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TileSettingActivity.this, BindAppActivity.class));
                }
            });
        }

        // Folder tiles get a rename row instead of app binding.
        if("FOLDER".equals((tileType))){
            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.setLayoutParams(buttonLayoutParams);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.TOP);
            baseLayout.addView(buttonLayout);

            TextView folderName = new TextView(context);
            LinearLayout.LayoutParams folderNameFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            folderName.setLayoutParams(folderNameFont);
            folderName.setText(context.getResources().getString(R.string.folderName));
            folderName.setTextColor(Color.WHITE);
            folderName.setTextSize(20);
            folderName.setGravity(Gravity.CENTER_VERTICAL);
            folderName.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
            buttonLayout.addView(folderName);

            folderNameText = new TextView(context);
            LinearLayout.LayoutParams folderNameTextFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            folderNameText.setLayoutParams(folderNameTextFont);
            folderNameText.setText(tileName);
            folderNameText.setTextColor(Color.parseColor("#808080"));
            folderNameText.setGravity(Gravity.CENTER_VERTICAL);
            folderNameText.setPadding(Launcher.unitSize*2, 0, Launcher.unitSize, Launcher.unitSize);
            buttonLayout.addView(folderNameText);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the tile name as read in onCreate, together with this
                    // activity.
                    FolderRenameDialog dialog = new FolderRenameDialog(tileName, TileSettingActivity.this);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    // Clearing FLAG_DIM_BEHIND keeps the settings screen undimmed behind the
                    // centered dialog.
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    dialog.show();
                }
            });
        }

        // These widget types get only the app-binding row, built the same way as for SIMPLE tiles.
        if("PEOPLE".equals(tileType) || "GALLERY_TILE".equals(tileType) || "CALENDER".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "DIGITALCLOCK".equals(tileType)) {
            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.setLayoutParams(buttonLayoutParams);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.TOP);
            baseLayout.addView(buttonLayout);

            TextView appBind = new TextView(context);
            LinearLayout.LayoutParams appBindFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appBind.setLayoutParams(appBindFont);
            appBind.setText(context.getResources().getString(R.string.bindApp));
            appBind.setTextColor(Color.WHITE);
            appBind.setTextSize(20);
            appBind.setGravity(Gravity.CENTER_VERTICAL);
            appBind.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
            buttonLayout.addView(appBind);

            appNameText = new TextView(context);
            LinearLayout.LayoutParams appNameFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appNameText.setLayoutParams(appNameFont);
            appNameText.setText(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME)));
            appNameText.setTextColor(Color.parseColor("#808080"));
            appNameText.setGravity(Gravity.CENTER_VERTICAL);
            appNameText.setPadding(Launcher.unitSize*2, 0, Launcher.unitSize, Launcher.unitSize);
            buttonLayout.addView(appNameText);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TileSettingActivity.this, BindAppActivity.class));
                }
            });
        }
        // Weather tiles get the app-binding row plus a row that opens WeatherActivity.
        if("WEATHER".equals(tileType))    {
            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.setLayoutParams(buttonLayoutParams);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.TOP);
            baseLayout.addView(buttonLayout);

            TextView appBind = new TextView(context);
            LinearLayout.LayoutParams appBindFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appBind.setLayoutParams(appBindFont);
            appBind.setText(context.getResources().getString(R.string.bindApp));
            appBind.setTextColor(Color.WHITE);
            appBind.setTextSize(20);
            appBind.setGravity(Gravity.CENTER_VERTICAL);
            appBind.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
            buttonLayout.addView(appBind);

            appNameText = new TextView(context);
            LinearLayout.LayoutParams appNameFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appNameText.setLayoutParams(appNameFont);
            appNameText.setText(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME)));
            appNameText.setTextColor(Color.parseColor("#808080"));
            appNameText.setGravity(Gravity.CENTER_VERTICAL);
            appNameText.setPadding(Launcher.unitSize*2, 0, Launcher.unitSize, Launcher.unitSize);
            buttonLayout.addView(appNameText);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TileSettingActivity.this, BindAppActivity.class));
                }
            });

            LinearLayout weatherLayout = new LinearLayout(context);
            LinearLayout.LayoutParams weatherLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            weatherLayout.setLayoutParams(weatherLayoutParams);
            weatherLayout.setOrientation(LinearLayout.VERTICAL);
            weatherLayout.setGravity(Gravity.TOP);
            baseLayout.addView(weatherLayout);

            TextView weatherText = new TextView(context);
            LinearLayout.LayoutParams weatherTextFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            weatherText.setLayoutParams(weatherTextFont);
            weatherText.setText(context.getResources().getString(R.string.weatherSetting));
            weatherText.setTextColor(Color.WHITE);
            weatherText.setTextSize(20);
            weatherText.setGravity(Gravity.CENTER_VERTICAL);
            weatherText.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
            weatherLayout.addView(weatherText);

            weatherHintText = new TextView(context);
            LinearLayout.LayoutParams weatherHintTextFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            weatherHintText.setLayoutParams(weatherHintTextFont);
            weatherHintText.setText(context.getResources().getString(R.string.clickToChangeWeather));
            weatherHintText.setTextColor(Color.parseColor("#808080"));
            weatherHintText.setGravity(Gravity.CENTER_VERTICAL);
            weatherHintText.setPadding(Launcher.unitSize*2, 0, Launcher.unitSize, Launcher.unitSize);
            weatherLayout.addView(weatherHintText);
            weatherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TileSettingActivity.this, WeatherActivity.class));
                }
            });
        }

        // The color and transparency controls are added for every tile type.
        LinearLayout buttonLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout2.setLayoutParams(buttonLayoutParams2);
        buttonLayout2.setOrientation(LinearLayout.VERTICAL);
        buttonLayout2.setGravity(Gravity.TOP);
        baseLayout.addView(buttonLayout2);

        TextView colorHeader = new TextView(context);
        LinearLayout.LayoutParams colorHeaderFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        colorHeader.setLayoutParams(colorHeaderFont);
        colorHeader.setText(context.getResources().getString(R.string.backgroundColor));
        colorHeader.setTextColor(Color.WHITE);
        colorHeader.setTextSize(20);
        colorHeader.setGravity(Gravity.CENTER_VERTICAL);
        colorHeader.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
        buttonLayout2.addView(colorHeader);

        colorPreview = new TextView(context);
        // The swatch is a fixed 40 by 40 raw pixels and is not scaled by unitSize.
        LinearLayout.LayoutParams colorPreviewParams = new LinearLayout.LayoutParams(40,40);
        colorPreviewParams.setMargins(Launcher.unitSize*2, Launcher.unitSize, Launcher.unitSize, Launcher.unitSize);
        colorPreview.setLayoutParams(colorPreviewParams);
        colorPreview.setBackgroundColor(Color.parseColor(tileColor));
        colorPreview.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout2.addView(colorPreview);
        // ColorChangeActivity is started without waiting for a result; this screen does not
        // refresh the swatch itself.
        buttonLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TileSettingActivity.this, ColorChangeActivity.class));
            }
        });

        // The transparency header, value text and seek bar sit directly in baseLayout, below the
        // color row.
        TextView transHeader = new TextView(context);
        LinearLayout.LayoutParams transHeaderFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transHeader.setLayoutParams(transHeaderFont);
        transHeader.setText(context.getResources().getString(R.string.transparency));
        transHeader.setTextColor(Color.WHITE);
        transHeader.setTextSize(20);
        transHeader.setGravity(Gravity.CENTER_VERTICAL);
        transHeader.setPadding(Launcher.unitSize*2, Launcher.unitSize, 0, 0);
        baseLayout.addView(transHeader);

        transparencyValue = new TextView(context);
        LinearLayout.LayoutParams transparencyValueFont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencyValue.setLayoutParams(transparencyValueFont);
        // This placeholder is overwritten with the tile's real percentage a few steps later.
        transparencyValue.setText("0");
        transparencyValue.setTextColor(Color.parseColor("#808080"));
        transparencyValue.setGravity(Gravity.CENTER_VERTICAL);
        transparencyValue.setPadding(Launcher.unitSize*2, 0, Launcher.unitSize, Launcher.unitSize);
        baseLayout.addView(transparencyValue);

        transparencySeekBar = new SeekBar(context);
        LinearLayout.LayoutParams transparencySeekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencySeekBarParams.setMargins(Launcher.unitSize, 0, 0, Launcher.unitSize);
        transparencySeekBar.setLayoutParams(transparencySeekBarParams);
        transparencySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.style));
        transparencySeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        baseLayout.addView(transparencySeekBar);

        // The alpha byte of the "#AARRGGBB" tile color drives the seek bar
        int percent = TileLayoutUtils.hexAlphaToPercent(tileColor.substring(1,3));
        // SeekBar's default maximum is 100, so the percentage is expected in the range 0 to 100.
        // setProgress runs before the listener is attached, so no callback fires, selectedColor
        // stays null, and the value text has to be set by hand.
        transparencySeekBar.setProgress(percent);
        transparencyValue.setText(""+percent);

        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For tileColor "#80FF0000", the part "FF0000" is kept and the new alpha pair from
                // percentToHexAlpha is put in front. The color part always comes from tileColor as
                // read in onCreate.
                selectedColor = "#" + TileLayoutUtils.percentToHexAlpha(progress) + tileColor.substring(3);
                progressValue = progress;
                // While the thumb is dragged, only the preview changes; the live tile is untouched
                // until the finger is lifted.
                tilePreview.setBackgroundColor(Color.parseColor(selectedColor));
                transparencyValue.setText(""+progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A touch that never moved the thumb built no colour, so the tile stays as it is.
                if (selectedColor == null) return;
                // On release, the new color is applied to the live tile and its tag, then saved
                // either through its folder or directly.
                HomeFragment.selectedTile.getChildAt(0).setBackgroundColor(Color.parseColor(selectedColor));
                HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_COLOR, selectedColor);
                if(!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))){
                    updateFolderColor(selectedColor);
                }else {
                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                }
            }
        });

        // baseLayout becomes the scroll content, and the ScrollView is what setContentView
        // receives.
        bkLayout.addView(baseLayout);
        return bkscroll;
    }

    /**
     * Writes the new color into this tile's FolderItem in the folder list held on the folder tile
     * in the grid, then saves. The TILE_NO tag must be an Integer, because the unboxing cast fails
     * on null or on another type.
     */
    public void updateFolderColor(String selectedColor){
        int tileNum = (Integer) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NO);
        String folderIdStr = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        // With an empty folder id there is no folder to patch, so the method returns without
        // saving anything.
        if("".equals(folderIdStr))
            return;

        // Scans the top-level grid children. Children that are not RelativeLayouts are skipped,
        // and each one checked must have a RelativeLayout as its first child.
        final int tilesCount = HomeFragment.tileGrid.getChildCount();
        for (int i = 0; i < tilesCount; i++) {
            if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout gridChild = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                RelativeLayout tileContainer = (RelativeLayout) gridChild.getChildAt(0);
                // equals compares the id string with the tag object, so only a String tag with the
                // same text matches.
                if("FOLDER".equals(tileContainer.getTag(R.string.TILE_TYPE)) && folderIdStr.equals(tileContainer.getTag(R.string.TILE_FOLDER_ID))) {
                    ArrayList<FolderItem> folderList = (ArrayList<FolderItem>) tileContainer.getTag(R.string.TILE_FOLDER_LIST);
                    // Only the first FolderItem whose tile number matches gets the color; any
                    // later duplicates are left unchanged.
                    for (int k = 0; k < folderList.size(); k++) {
                        if (tileNum == folderList.get(k).getTileNo()) {
                            folderList.get(k).setColor(selectedColor);
                            break;
                        }
                    }
                    // The list is the same object that was read, stored back under the same key.
                    tileContainer.setTag(R.string.TILE_FOLDER_LIST, folderList);
                    // Stops at the first folder with a matching id.
                    break;
                }
            }
        }
        // The save runs with the folder id even when no folder or item matched.
        TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderIdStr);
    }

    /**
     * Same search as updateFolderColor, but it stores the icon-size word, CENTER or STRETCH as
     * sent by the option listeners.
     */
    public void updateFolderIconSize(String selectedSize){
        int tileNum = (Integer) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NO);
        String folderIdStr = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        if("".equals(folderIdStr))
            return;
        final int tilesCount = HomeFragment.tileGrid.getChildCount();
        for (int i = 0; i < tilesCount; i++) {
            if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout gridChild = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                RelativeLayout tileContainer = (RelativeLayout) gridChild.getChildAt(0);
                if("FOLDER".equals(tileContainer.getTag(R.string.TILE_TYPE)) && folderIdStr.equals(tileContainer.getTag(R.string.TILE_FOLDER_ID))) {
                    ArrayList<FolderItem> folderList = (ArrayList<FolderItem>) tileContainer.getTag(R.string.TILE_FOLDER_LIST);
                    // Only the first FolderItem with the matching tile number is changed.
                    for (int k = 0; k < folderList.size(); k++) {
                        if (tileNum == folderList.get(k).getTileNo()) {
                            folderList.get(k).setIconSize(selectedSize);
                            break;
                        }
                    }
                    tileContainer.setTag(R.string.TILE_FOLDER_LIST, folderList);
                    break;
                }
            }
        }
        // As in updateFolderColor, the save runs even if nothing in the grid matched.
        TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderIdStr);
    }

    /**
     * Keeps the default back behavior. Icon-size taps and seek-bar releases have already been
     * saved by then, so nothing is committed here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
