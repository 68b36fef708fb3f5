/*
 * Builds the settings screen in code rather than from a layout file. onCreate opens the private
 * preferences and derives a spacing unit from the screen width, then hands both to
 * buildSettingsView. That method returns one vertical column of tappable rows, which is added to
 * the inflated container. Each row shows a title and the current stored value, and a tap opens
 * another activity, shows a dialog or sends a system intent. The public static views and
 * preferences let other classes reach this screen, so they are assigned in buildSettingsView
 * before any row can be tapped. The transparency slider is the only control here that edits
 * home-screen tiles directly: it rewrites every tile's alpha while dragging, and when the touch
 * ends it saves and closes the screen.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.dialog.IconColorDialog;
import com.alvaria.winlauncher.dialog.TextAlignmentDialog;
import com.alvaria.winlauncher.dialog.TextSizeDialog;
import com.alvaria.winlauncher.dialog.TextStyleDialog;
import com.alvaria.winlauncher.HomeFragment;

/**
 * A plain Activity with no title bar whose whole body is built by buildSettingsView. Each tap
 * target is a vertical LinearLayout row holding a title TextView and a value or hint TextView
 * below it. Rows are added in a fixed order, and that order is the top-to-bottom order on screen.
 */
public class SettingsActivity extends Activity {

    /**
     * Row containers are kept as fields so the slider's onStartTrackingTouch can hide all of them.
     * They are assigned only inside buildSettingsView, after the slider listener is created. The
     * listener can still use them because a drag can only start once that method has returned and
     * the view is on screen.
     */
    LinearLayout backgroundRow;
    LinearLayout feedbackRow;
    LinearLayout shareRow;
    LinearLayout rateRow;
    LinearLayout languageRow;
    LinearLayout privacyRow;
    LinearLayout textAlignmentRow;
    LinearLayout textSizeRow;
    LinearLayout textStyleRow;
    LinearLayout iconColorRow;
    LinearLayout appListTextColorRow;
    LinearLayout settingIconColorRow;
    LinearLayout customTileRow;
    LinearLayout removeAdvertisementRow;
    /**
     * Spacing unit in pixels, one sixtieth of the screen width, used as the base for every padding
     * and margin on this screen. On a 1080-pixel-wide screen it is 1080 / 60 = 18, so a 2 *
     * marginUnit inset is 36 pixels. The division is on ints and truncates, so a 1000-pixel width
     * gives 16, not 16.67.
     */
    int marginUnit;

    /**
     * Holds the live instance so code outside this class can reach it. It is overwritten on every
     * onCreate, so it always points to the newest instance, and cleared when that one finishes.
     */
    public static Activity activity;
    /**
     * Holds this same activity object, so anonymous listeners can start activities and read
     * resources through it without writing SettingsActivity.this.
     */
    Context context;
    /**
     * These value and preview views are public and static, so any class can reach them without a
     * reference to this activity. Each one is replaced with a new view every time
     * buildSettingsView runs, and all are set back to null in onDestroy of the newest finishing
     * instance.
     */
    public static TextView backgroundPreview;
    public static TextView iconBackgroundPreview;
    public static TextView iconFontColorPreview;
    public static TextView textAlignmentValue;
    public static TextView textSizeValue;
    public static TextView textStyleValue;
    public static TextView languageValue;
    public static TextView customTileHint;
    public static TextView settingIconColorValue;
    /**
     * The slider and its number label are package-private statics. They are written in
     * buildSettingsView, read inside the slider listener and cleared in onDestroy.
     */
    static SeekBar transparencySeekBar;
    static TextView transparencyValue;

    /**
     * Opened in onCreate with MODE_PRIVATE under a fixed file name. Every stored value shown on
     * this screen is read from it. The slider listener and the rater call write to it, and it is
     * public so other classes can use the same instance.
     */
    public static SharedPreferences preferences;
    /**
     * Holds the last "#AARRGGBB" color the slider wrote to a tile. Characters 1 and 2 of it are
     * the alpha pair saved to preferences. It is an instance field, so it keeps its value between
     * drag steps and starts as null on each new instance.
     */
    String currentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, because the framework throws
        // if a feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changealltiletranssetting);
        context = this;
        activity = this;
        // Preferences have to be loaded before buildSettingsView runs, because that method reads
        // every stored value from this object as it builds the rows.
        preferences = getSharedPreferences("com.alvaria.winlauncher", MODE_PRIVATE);
        marginUnit = getResources().getDisplayMetrics().widthPixels / 60;
        // setStatusBarColor exists only from API 21. Older versions skip this call and keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        // Window setup is delegated to the shared helper and happens before the settings view is
        // attached to the container.
        TileLayoutUtils.setupWindow(activity);
        ((LinearLayout) findViewById(R.id.mainLaySetting)).addView(buildSettingsView(context, preferences));
    }

    /**
     * Construye la vista principal para ajustes dinámicamente.
     *
     * @param context     Contexto de la aplicación.
     * @param preferences Preferencias para cargar configuraciones de estilo.
     * @return La vista única `View` generada.
     */
    private View buildSettingsView(Context context, SharedPreferences preferences) {
        // Root column that onCreate adds to the inflated container. Every title, section and row
        // below is added directly to it, one after another.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // The background starts black. onStartTrackingTouch switches it to transparent for as long
        // as the slider is being dragged.
        layout.setBackgroundColor(Color.BLACK);
        final ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.BLACK);
        scrollView.addView(linearLayout);

        // This title is a local variable, yet the slider listener captures it in order to hide it.
        // That works because it is never reassigned and so is effectively final.
        TextView settingsTitle = new TextView(context);
        LinearLayout.LayoutParams settingsTitleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in the order left, top, right, bottom. With an 18-pixel unit, the
        // title sits 18 pixels from the left edge with 36 pixels of space above and below it.
        settingsTitleParam.setMargins(marginUnit, marginUnit * 2, 0, marginUnit * 2);
        settingsTitle.setLayoutParams(settingsTitleParam);
        settingsTitle.setText(R.string.settings);
        settingsTitle.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels, so 50 follows the user's font-scale setting. The
        // section titles below use 20.
        settingsTitle.setTextSize(50);
        layout.addView(settingsTitle);

