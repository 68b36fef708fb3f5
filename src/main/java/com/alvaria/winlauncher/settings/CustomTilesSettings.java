/*
 * Runs a picker screen where the user chooses one of six special home-screen tiles (analog clock,
 * digital clock, calendar, weather, people, gallery), previews it, and adds it to the launcher's
 * tile grid. onCreate reads the saved tiles and the next tile number from ThemeDatabase, works out
 * where the new tile will sit, and builds all six TileInfo records at once. Each option click sets
 * selectedType, redraws the preview strip and, for every type but people, builds the real tile
 * view ahead of time. OK refuses a type already on the grid; otherwise it stores the tile, adds
 * the view to HomeFragment.tileGrid, and closes both this screen and the settings screen.
 */
package com.alvaria.winlauncher.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.ThemeDatabase;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.tiles.AnalogClockTile;
import com.alvaria.winlauncher.tiles.ClockTile;
import com.alvaria.winlauncher.tiles.DateTile;
import com.alvaria.winlauncher.tiles.PeopleTileFactory;
import com.alvaria.winlauncher.tiles.TileBuilder;
import com.alvaria.winlauncher.tiles.WeatherTile;

import java.util.List;

/**
 * Touch handling for every button and option on the screen goes through the single onClick below,
 * which tells them apart by comparing view references.
 */
public class CustomTilesSettings  extends Activity implements View.OnClickListener {

    RelativeLayout mainLayout;
    LinearLayout mainContainer;
    TextView headingText, okText, cancelText;
    RadioButton analogClockRadio, digitalClockRadio, calendarRadio, weatherRadio ,peopleRadio, galleryRadio;
    Context context;
    RelativeLayout demoLayout, previewLayout, tileView;
    /**
     * Snapshot of the saved tiles taken once in onCreate. onClick checks it for duplicate types;
     * that is enough because a successful insert always finishes the activity.
     */
    List<FolderItem> tiles;
    /**
     * Content height of the home grid when the screen opened. It is the vertical offset passed to
     * every createTileLayout call and the base for the row stored in each TileInfo.
     */
    int tilePosition;

    /**
     * All six records are built in onCreate with the same tile number and grid cell. At most one
     * is ever inserted, because the activity finishes straight after any insert.
     */
    TileInfo analogClockTile;
    TileInfo digitalClockTile;
    TileInfo calendarTile;
    TileInfo weatherTile;
    TileInfo galleryTile;
    PeopleTileInfo peopleTile;
    /**
     * Stays null until an option is clicked; OK with null only shows a toast. It also decides
     * which of the six records onClick inserts.
     */
    String selectedType = null;