//        Check and make your launcher as default
        final Intent activityIntent = new Intent("android.intent.action.MAIN");
        activityIntent.addCategory("android.intent.category.HOME");
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category. The
        // resolved activity's package is then compared with this app's own package.
        String packageName = context.getPackageManager().resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        String launcherPackageName = context.getApplicationContext().getPackageName();
        if (!launcherPackageName.equals(packageName)) {
            // The make-default prompt block is built only when the home intent resolves to some
            // other package. When this app already answers it, the transparency title comes right
            // after the settings title.
            final LinearLayout launcherView = new LinearLayout(context);
            launcherView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            launcherView.setOrientation(LinearLayout.VERTICAL);
            launcherView.setGravity(Gravity.TOP);
            layout.addView(launcherView);
            TextView make_default_launcherTitle = new TextView(context);
            make_default_launcherTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            make_default_launcherTitle.setText(R.string.make_default_launcher);
            make_default_launcherTitle.setTextColor(Color.RED);
            make_default_launcherTitle.setTextSize(20);
            make_default_launcherTitle.setGravity(Gravity.CENTER_VERTICAL);
            // A right padding of 2 * marginUnit and a top padding equal to it, with no bottom
            // padding, so the message below sits close to the title.
            make_default_launcherTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
            launcherView.addView(make_default_launcherTitle);
            TextView make_default_launcherMessage = new TextView(context);
            LinearLayout.LayoutParams makeDefault_launcherMessageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            makeDefault_launcherMessageParam.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
            make_default_launcherMessage.setLayoutParams(makeDefault_launcherMessageParam);
            make_default_launcherMessage.setGravity(Gravity.CENTER_VERTICAL);
            make_default_launcherMessage.setText(R.string.make_default_msg1);
            launcherView.addView(make_default_launcherMessage);
            // Tapping the prompt opens the home-app picker in system settings.
            // Settings.ACTION_HOME_SETTINGS only exists from API 21, so older versions open the
            // main settings screen instead.
            launcherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                    } else {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    }
                    // The call goes through the activity context, so no new-task flag is needed to
                    // start the settings screen.
                    context.startActivity(intent);
                }
            });

        }
        // Transparency section: a title, a value label and the slider wrapper. All three are added
        // straight to the root column rather than inside a row container, so the drag handler
        // hides each of them one by one.
        TextView allTilesTransTitle = new TextView(context);
        allTilesTransTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        allTilesTransTitle.setText(R.string.transpAllTile);
        allTilesTransTitle.setTextColor(Color.WHITE);
        allTilesTransTitle.setTextSize(20);
        allTilesTransTitle.setGravity(Gravity.CENTER_VERTICAL);
        allTilesTransTitle.setPadding(2 * marginUnit, marginUnit, 0, 0);
        layout.addView(allTilesTransTitle);
        // The label is static and is replaced with a new view on every build. Its placeholder text
        // is overwritten below with the stored value.
        transparencyValue = new TextView(context);
        LinearLayout.LayoutParams transparencyValueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencyValue.setLayoutParams(transparencyValueParam);
        transparencyValue.setText("Click here to change");
        transparencyValue.setTextColor(Color.parseColor("#808080"));
        transparencyValue.setGravity(Gravity.CENTER_VERTICAL);
        transparencyValue.setPadding(2 * marginUnit, 0, marginUnit, marginUnit);
        layout.addView(transparencyValue);

        // Wrapper around the slider. During a drag it gets a black background and extra padding,
        // so it stays visible while everything around it is hidden.
        final LinearLayout transparencySeekLayout = new LinearLayout(context);
        LinearLayout.LayoutParams transparencySeekLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencySeekLayout.setLayoutParams(transparencySeekLayoutParam);
        // The margins are set on the params object after it has been attached. They still take
        // effect, because the view holds that same object and the layout pass that follows reads
        // it.
        transparencySeekLayoutParam.setMargins(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 2 * marginUnit);
        layout.addView(transparencySeekLayout);
        transparencySeekBar = new SeekBar(context);
        LinearLayout.LayoutParams transparencySeekBarParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencySeekBar.setLayoutParams(transparencySeekBarParam);
        transparencySeekBar.setPadding(2 * marginUnit, 0, 2 * marginUnit, 0);
        transparencySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.style));
        transparencySeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        // The thumb offset is a fixed 15 raw pixels, whatever the screen density.
        transparencySeekBar.setThumbOffset(15);
        transparencySeekLayout.addView(transparencySeekBar);
        // The stored transparency is a two-character hex alpha string that defaults to "FF". The
        // helper turns it into the integer placed on the slider, whose maximum is never changed
        // from the default of 100.
        int storedOpacity = TileLayoutUtils.hexAlphaToPercent(preferences.getString("ALL_TILE_TRANSPARENCY", "FF"));
        // Progress is set before the listener is attached a few lines below. So this first value
        // only moves the thumb and does not run the tile-rewriting code.
        transparencySeekBar.setProgress(storedOpacity);
        transparencyValue.setText(storedOpacity + "");
        // The listener recolors tiles live on every change, hides the rest of the screen when a
        // touch starts, and saves and closes when the touch ends.
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // tileGrid is null when the home screen has not been built. In that case only
                // the displayed number changes and nothing is saved.
                if (HomeFragment.tileGrid != null) {
                    // The child count is read once before the loop. The loop only recolors
                    // children and never adds or removes any, so the count stays correct the whole
                    // way through.
                    int count = HomeFragment.tileGrid.getChildCount();
                    for (int k = 0; k < count; k++) {
                        // Only RelativeLayout children are treated as tiles. Children of any other
                        // type are skipped and keep their colors.
                        if (HomeFragment.tileGrid.getChildAt(k) instanceof RelativeLayout) {
                            RelativeLayout currentTile = (RelativeLayout) HomeFragment.tileGrid.getChildAt(k);
                            // A tile's first child carries both the visible background and the
                            // color tag, which is keyed by a string resource id. Both are read
                            // here and updated together below.
                            String tileColor = String.valueOf(currentTile.getChildAt(0).getTag(R.string.TILE_COLOR));
                            // The tag is expected in the form "#AARRGGBB". substring(3) drops "#"
                            // and the old alpha, and the new alpha from progress is put in front.
                            // For example, progress 50 gives "80", and "#FF1E90FF" becomes
                            // "#801E90FF". This relies on percentToHexAlpha returning exactly two digits.
                            currentColor = "#" + TileLayoutUtils.percentToHexAlpha(progress) + tileColor.substring(3);
                            // The background and the tag are written together, so the next drag
                            // step starts from the color that is on screen. Only the first three
                            // characters are replaced, so the RGB part stays the same through any
                            // number of steps.
                            currentTile.getChildAt(0).setBackgroundColor(Color.parseColor(currentColor));
                            currentTile.getChildAt(0).setTag(R.string.TILE_COLOR, currentColor);
                        }
                    }
                }
                // The label shows the raw progress, from 0 to 100 with the default maximum. It
                // changes on every update, whether the user made it or code did.
                transparencyValue.setText(progress + "");
                // currentColor stays null until at least one tile has been processed. With
                // no tiles, nothing is written to preferences.
                if (currentColor != null)
                    if (preferences != null)
                        preferences.edit().putString("ALL_TILE_TRANSPARENCY", currentColor.substring(1, 3)).apply();
            }

            // When a drag starts, every section except the slider is hidden and the root
            // background becomes transparent. INVISIBLE keeps each view's space in the layout, so
            // the slider does not shift under the finger.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                layout.setBackgroundColor(Color.TRANSPARENT);
                transparencySeekLayout.setBackgroundColor(Color.BLACK);
                settingsTitle.setVisibility(View.INVISIBLE);
                allTilesTransTitle.setVisibility(View.INVISIBLE);
                transparencyValue.setVisibility(View.INVISIBLE);
                // The extra vertical padding, 3 * marginUnit above and below, gives the black
                // strip around the slider some height while it is the only thing visible.
                transparencySeekLayout.setPadding(2 * marginUnit, 3 * marginUnit, 2 * marginUnit, 3 * marginUnit);
                // Every row field is used here. All of them are assigned later in
                // buildSettingsView, and they are already set by the time a drag can begin.
                backgroundRow.setVisibility(View.INVISIBLE);
                iconColorRow.setVisibility(View.INVISIBLE);
                languageRow.setVisibility(View.INVISIBLE);
                shareRow.setVisibility(View.INVISIBLE);
                rateRow.setVisibility(View.INVISIBLE);
                feedbackRow.setVisibility(View.INVISIBLE);
                textSizeRow.setVisibility(View.INVISIBLE);
                textStyleRow.setVisibility(View.INVISIBLE);
                appListTextColorRow.setVisibility(View.INVISIBLE);
                textAlignmentRow.setVisibility(View.INVISIBLE);
                settingIconColorRow.setVisibility(View.INVISIBLE);
                customTileRow.setVisibility(View.INVISIBLE);
                removeAdvertisementRow.setVisibility(View.INVISIBLE);
                privacyRow.setVisibility(View.INVISIBLE);
            }

            // Releasing the slider saves all tiles through the helper and closes the screen.
            // Nothing brings the hidden rows back, because the activity ends right after.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TileLayoutUtils.saveAllTiles();
                finish();
            }
        });
//        Background color...
        backgroundRow = new LinearLayout(context);
        // Background row: a title plus a preview, and the kind of preview depends on what is
        // stored under BACKGROUND_COLOR.
        LinearLayout.LayoutParams backgroundRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backgroundRow.setLayoutParams(backgroundRowParams);
        backgroundRow.setOrientation(LinearLayout.VERTICAL);
        backgroundRow.setGravity(Gravity.TOP);
        layout.addView(backgroundRow);
        TextView backgroundTitle = new TextView(context);
        backgroundTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        backgroundTitle.setText(R.string.background);
        backgroundTitle.setTextColor(Color.WHITE);
        backgroundTitle.setTextSize(20);
        backgroundTitle.setGravity(Gravity.CENTER_VERTICAL);
        backgroundTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        backgroundRow.addView(backgroundTitle);
        // The stored value is either a "#" color, the marker "galleryWallpaper", or any other
        // string. Those three cases choose a swatch, a gallery label or a system-wallpaper label.
        // The default "#000000" takes the swatch branch.
        String backgroundColor = preferences.getString("BACKGROUND_COLOR", "#000000");
        if (backgroundColor.startsWith("#")) {
            backgroundPreview = new TextView(context);
            // 40 by 40 is in raw pixels, so the swatch's physical size changes with screen
            // density.
            LinearLayout.LayoutParams bkg = new LinearLayout.LayoutParams(40, 40);
            bkg.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
            backgroundPreview.setLayoutParams(bkg);
            backgroundPreview.setGravity(Gravity.CENTER_VERTICAL);
            backgroundRow.addView(backgroundPreview);
            GradientDrawable gd = new GradientDrawable();
            // parseColor accepts "#RRGGBB" and "#AARRGGBB" and throws IllegalArgumentException for
            // other strings. Only values starting with "#" reach this call.
            gd.setColor(Color.parseColor(backgroundColor));
            // A 1-pixel white border keeps the default black swatch visible against the black
            // screen.
            gd.setStroke(1, Color.WHITE);
            // setBackground was added in API 16. Older versions fall back to
            // setBackgroundDrawable, which takes the same drawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundPreview.setBackgroundDrawable(gd);
            } else {
                backgroundPreview.setBackground(gd);
            }
        } else if (backgroundColor.equals("galleryWallpaper")) {
            // Gallery wallpaper shows a text label instead of a swatch, so the preview matches the
            // row's width instead of being a fixed square.
            backgroundPreview = new TextView(context);
            LinearLayout.LayoutParams bkg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bkg.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
            backgroundPreview.setLayoutParams(bkg);
            backgroundPreview.setText(R.string.galleryWallpaper);
            backgroundPreview.setGravity(Gravity.CENTER_VERTICAL);
            backgroundRow.addView(backgroundPreview);
        } else {
            // Every value that neither starts with "#" nor equals the gallery marker ends up here
            // and is labelled as the system wallpaper.
            backgroundPreview = new TextView(context);
            LinearLayout.LayoutParams bkg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bkg.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
            backgroundPreview.setLayoutParams(bkg);
            backgroundPreview.setText(R.string.systemWallpaper);
            backgroundPreview.setGravity(Gravity.CENTER_VERTICAL);
            backgroundRow.addView(backgroundPreview);
        }

        // The listener is attached to the whole row, so a tap on the title or on the preview opens
        // the background screen.
        backgroundRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, BackgroundColorChangeActivity.class));
            }
        });