    /**
     * Sets up the window, scales the heading and preview areas from Launcher's shared size values,
     * wires the click listener, and prepares the candidate tile records.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below; once content is set,
        // Android rejects the request with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first. Both calls exist only from Lollipop on.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.custom_tiles);

        context = this;

        mainLayout = findViewById(R.id.mainRlCustomTile);
        mainLayout.setBackgroundColor(Color.BLACK);


        mainContainer = findViewById(R.id.mainLlCustomTile);

        headingText = findViewById(R.id.headingLayoutText);
        RelativeLayout.LayoutParams headingTextLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin is one unitSize and the top and bottom margins are two, so the heading
        // scales with the launcher's grid unit rather than fixed pixels.
        headingTextLayoutParam.setMargins(Launcher.unitSize, Launcher.unitSize*2, 0, Launcher.unitSize*2);
        headingText.setLayoutParams(headingTextLayoutParam);

        demoLayout = findViewById(R.id.tileDemoLL);
        // The demo strip is three grid spacings tall, enough to hold a preview two spacings high
        // with room left over.
        RelativeLayout.LayoutParams demoLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Launcher.gridSpacing*3));
        demoLayoutParam.addRule(RelativeLayout.BELOW,headingText.getId());
        demoLayout.setLayoutParams(demoLayoutParam);

        previewLayout = new RelativeLayout(context);
        // The preview starts at the 4×2 size used by most tiles. Each option click resets it to
        // 2×2 or 4×2, because the same previewLayout is reused for every choice.
        RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*4), (Launcher.gridSpacing*2));
        previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
        // setMargins takes raw pixels, so this 20 px inset does not scale with screen density the
        // way the gridSpacing-based sizes do.
        previewLayoutParam.setMargins(20,0,0,0);
        previewLayout.setLayoutParams(previewLayoutParam);
        demoLayout.addView(previewLayout);


        okText = findViewById(R.id.okTv);
        cancelText = findViewById(R.id.cancelTv);

        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);


        analogClockRadio = findViewById(R.id.analogClockTileTv);
        analogClockRadio.setOnClickListener(this);
        digitalClockRadio = findViewById(R.id.digitalClockTileTv);
        digitalClockRadio.setOnClickListener(this);
        calendarRadio = findViewById(R.id.calenderTileTv);
        calendarRadio.setOnClickListener(this);
        weatherRadio = findViewById(R.id.weatherTileTv);
        weatherRadio.setOnClickListener(this);
        peopleRadio = findViewById(R.id.peopleTileTv);
        peopleRadio.setOnClickListener(this);
        galleryRadio = findViewById(R.id.galleryTileTv);
        galleryRadio.setOnClickListener(this);

        // The database is opened and closed around the two reads, and the same pattern is repeated
        // around each insert in onClick.
        ThemeDatabase database = new ThemeDatabase(context);
        database.open();
        tiles = database.getCurrentTiles();
        // One more than the highest stored tile number, so the new tile gets a number no saved
        // tile uses yet.
        int maxTileNo = database.getMaxTileNo() + 1;
        database.close();
        // Measures the grid's current children without the flag that createTileLayout and the row
        // value depend on. The new tile is therefore placed below what is already there.
        tilePosition = TileLayoutUtils.getContentHeight(HomeFragment.tileGrid.getChildCount(),false,HomeFragment.tileGrid);

        // grid column and row where the new tile is placed
        int column=Launcher.tileSize/Launcher.gridSpacing;
        // Both divisions truncate. For example, with tileSize 300, gridSpacing 100 and
        // tilePosition 720, column is 3 and row is (720 - 300) / 100 = 4.
        int row=(tilePosition - Launcher.tileSize)/Launcher.gridSpacing;

        // The stored color is given to Color.parseColor, which throws IllegalArgumentException on
        // a string it cannot parse. The same value is also stored as each tile's background color.
        String color = Launcher.preferences.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");
        previewLayout.setBackgroundColor(Color.parseColor(color));

        // The 2,2 and 4,2 pairs match the gridSpacing multiples used for the previews and real
        // tile layouts: 2×2 for the analog clock and people tiles, 4×2 for the rest. Package
        // fields hold one or more package names joined by '|'.
        analogClockTile = new TileInfo(maxTileNo, "ANALOGCLOCK", column, row, 2, 2, 1, 1,1, color, "Clock", "com.android.deskclock", "CENTER", "");
        digitalClockTile = new TileInfo(maxTileNo, "DIGITALCLOCK", column, row, 4, 2, 1, 1,1, color, "Clock", "com.android.deskclock", "CENTER", "");
        calendarTile = new TileInfo(maxTileNo, "CALENDER", column, row, 4, 2, 1, 1,1,  color, "Calendar", "com.android.calendar|com.google.android.calendar", "CENTER", "");
        weatherTile = new TileInfo(maxTileNo, "WEATHER", column, row, 4, 2, 1, 1,1,  color, "Settings", "com.android.settings", "CENTER", "");
        galleryTile = new TileInfo(maxTileNo, "GALLERY_TILE", column, row, 4, 2, 1, 1,1,  color, "Gallery", "com.miui.gallery|com.cyngn.gallerynext|com.sec.android.gallery3d", "CENTER", "");
        // The people record is a PeopleTileInfo rather than a TileInfo, and its ninth argument is
        // 0 where the other five records pass 1.
        peopleTile = new PeopleTileInfo(maxTileNo, "PEOPLE", column, row, 2, 2, 1, 1,0, color, "Contacts", "com.android.contacts|com.android.dialer", "CENTER", "");


    }

    /**
     * Dispatches on which view was clicked. OK validates and commits the current selection, cancel
     * closes only this screen, and each option builds its preview and records selectedType.
     */
    @Override
    public void onClick(View v) {
            if (v ==  okText ){

                // selectedType must have been set by an option click first; the toast covers OK
                // pressed with nothing chosen.
                if(selectedType != null){
                    switch (selectedType) {
                        case "ANALOGCLOCK":
                            // Linear scan of the onCreate snapshot; finding any tile of the same
                            // type blocks the insert. The other five cases repeat this check with
                            // their own type string and message.
                            boolean isTileExist = false;
                            for (int i = 0; i < tiles.size(); i++) {
                                FolderItem tile = tiles.get(i);
                                if (tile.getTileType().equals("ANALOGCLOCK")) {
                                    isTileExist = true;
                                    break;
                                }
                            }

                            if (isTileExist) {
                                Toast.makeText(context, getResources().getString(R.string.cannotAddAnalogClockTile), Toast.LENGTH_LONG).show();
                            }else {
                                // Opened on Launcher.appContext rather than this activity, which
                                // is finished right after this block.
                                ThemeDatabase database = new ThemeDatabase(Launcher.appContext);
                                database.open();
                                database.insertTile(analogClockTile);
                                database.close();
                                // tileView was already built by the analog clock option click,
                                // laid out 2×2 at tilePosition, so OK only attaches it.
                                HomeFragment.tileGrid.addView(tileView);
                                // Runs after addView so the grid height is recomputed with the new
                                // child in place.
                                TileLayoutUtils.updateGridHeight(false, 0);
                                // Switches the launcher pager to page 0 before both screens close.
                                Launcher.pager.setCurrentItem(0);
                                this.finish();
                                // Also finishes the settings screen through its static activity
                                // reference, so the user goes straight back to the launcher rather
                                // than to settings.
                                SettingsActivity.activity.finish();
                            }
                            break;

                        case "DIGITALCLOCK":

                            boolean isDigitalTileExist = false;
                            for (int i = 0; i < tiles.size(); i++) {
                                FolderItem tile = tiles.get(i);
                                if (tile.getTileType().equals("DIGITALCLOCK")) {
                                    isDigitalTileExist = true;
                                    break;
                                }
                            }

                            if (isDigitalTileExist) {
                                // Same flow as the analog case; only the type string, message
                                // resource and inserted record differ, and tileView is the 4×2
                                // view built by the digital clock option.
                                Toast.makeText(context, getResources().getString(R.string.cannotAddDigitalClockTile), Toast.LENGTH_LONG).show();
                            }else {
                                ThemeDatabase database = new ThemeDatabase(Launcher.appContext);
                                database.open();
                                database.insertTile(digitalClockTile);
                                database.close();
                                HomeFragment.tileGrid.addView(tileView);
                                TileLayoutUtils.updateGridHeight(false, 0);
                                Launcher.pager.setCurrentItem(0);
                                this.finish();
                                SettingsActivity.activity.finish();
                            }
                            break;

                        case "CALENDER":
                            boolean iscalendarTileExist = false;
                            for (int i = 0; i < tiles.size(); i++) {
                                FolderItem tile = tiles.get(i);
                                if (tile.getTileType().equals("CALENDER")) {
                                    iscalendarTileExist = true;
                                    break;
                                }
                            }

                            if (iscalendarTileExist) {
                                // The type string "CALENDER" must match the one used in the
                                // calendar TileInfo and in selectedType for the duplicate check to
                                // find an existing calendar tile.
                                Toast.makeText(context, getResources().getString(R.string.cannotAddCalenderTile), Toast.LENGTH_LONG).show();
                            }else {
                                ThemeDatabase database = new ThemeDatabase(Launcher.appContext);
                                database.open();
                                database.insertTile(calendarTile);
                                database.close();
                                HomeFragment.tileGrid.addView(tileView);
                                TileLayoutUtils.updateGridHeight(false, 0);
                                Launcher.pager.setCurrentItem(0);
                                this.finish();
                                SettingsActivity.activity.finish();
                            }
                            break;

                        case "WEATHER":

                            boolean isWeatherTileExist = false;
                            for (int i = 0; i < tiles.size(); i++) {
                                FolderItem tile = tiles.get(i);
                                if (tile.getTileType().equals("WEATHER")) {
                                    isWeatherTileExist = true;
                                    break;
                                }
                            }

                            if (isWeatherTileExist) {
                                Toast.makeText(context, getResources().getString(R.string.cannotAddWeatherTile), Toast.LENGTH_LONG).show();
                            }else {
                                ThemeDatabase database = new ThemeDatabase(Launcher.appContext);
                                database.open();
                                database.insertTile(weatherTile);
                                database.close();
                                HomeFragment.tileGrid.addView(tileView);
                                TileLayoutUtils.updateGridHeight(false, 0);
                                Launcher.pager.setCurrentItem(0);
                                this.finish();
                                SettingsActivity.activity.finish();
                            }

                            break;
                        case "PEOPLE":


                            boolean ispeopleTileExist = false;
                            for (int i = 0; i < tiles.size(); i++) {
                                FolderItem tile = tiles.get(i);
                                if (tile.getTileType().equals("PEOPLE")) {
                                    ispeopleTileExist = true;
                                    break;
                                }
                            }

                            if (ispeopleTileExist) {
                                Toast.makeText(context, getResources().getString(R.string.cannotAddPeopleTile), Toast.LENGTH_LONG).show();
                            }else {
                                ThemeDatabase database = new ThemeDatabase(Launcher.appContext);
                                database.open();
                                database.insertTile(peopleTile);
                                database.close();
                                // Unlike the other types, the people tile view is built only here
                                // at commit time, and which builder is used depends on API level
                                // and, on M and later, a stored permission flag.
                                if( Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                        // On M and later, the live contacts tile is used only when
                                        // the stored flag says permissions were granted. Otherwise
                                        // the tile falls back to HomeFragment's static people
                                        // tile, built on the launcher's context like the rest.
                                        if( Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",false)){
                                            PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                                            tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*2),(Launcher.gridSpacing*2),Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                                            tileView.addView(peopleTileFactory.createPeopleTile(Launcher.appContext,peopleTile));
                                            tileView.setOnTouchListener(new HomeFragment());
                                        }else{
                                            tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*2),(Launcher.gridSpacing*2),Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                                            tileView.addView(HomeFragment.createTile(Launcher.appContext,peopleTile));
                                            tileView.setOnTouchListener(new HomeFragment());
                                        }
                                    }else{
                                        // Between HONEYCOMB and M, PeopleTileFactory's live tile
                                        // is always used and no permission flag is consulted.
                                        PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                                        tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*2),(Launcher.gridSpacing*2),Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                                        tileView.addView(peopleTileFactory.createPeopleTile(Launcher.appContext,peopleTile));
                                        tileView.setOnTouchListener(new HomeFragment());
                                    }
                                }else{
                                    // Below HONEYCOMB the people tile always uses
                                    // HomeFragment.createTile, the same builder as the M-and-later
                                    // case without the permission flag.
                                    tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*2),(Launcher.gridSpacing*2),Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                                    tileView.addView(HomeFragment.createTile(Launcher.appContext,peopleTile));
                                    tileView.setOnTouchListener(new HomeFragment());
                                }
                                // Whatever view the branches above produced replaces any tileView
                                // left over from an earlier option click, so the grid gets the
                                // people tile.
                                HomeFragment.tileGrid.addView(tileView);