//        Icon color...
        iconColorRow = new LinearLayout(context);
        // Icon color row: a title, a flat 40-pixel swatch of the stored icon background color, and
        // a tap that opens the shared color screen.
        LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconColorRow.setLayoutParams(iconRowParams);
        iconColorRow.setOrientation(LinearLayout.VERTICAL);
        iconColorRow.setGravity(Gravity.TOP);
        layout.addView(iconColorRow);
        TextView changeIconColorTitle = new TextView(context);
        changeIconColorTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        changeIconColorTitle.setText(R.string.changeIconColor);
        changeIconColorTitle.setTextColor(Color.WHITE);
        changeIconColorTitle.setTextSize(20);
        changeIconColorTitle.setGravity(Gravity.CENTER_VERTICAL);
        changeIconColorTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        iconColorRow.addView(changeIconColorTitle);
        // The stored value goes straight to parseColor with no branching, so it is expected to be
        // a "#" color string. The default is black.
        String iconbackgroundColor = preferences.getString("ICON_BACKGROUND_COLOR", "#000000");
        iconBackgroundPreview = new TextView(context);
        LinearLayout.LayoutParams iconBackgroundPreviewParams = new LinearLayout.LayoutParams(40, 40);
        iconBackgroundPreviewParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        iconBackgroundPreview.setLayoutParams(iconBackgroundPreviewParams);
        // A flat fill with no border, unlike the background swatch. With the black default it
        // blends into the black screen.
        iconBackgroundPreview.setBackgroundColor(Color.parseColor(iconbackgroundColor));
        iconBackgroundPreview.setGravity(Gravity.CENTER_VERTICAL);
        iconColorRow.addView(iconBackgroundPreview);
        iconColorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, IconColorChangeActivity.class);
                // The CalledFrom extra tells apart the two rows that open IconColorChangeActivity.
                // This row sends ICON_COLOR_CHANGE, and the app-list text row sends
                // ICON_TEXT_COLOR_CHANGE.
                intent.putExtra("CalledFrom", "ICON_COLOR_CHANGE");
                startActivity(intent);
            }
        });

//        text Alignment...
        textAlignmentRow = new LinearLayout(context);
        // Text alignment row: the stored alignment key is turned into a localized label, and a tap
        // opens a centered dialog.
        LinearLayout.LayoutParams textAlignmentRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textAlignmentRow.setLayoutParams(textAlignmentRowParams);
        textAlignmentRow.setOrientation(LinearLayout.VERTICAL);
        textAlignmentRow.setGravity(Gravity.TOP);
        layout.addView(textAlignmentRow);
        TextView textAlignmentTitle = new TextView(context);
        textAlignmentTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textAlignmentTitle.setText(context.getResources().getString(R.string.textAlignment));
        textAlignmentTitle.setTextColor(Color.WHITE);
        textAlignmentTitle.setTextSize(20);
        textAlignmentTitle.setGravity(Gravity.CENTER_VERTICAL);
        textAlignmentTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        textAlignmentRow.addView(textAlignmentTitle);
        // The stored key is replaced by "title : localized word". For example,
        // TEXT_ALIGNMENT_CENTER becomes the alignment title, then " : ", then the localized word
        // for center. A value that matches no case falls through and is shown as the raw stored
        // string.
        String textAlignment = preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
        switch (textAlignment) {
            case "TEXT_ALIGNMENT_RIGHT":
                textAlignment = context.getResources().getString(R.string.textAlignment) + " : " + context.getResources().getString(R.string.right);
                break;
            case "TEXT_ALIGNMENT_CENTER":
                textAlignment = context.getResources().getString(R.string.textAlignment) + " : " + context.getResources().getString(R.string.center);
                break;
            case "TEXT_ALIGNMENT_LEFT":
                textAlignment = context.getResources().getString(R.string.textAlignment) + " : " + context.getResources().getString(R.string.left);
                break;
        }
        // Static so it can be handed to the main settings screen's alignment view when the row is
        // tapped. A fresh view is made on each build.
        textAlignmentValue = new TextView(context);
        LinearLayout.LayoutParams textAlignmentValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textAlignmentValueParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        textAlignmentValue.setLayoutParams(textAlignmentValueParams);
        textAlignmentValue.setGravity(Gravity.CENTER_VERTICAL);
        textAlignmentValue.setText(textAlignment);
        textAlignmentRow.addView(textAlignmentValue);
        textAlignmentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets this activity, so it can update the static value views before
                // they are refreshed. It writes the main settings screen's value view, so this
                // row's value stands in for it.
                com.alvaria.winlauncher.settings.SettingsActivity.textAlignmentView = textAlignmentValue;
                Dialog dialog = new TextAlignmentDialog(SettingsActivity.this);
                Window window = dialog.getWindow();
                // getAttributes returns the window's params object. Changes to it take effect only
                // once they are passed back through setAttributes.
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                // Gravity centers the dialog. ANDing with the complement clears only the
                // FLAG_DIM_BEHIND bit and leaves the other window flags as they were, so the
                // screen behind is not darkened.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });
        // text Size...
        textSizeRow = new LinearLayout(context);
        // Text size row: shows the stored integer size and opens a size dialog set up the same way
        // as the alignment one.
        LinearLayout.LayoutParams textSizeRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textSizeRow.setLayoutParams(textSizeRowParams);
        textSizeRow.setOrientation(LinearLayout.VERTICAL);
        textSizeRow.setGravity(Gravity.TOP);
        layout.addView(textSizeRow);
        TextView textSizeTextView = new TextView(context);
        textSizeTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textSizeTextView.setText(context.getResources().getString(R.string.textSize));
        textSizeTextView.setTextColor(Color.WHITE);
        textSizeTextView.setTextSize(20);
        textSizeTextView.setGravity(Gravity.CENTER_VERTICAL);
        textSizeTextView.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        textSizeRow.addView(textSizeTextView);
        // The size is read with getInt, defaulting to 16, and appended as a number. A stored 18
        // shows the size title, then " : ", then "18".
        String textSize = context.getResources().getString(R.string.textSize) + " : " + preferences.getInt("TEXT_SIZE", 16);
        textSizeValue = new TextView(context);
        LinearLayout.LayoutParams textSizeValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textSizeValueParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        textSizeValue.setLayoutParams(textAlignmentValueParams);
        textSizeValue.setGravity(Gravity.CENTER_VERTICAL);
        textSizeValue.setText(textSize);
        textSizeRow.addView(textSizeValue);
        textSizeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the alignment row, the main settings screen's size view is pointed at this
                // row's value view before the dialog is created.
                com.alvaria.winlauncher.settings.SettingsActivity.textSizeView = textSizeValue;
                Dialog dialog = new TextSizeDialog(SettingsActivity.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });
        // text Style...
        textStyleRow = new LinearLayout(context);
        // Text style row: maps one of eight stored style keys to a localized name and opens the
        // style dialog on tap.
        LinearLayout.LayoutParams textStyleRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textStyleRow.setLayoutParams(textStyleRowParams);
        textStyleRow.setOrientation(LinearLayout.VERTICAL);
        textStyleRow.setGravity(Gravity.TOP);
        layout.addView(textStyleRow);
        TextView textStyleTextView = new TextView(context);
        textStyleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textStyleTextView.setText(context.getResources().getString(R.string.textStyle));
        textStyleTextView.setTextColor(Color.WHITE);
        textStyleTextView.setTextSize(20);
        textStyleTextView.setGravity(Gravity.CENTER_VERTICAL);
        textStyleTextView.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        textStyleRow.addView(textStyleTextView);
        // The default is TEXT_STYLE_NORMAL. A stored key that matches none of the eight cases is
        // shown unchanged, just as in the alignment row.
        String textStyle = preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
        switch (textStyle) {
            case "TEXT_STYLE_NORMAL":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textNormal);
                break;
            case "TEXT_STYLE_ITALIC":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textItalic);
                break;
            case "TEXT_STYLE_BOLD":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textBold);
                break;
            case "TEXT_STYLE_BOLD_ITALIC":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textBoldItalic);
                break;
            case "TEXT_STYLE_SENS_SERIF_MED":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textSensMedium);
                break;
            case "TEXT_STYLE_SENS_SERIF_LIGHT":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textSensLight);
                break;
            case "TEXT_STYLE_SENS_THIN":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textSensThin);
                break;

            case "TEXT_STYLE_ROBOTO_COND":
                textStyle = context.getResources().getString(R.string.textStyle) + " : " + context.getResources().getString(R.string.textRobotoCond);
                break;
        }
        textStyleValue = new TextView(context);
        LinearLayout.LayoutParams textStyleValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textStyleValueParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        textStyleValue.setLayoutParams(textStyleValueParams);
        textStyleValue.setGravity(Gravity.CENTER_VERTICAL);
        textStyleValue.setText(textStyle);
        textStyleRow.addView(textStyleValue);
        textStyleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main settings screen's style view is pointed at this row's value view before
                // the dialog is built, in the same order as the other dialog rows.
                com.alvaria.winlauncher.settings.SettingsActivity.textStyleView = textStyleValue;
                Dialog dialog = new TextStyleDialog(SettingsActivity.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });

        // app List text color...
        appListTextColorRow = new LinearLayout(context);
        // App-list text color row: a swatch of the stored text color. Tapping it opens the same
        // color screen as the icon row, with a different CalledFrom value.
        LinearLayout.LayoutParams appListTextColorRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        appListTextColorRow.setLayoutParams(appListTextColorRowParams);
        appListTextColorRow.setOrientation(LinearLayout.VERTICAL);
        appListTextColorRow.setGravity(Gravity.TOP);
        layout.addView(appListTextColorRow);
        TextView appListTextColorTitle = new TextView(context);
        appListTextColorTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        appListTextColorTitle.setText(context.getResources().getString(R.string.changeAppListTextColor));
        appListTextColorTitle.setTextColor(Color.WHITE);
        appListTextColorTitle.setTextSize(20);
        appListTextColorTitle.setGravity(Gravity.CENTER_VERTICAL);
        appListTextColorTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        appListTextColorRow.addView(appListTextColorTitle);
        // This color defaults to white, "#FFFFFF". The icon background color defaults to black.
        String iconFontTextColor = preferences.getString("ICON_FONT_TEXT_COLOR", "#FFFFFF");
        iconFontColorPreview = new TextView(context);
        LinearLayout.LayoutParams appListColorParam = new LinearLayout.LayoutParams(40, 40);
        appListColorParam.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        iconFontColorPreview.setLayoutParams(appListColorParam);
        iconFontColorPreview.setGravity(Gravity.CENTER_VERTICAL);
        iconFontColorPreview.setBackgroundColor(Color.parseColor(iconFontTextColor));
        appListTextColorRow.addView(iconFontColorPreview);
        appListTextColorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, IconColorChangeActivity.class);
                intent.putExtra("CalledFrom", "ICON_TEXT_COLOR_CHANGE");
                startActivity(intent);
            }
        });