                                TileLayoutUtils.updateGridHeight(false, 0);
                                Launcher.pager.setCurrentItem(0);
                                this.finish();
                                SettingsActivity.activity.finish();
                            }
                            break;
                        case "GALLERY_TILE":
                            boolean isgalleryTileExist = false;
                            for (int i = 0; i < tiles.size(); i++) {
                                FolderItem tile = tiles.get(i);
                                if (tile.getTileType().equals("GALLERY_TILE")) {
                                    isgalleryTileExist = true;
                                    break;
                                }
                            }

                            if (isgalleryTileExist) {
                                Toast.makeText(context, getResources().getString(R.string.cannotAddGalleryTile), Toast.LENGTH_LONG).show();
                            }else {
                                ThemeDatabase database = new ThemeDatabase(Launcher.appContext);
                                database.open();
                                database.insertTile(galleryTile);
                                database.close();
                                HomeFragment.tileGrid.addView(tileView);
                                TileLayoutUtils.updateGridHeight(false, 0);
                                Launcher.pager.setCurrentItem(0);
                                this.finish();
                                SettingsActivity.activity.finish();
                            }
                            break;
                    }
                }else{
                    // Reached only when OK is pressed before any option has been chosen.
                    Toast.makeText(context,"please select one option after click ok to add tile",Toast.LENGTH_LONG).show();
                }
            }else if( v ==  cancelText){
                // Closes only this screen; nothing has been written to the database or added to
                // the grid at this point.
                this.finish();
            }else if(v == analogClockRadio){
                if(analogClockTile != null){
                    // Clears the previous preview and shrinks the shared preview box to 2×2 to
                    // match the analog clock tile.
                    previewLayout.removeAllViews();
                    RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*2), (Launcher.gridSpacing*2));
                    previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                    previewLayoutParam.setMargins(20,0,0,0);
                    previewLayout.setLayoutParams(previewLayoutParam);

                    // One factory produces two separate views because a View can have only one
                    // parent: one for the preview box and one for the home grid.
                    AnalogClockTile analogClockFactory = new AnalogClockTile();
                    previewLayout.addView(analogClockFactory.createAnalogClockTile(context,analogClockTile));

                    // The grid view is built on Launcher.appContext because it stays in
                    // HomeFragment.tileGrid after this activity finishes, while the preview uses
                    // the activity context and goes away with it.
                    tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*2),Launcher.gridSpacing*2,Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                    tileView.addView(analogClockFactory.createAnalogClockTile(Launcher.appContext,analogClockTile));
                    // Each grid tile gets a new HomeFragment instance as its touch listener, as
                    // the tile views added elsewhere in this file do.
                    tileView.setOnTouchListener(new HomeFragment());
                    // Set last, after both views exist, so OK only ever sees a type whose tileView
                    // has been built.
                    selectedType = "ANALOGCLOCK";

                }
            }else if(v == digitalClockRadio){
                if(digitalClockTile != null){
                    // Resets the shared preview box to 4×2, since an earlier analog or people
                    // choice may have shrunk it to 2×2.
                    RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*4), (Launcher.gridSpacing*2));
                    previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                    previewLayoutParam.setMargins(20,0,0,0);
                    previewLayout.setLayoutParams(previewLayoutParam);

                    previewLayout.removeAllViews();
                    ClockTile clockFactory = new ClockTile();
                    previewLayout.addView(clockFactory.createClockTile(context,digitalClockTile));

                    // The 4×2 grid view is built now and attached only if OK passes the duplicate
                    // check. Choosing another option replaces it.
                    tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*4),Launcher.gridSpacing*2,Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                    tileView.addView(clockFactory.createClockTile(Launcher.appContext,digitalClockTile));
                    tileView.setOnTouchListener(new HomeFragment());


                    selectedType = "DIGITALCLOCK";
                }
            }else if(v == calendarRadio){
                if(calendarTile != null){
                    // Same pattern as the digital clock: a 4×2 preview on the activity context and
                    // a separate 4×2 grid view on the launcher's context.
                    RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*4), (Launcher.gridSpacing*2));
                    previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                    previewLayoutParam.setMargins(20,0,0,0);
                    previewLayout.setLayoutParams(previewLayoutParam);


                    previewLayout.removeAllViews();
                    DateTile dateFactory = new DateTile();
                    previewLayout.addView(dateFactory.createDateTile(context,calendarTile));


                    tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*4),Launcher.gridSpacing*2,Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                    tileView.addView(dateFactory.createDateTile(Launcher.appContext,calendarTile));
                    tileView.setOnTouchListener(new HomeFragment());

                    selectedType = "CALENDER";
                }
            }else if(v == weatherRadio){
                if(weatherTile != null){
                    // Same 4×2 pattern, with WeatherTile building both views.
                    RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*4), (Launcher.gridSpacing*2));
                    previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                    previewLayoutParam.setMargins(20,0,0,0);
                    previewLayout.setLayoutParams(previewLayoutParam);

                    previewLayout.removeAllViews();
                    WeatherTile weatherFactory = new WeatherTile();
                    previewLayout.addView(weatherFactory.createTile(context,weatherTile));

                    tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*4),Launcher.gridSpacing*2,Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                    tileView.addView(weatherFactory.createTile(Launcher.appContext,weatherTile));
                    tileView.setOnTouchListener(new HomeFragment());

                    selectedType = "WEATHER";
                }
            }else if(v == peopleRadio){
                // The people preview mirrors the builder chosen at commit time. Where the live
                // factory tile will be used, a static factory preview is shown; otherwise the
                // local createPeopleView rendering is shown.
                if( Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // Reads the same stored flag that the OK branch checks, so the preview and
                        // the tile added to the grid come from the same path.
                        if( Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",false)){
                            previewLayout.removeAllViews();
                            PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                            previewLayout.addView(peopleTileFactory.createStaticPeopleTile(context,peopleTile));
                        }else{
                            previewLayout.removeAllViews();
                            previewLayout.addView(createPeopleView(context,peopleTile));
                        }
                        // The people tile is 2×2, so the preview box is resized in every branch;
                        // here it happens after the content is swapped.
                        RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*2), (Launcher.gridSpacing*2));
                        previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                        previewLayoutParam.setMargins(20,0,0,0);
                        previewLayout.setLayoutParams(previewLayoutParam);
                    }else{
                        RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*2), (Launcher.gridSpacing*2));
                        previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                        previewLayoutParam.setMargins(20,0,0,0);
                        previewLayout.setLayoutParams(previewLayoutParam);

                        previewLayout.removeAllViews();
                        PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                        previewLayout.addView(peopleTileFactory.createStaticPeopleTile(context,peopleTile));
                    }
                }else{
                    // Below HONEYCOMB the preview always uses createPeopleView, matching the
                    // HomeFragment.createTile fallback used at commit.
                    RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*2), (Launcher.gridSpacing*2));
                    previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                    previewLayoutParam.setMargins(20,0,0,0);
                    previewLayout.setLayoutParams(previewLayoutParam);

                    previewLayout.removeAllViews();
                    previewLayout.addView(createPeopleView(context,peopleTile));
                }
                selectedType = "PEOPLE";
            }else if(v == galleryRadio){
                if(galleryTile != null) {
                    // Gallery follows the same 4×2 pattern, with the general TileBuilder building
                    // both the preview and the grid view.
                    RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams((Launcher.gridSpacing*4), (Launcher.gridSpacing*2));
                    previewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,demoLayout.getId());
                    previewLayoutParam.setMargins(20,0,0,0);
                    previewLayout.setLayoutParams(previewLayoutParam);

                    previewLayout.removeAllViews();
                    TileBuilder tileBuilder = new TileBuilder();
                    previewLayout.addView(tileBuilder.createTileView(context,galleryTile));

                    tileView = TileLayoutUtils.createTileLayout(Launcher.appContext,(Launcher.gridSpacing*4),Launcher.gridSpacing*2,Launcher.tileSize,tilePosition,Launcher.unitSize,"SIMPLE");
                    tileView.addView(tileBuilder.createTileView(Launcher.appContext,galleryTile));
                    tileView.setOnTouchListener(new HomeFragment());
                    selectedType = "GALLERY_TILE";
                }

            }
        }

    /**
     * Builds a people tile locally: a box filled with the tile's color, the icon of its package
     * centered inside, and, for tiles wider than one cell, a label styled from the launcher's text
     * preferences.
     */
    private RelativeLayout createPeopleView(Context context,PeopleTileInfo tileInfo){
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        // The tile color goes through Color.parseColor, so it must be a color string that method
        // accepts.
        layout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        layout.setLayoutParams(containerLayoutParam);
        // Pixel size comes from the tile's grid size; a 2×2 people tile with gridSpacing 100 gives
        // w = h = 200, and computeInnerIconSize derives the icon's square size from these.
        int w = tileInfo.getWidth()*Launcher.gridSpacing;
        int h = tileInfo.getHeight()*Launcher.gridSpacing;
        int size = TileLayoutUtils.computeInnerIconSize(w,h);
        ImageView iconView = new ImageView(context);

        RelativeLayout.LayoutParams icViewLayoutParam = null;
        // "CENTER", which every record in onCreate uses, gives a square icon of the computed size;
        // "STRETCH" makes the icon fill the whole tile.
        if(tileInfo.getIconSize().equals("CENTER")){
            icViewLayoutParam = new RelativeLayout.LayoutParams(size, size);
        }else if(tileInfo.getIconSize().equals("STRETCH")){
            icViewLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        icViewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        iconView.setLayoutParams(icViewLayoutParam);

        // The package field may hold several names joined by '|', and the whole string is passed
        // to loadIconInto as is.
        TileLayoutUtils.loadIconInto(context,iconView,tileInfo.getPkg());

        layout.addView(iconView);

        // A one-cell-wide tile gets no label; anything wider gets a single-line label pinned to
        // the bottom edge and cut off with an ellipsis at the end.
        if(tileInfo.getWidth() != 1){
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams tvLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
            textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            textView.setLayoutParams(tvLayoutParam);
            // The left padding is one and a half half-units, computed in integer math; for
            // example, halfUnitSize 10 gives 15 on the left and 10 on the other sides.
            textView.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize / 2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            textView.setTextColor(Color.WHITE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            // setTextSize with a plain number uses scaled pixels (sp), so the stored size follows
            // the user's font scale; the default is 16.
            textView.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));
            // An unrecognised alignment value matches no case and leaves the TextView's default
            // gravity in place.
            switch (Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT")){
                case "TEXT_ALIGNMENT_LEFT":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    textView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    textView.setGravity(Gravity.RIGHT);
                    break;
            }
            // An unrecognised style value keeps the sans-serif normal typeface set a few lines
            // earlier.
            switch (Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL")){
                case "TEXT_STYLE_NORMAL":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    textView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }
            Spannable newText = new SpannableString(tileInfo.getLabel());
            // The label is drawn at 0.84 of the text size set above; for example, 16 sp becomes
            // about 13.4 sp. The span covers the whole label.
            newText.setSpan(new RelativeSizeSpan(0.84f), 0, newText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(newText);
            layout.addView(textView);
        }

        return layout;
    }


}