//        language...
        languageRow = new LinearLayout(context);
        // Language row: shows the stored display name and opens the language screen on tap.
        LinearLayout.LayoutParams languageRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        languageRow.setLayoutParams(languageRowParams);
        languageRow.setOrientation(LinearLayout.VERTICAL);
        languageRow.setGravity(Gravity.TOP);
        layout.addView(languageRow);
        TextView languageTitle = new TextView(context);
        languageTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        languageTitle.setText(R.string.language);
        languageTitle.setTextColor(Color.WHITE);
        languageTitle.setTextSize(20);
        languageTitle.setGravity(Gravity.CENTER_VERTICAL);
        languageTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        languageRow.addView(languageTitle);
        languageValue = new TextView(context);
        LinearLayout.LayoutParams languageValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        languageValueParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        languageValue.setLayoutParams(languageValueParams);
        languageValue.setGravity(Gravity.CENTER_VERTICAL);
        // The default is "English". onResume reads the same key again, so a name saved while the
        // language screen was open shows up on return.
        String languageName = preferences.getString("SELECTED_LANGUAGE_NAME", "English");
        languageValue.setText(languageName);
        languageRow.addView(languageValue);
        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, LanguageActivity.class));
            }
        });

        // Add custom Tiles...
        customTileRow = new LinearLayout(context);
        // Custom tile row: a fixed hint text and a tap that opens CustomTilesActivity. It does not
        // show any stored value.
        LinearLayout.LayoutParams customTileRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTileRow.setLayoutParams(customTileRowParams);
        customTileRow.setOrientation(LinearLayout.VERTICAL);
        customTileRow.setGravity(Gravity.TOP);
        layout.addView(customTileRow);
        TextView customTileTitle = new TextView(context);
        customTileTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        customTileTitle.setText(context.getResources().getString(R.string.customTile));
        customTileTitle.setTextColor(Color.WHITE);
        customTileTitle.setTextSize(20);
        customTileTitle.setGravity(Gravity.CENTER_VERTICAL);
        customTileTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        customTileRow.addView(customTileTitle);
        // Public and static like the other value views, so other classes can change the hint text.
        customTileHint = new TextView(context);
        LinearLayout.LayoutParams customTileHintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTileHintParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        customTileHint.setLayoutParams(customTileHintParams);
        customTileHint.setGravity(Gravity.CENTER_VERTICAL);
        customTileHint.setText(context.getResources().getString(R.string.clickToAddCustomTile));
        customTileRow.addView(customTileHint);
        customTileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, CustomTilesActivity.class);
                startActivity(intent);
            }
        });
        //Settings icon color
        settingIconColorRow = new LinearLayout(context);
        // Settings icon color row: shows which of two icon colors is stored and opens the icon
        // color dialog.
        LinearLayout.LayoutParams settingIconColorRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingIconColorRow.setLayoutParams(settingIconColorRowParams);
        settingIconColorRow.setOrientation(LinearLayout.VERTICAL);
        settingIconColorRow.setGravity(Gravity.TOP);
        layout.addView(settingIconColorRow);
        TextView settingIconColorTitle = new TextView(context);
        settingIconColorTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        settingIconColorTitle.setText(context.getResources().getString(R.string.selectSettingIconColor));
        settingIconColorTitle.setTextColor(Color.WHITE);
        settingIconColorTitle.setTextSize(20);
        settingIconColorTitle.setGravity(Gravity.CENTER_VERTICAL);
        settingIconColorTitle.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        settingIconColorRow.addView(settingIconColorTitle);
        settingIconColorValue = new TextView(context);
        LinearLayout.LayoutParams settingIconColorValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingIconColorValueParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        settingIconColorValue.setLayoutParams(settingIconColorValueParams);
        settingIconColorValue.setGravity(Gravity.CENTER_VERTICAL);
        // Only ICON_COLOR_BLACK and ICON_COLOR_WHITE get a label. Any other stored value leaves
        // the value view with no text, because neither branch runs.
        String whichIconColor = preferences.getString("ICON_COLOR", "ICON_COLOR_WHITE");
        if (whichIconColor.equals("ICON_COLOR_BLACK")) {
            settingIconColorValue.setText(context.getResources().getString(R.string.selectedSettingIconColor) + " : " + context.getResources().getString(R.string.black));
        } else if (whichIconColor.equals("ICON_COLOR_WHITE")) {
            settingIconColorValue.setText(context.getResources().getString(R.string.selectedSettingIconColor) + " : " + context.getResources().getString(R.string.white));
        }
        settingIconColorRow.addView(settingIconColorValue);
        settingIconColorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main settings screen's icon color view is pointed at this row's value view
                // before the dialog is created.
                com.alvaria.winlauncher.settings.SettingsActivity.iconColorView = settingIconColorValue;
                // This dialog gets the context field instead of SettingsActivity.this. Both refer
                // to the same activity object.
                Dialog dialog = new IconColorDialog(context);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });
//      Remove advertisement
        removeAdvertisementRow = new LinearLayout(context);
        // Remove-advertisement row: opens a store page through the market: scheme and then closes
        // the screen.
        LinearLayout.LayoutParams removeAdvertisementRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        removeAdvertisementRow.setLayoutParams(removeAdvertisementRowParams);
        removeAdvertisementRow.setOrientation(LinearLayout.VERTICAL);
        removeAdvertisementRow.setGravity(Gravity.TOP);
        layout.addView(removeAdvertisementRow);
        TextView remAdvText = new TextView(context);
        remAdvText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        remAdvText.setText(R.string.removeAdv);
        remAdvText.setTextColor(Color.WHITE);
        remAdvText.setTextSize(20);
        remAdvText.setGravity(Gravity.CENTER_VERTICAL);
        remAdvText.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        removeAdvertisementRow.addView(remAdvText);
        TextView remAdvMsg = new TextView(context);
        LinearLayout.LayoutParams remAdvMsgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        remAdvMsgParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        remAdvMsg.setLayoutParams(remAdvMsgParams);
        remAdvMsg.setGravity(Gravity.CENTER_VERTICAL);
        remAdvMsg.setText(R.string.clickToRemoveAdv);
        removeAdvertisementRow.addView(remAdvMsg);
        removeAdvertisementRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The intent is created and started inside the try. The empty catch swallows any
                // exception, including ActivityNotFoundException when no app handles the market:
                // scheme.
                Intent goToMarket = null;
                try
                {
                    goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.alvaria.winlauncher.pro"));
                    startActivity(goToMarket);
                }
                catch(Exception e)
                {
                }
                // finish runs after the try whether or not the store page opened, so this screen
                // closes either way.
                finish();
            }
        });

        //      share with friend
        shareRow = new LinearLayout(context);
        // Share row: sends a plain-text message through a chooser and closes the screen.
        LinearLayout.LayoutParams shareRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareRow.setLayoutParams(shareRowParams);
        shareRow.setOrientation(LinearLayout.VERTICAL);
        shareRow.setGravity(Gravity.TOP);
        layout.addView(shareRow);
        TextView shareText = new TextView(context);
        shareText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        shareText.setText(R.string.share);
        shareText.setTextColor(Color.WHITE);
        shareText.setTextSize(20);
        shareText.setGravity(Gravity.CENTER_VERTICAL);
        shareText.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        shareRow.addView(shareText);
        TextView shareMsg = new TextView(context);
        LinearLayout.LayoutParams shareMsgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareMsgParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        shareMsg.setLayoutParams(shareMsgParams);
        shareMsg.setGravity(Gravity.CENTER_VERTICAL);
        shareMsg.setText(R.string.shareOurApp);
        shareRow.addView(shareMsg);
        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The store link is joined to the resource text with no separator, so any space
                // before the link has to come from the resource string.
                String shareBodyText = context.getResources().getString(R.string.giveAnewStyle) + "https://play.google.com/store/apps/details?id=com.alvaria.winlauncher";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.downloadThisLauncher));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                // createChooser shows the app picker each time instead of using a remembered
                // default. finish runs right after, so leaving the chooser returns to whatever was
                // below this screen.
                startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.shareVia)));
                finish();
            }
        });
//      Rate with us
        rateRow = new LinearLayout(context);
        // Rate row: opens this app's store page with the market: scheme.
        LinearLayout.LayoutParams rateRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rateRow.setLayoutParams(rateRowParams);
        rateRow.setOrientation(LinearLayout.VERTICAL);
        rateRow.setGravity(Gravity.TOP);
        layout.addView(rateRow);
        TextView ratingText = new TextView(context);
        ratingText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingText.setText(R.string.rateUs);
        ratingText.setTextColor(Color.WHITE);
        ratingText.setTextSize(20);
        ratingText.setGravity(Gravity.CENTER_VERTICAL);
        ratingText.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        rateRow.addView(ratingText);
        TextView ratingMsg = new TextView(context);
        LinearLayout.LayoutParams ratingMsgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingMsgParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        ratingMsg.setLayoutParams(ratingMsgParams);
        ratingMsg.setGravity(Gravity.CENTER_VERTICAL);
        ratingMsg.setText(R.string.clickToRate);
        rateRow.addView(ratingMsg);
        rateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The rater state is saved only if startActivity does not throw, because it
                    // comes after that call in the same try. On failure, the empty catch skips it
                    // silently.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alvaria.winlauncher")));
                    TileLayoutUtils.saveRaterState(0, 3, preferences);
                } catch (Exception e) {
                }
            }
        });
//        FeedBack
        feedbackRow = new LinearLayout(context);
        // Feedback row: builds an email intent and shows a chooser. This screen stays open
        // afterwards.
        LinearLayout.LayoutParams feedbackRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feedbackRow.setLayoutParams(feedbackRowParams);
        feedbackRow.setOrientation(LinearLayout.VERTICAL);
        feedbackRow.setGravity(Gravity.TOP);
        layout.addView(feedbackRow);
        TextView feedBackText = new TextView(context);
        feedBackText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        feedBackText.setText(R.string.feedback);
        feedBackText.setTextColor(Color.WHITE);
        feedBackText.setTextSize(20);
        feedBackText.setGravity(Gravity.CENTER_VERTICAL);
        feedBackText.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        feedbackRow.addView(feedBackText);
        TextView feedBackMsg = new TextView(context);
        LinearLayout.LayoutParams feedBackMsgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feedBackMsgParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        feedBackMsg.setLayoutParams(feedBackMsgParams);
        feedBackMsg.setGravity(Gravity.CENTER_VERTICAL);
        feedBackMsg.setText(R.string.clickToFeed);
        feedbackRow.addView(feedBackMsg);
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                // EXTRA_EMAIL takes an array of address strings, so the single recipient is
                // wrapped in a one-element array.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@launcher.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.feedWinLauncher));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.writeYourFeed));
                // Unlike the share row, this does not call finish, so settings is still there when
                // the user comes back from the mail app.
                startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.sendFeedUsing)));
            }
        });
//        privacy policy
        privacyRow = new LinearLayout(context);
        // Privacy row: opens the policy web page with ACTION_VIEW.
        LinearLayout.LayoutParams privacyRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        privacyRow.setLayoutParams(privacyRowParams);
        privacyRow.setOrientation(LinearLayout.VERTICAL);
        privacyRow.setGravity(Gravity.TOP);
        layout.addView(privacyRow);
        TextView privacyText = new TextView(context);
        privacyText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        privacyText.setText(R.string.privacy_policy);
        privacyText.setTextColor(Color.WHITE);
        privacyText.setTextSize(20);
        privacyText.setGravity(Gravity.CENTER_VERTICAL);
        privacyText.setPadding(2 * marginUnit, 2 * marginUnit, 2 * marginUnit, 0);
        privacyRow.addView(privacyText);
        TextView privacyMsg = new TextView(context);
        LinearLayout.LayoutParams privacyMsgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        privacyMsgParams.setMargins(2 * marginUnit, marginUnit, marginUnit, marginUnit);
        privacyMsg.setLayoutParams(privacyMsgParams);
        privacyMsg.setGravity(Gravity.CENTER_VERTICAL);
        // The title and the message below it both show the same privacy-policy string.
        privacyMsg.setText(R.string.privacy_policy);
        privacyRow.addView(privacyMsg);
        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app can open the link, the exception is caught and only its stack trace is
                // printed, so the tap has no visible effect.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://launcher.example/privacy-policy/")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Returns the root column. onCreate adds it to the container from the inflated layout.
        return layout;
    }

    /**
     * Only calls the base class. This screen saves nothing of its own, so after recreation
     * onCreate rebuilds every row from preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * On every return to the foreground, only the language label is read again from preferences.
     * The other labels keep the text they last received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String languageName = preferences.getString("SELECTED_LANGUAGE_NAME", "English");
        // languageValue is static and is set to null in onDestroy, so it is checked before being
        // written.
        if (languageValue != null) {
            languageValue.setText(languageName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the newest instance has finished, no screen or dialog writes to its views, so the
        // static references are dropped and the view tree can be freed.
        if (isFinishing() && activity == this) {
            activity = null;
            backgroundPreview = null;
            iconBackgroundPreview = null;
            iconFontColorPreview = null;
            textAlignmentValue = null;
            textSizeValue = null;
            textStyleValue = null;
            languageValue = null;
            customTileHint = null;
            settingIconColorValue = null;
            // The package-private slider and its label are cleared as well, in the same step as
            // the public views.
            transparencySeekBar = null;
            transparencyValue = null;
        }
    }
}
