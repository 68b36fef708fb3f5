/*
 * Builds the whole settings screen in code, inserts it into the container from the layout, and
 * sends each tapped row to another activity, a dialog or an outside intent. onCreate must set
 * margin, activity and prefs before buildSettingsView runs, because every row's padding and
 * stored-value text depend on them. The transparency slider rewrites the alpha of every tile in
 * HomeFragment.tileGrid while it moves and stores the alpha pair. On release it saves all tiles
 * through TileLayoutUtils and closes the screen. Several row views live in static fields so they
 * can be reached outside an instance. onResume refreshes the language row, and onDestroy drops the
 * static references.
 */
package com.alvaria.winlauncher.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.LanguageActivity;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.settingsactivity.BackgroundColorChangeActivity;
import com.alvaria.winlauncher.dialog.IconColorDialog;
import com.alvaria.winlauncher.dialog.TextAlignmentDialog;
import com.alvaria.winlauncher.dialog.TextSizeDialog;
import com.alvaria.winlauncher.dialog.TextStyleDialog;

/**
 * Settings screen built entirely in code. Each section is a vertical LinearLayout holding a white
 * title and a subtitle or swatch showing the stored value. Tapping a section opens the matching
 * activity or dialog. Settings are read from the "com.alvaria.winlauncher" SharedPreferences file.
 */
public class SettingsActivity extends Activity {

    public static Activity activity;
    /**
     * Value views shown under each row title, static so they can be reached without an instance.
     * Each is replaced whenever buildSettingsView runs. They are set to null only when the newest
     * instance finishes, so code that writes to them must expect null afterwards.
     */
    public static TextView backgroundColorView,iconBackgroundColorView, iconColorView,iconTextColorView,languageView,customTileView,textStyleView,textSizeView,textAlignmentView;
    /**
     * Row containers. onStartTrackingTouch hides every one of them by name, so a new row that
     * should vanish while the slider is dragged must also be added to that handler.
     */
    LinearLayout backgroundSection,iconBackgroundSection,languageSection, shareSection, rateSection, feedbackSection,iconColorSection,iconTextColorSection,customTileSection,textStyleSection, textSizeSection, textAlignmentSection, removeAdvSection;
    /**
     * One sixtieth of the screen width in pixels, by integer division. For example, a
     * 1080-pixel-wide screen gives 18 and a 720-pixel one gives 12. All paddings and margins on
     * this screen are small multiples of it, so the spacing scales with the display.
     */
    int margin;
    /**
     * Static like the row views. It is assigned in buildSettingsView and cleared in onDestroy.
     */
    static SeekBar transparencySeekBar;
    static TextView transparencyValue;
    SharedPreferences prefs;
    /**
     * Last full color string written to a tile by the slider: '#', then the alpha digits from
     * percentToHexAlpha, then the tile's old color minus its first three characters. It stays null
     * until a tile has been recolored, and that null gates the preference write in
     * onProgressChanged.
     */
    String currentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the framework rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from Lollipop on. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // the window paint the bar, and without it the black color would not show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.changealltiletranssetting);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Must be set before buildSettingsView, which reads margin for every padding and margin it
        // creates.
        margin = width/60;
        // This static reference is replaced on each onCreate, so it always points at the newest
        // instance. onDestroy clears it once that instance has finished.
        activity = this;
        // Read by buildSettingsView and the slider listener, so it has to be assigned before the
        // view is built on the next lines.
        prefs = getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);
        LinearLayout mainLay = findViewById(R.id.mainLaySetting);
        // The tree returned by buildSettingsView is added to the container inflated from the
        // layout resource.
        mainLay.addView(buildSettingsView(this));
    }

    /**
     * Creates every view of the screen, reads each setting from prefs to fill its value line, and
     * attaches the click or slider listeners. As side effects it assigns the static row views, the
     * seek bar fields and the section fields that the slider handler later hides. It returns
     * mainLay, which holds the header, the slider block and every section in order.
     */
    private View buildSettingsView(Context context){

        LinearLayout mainLay = new LinearLayout(context);
        LinearLayout.LayoutParams mainLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLay.setLayoutParams(mainLayParams);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        mainLay.setBackgroundColor(Color.BLACK);

        ScrollView scroll = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(scrollParams);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.BLACK);
        scroll.addView(linearLayout);

        TextView headerText = new TextView(context);
        LinearLayout.LayoutParams headerTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerTextParams.setMargins(margin,margin*2,0,margin*2);
        headerText.setLayoutParams(headerTextParams);
        headerText.setText(R.string.settings);
        headerText.setTextColor(Color.WHITE);
        // The float overload of setTextSize takes scaled pixels, so the header follows the user's
        // font-size setting.
        headerText.setTextSize(50f);
        mainLay.addView(headerText);

        TextView transparencyText = new TextView(context);
        LinearLayout.LayoutParams transparencyTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencyText.setLayoutParams(transparencyTextParams);
        transparencyText.setText(R.string.transpAllTile);
        transparencyText.setTextColor(Color.WHITE);
        transparencyText.setTextSize(20f);
        transparencyText.setGravity(Gravity.CENTER_VERTICAL);
        transparencyText.setPadding(margin*2,margin,0,0);
        mainLay.addView(transparencyText);

        // The placeholder text is replaced a few lines below with the stored progress, so it is
        // never seen once the view is shown.
        transparencyValue = new TextView(context);
        LinearLayout.LayoutParams transparencyValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencyValue.setLayoutParams(transparencyValueParams);
        transparencyValue.setText("Click here to change");
        transparencyValue.setTextColor(Color.parseColor("#808080"));
        transparencyValue.setGravity(Gravity.CENTER_VERTICAL);
        transparencyValue.setPadding(margin*2,0,margin,margin);
        mainLay.addView(transparencyValue);

        LinearLayout transparencySeekLayout = new LinearLayout(context);
        LinearLayout.LayoutParams transparencySeekLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencySeekLayout.setLayoutParams(transparencySeekLayoutParams);
        // The margins are set after setLayoutParams but on the same params object, and the view
        // has not been laid out yet, so they still take effect.
        transparencySeekLayoutParams.setMargins(margin*2,margin*2,margin*2,margin*2);
        mainLay.addView(transparencySeekLayout);

        // A SeekBar defaults to a range of 0 to 100. The progress set below and the value label
        // both use that scale.
        transparencySeekBar = new SeekBar (context);
        LinearLayout.LayoutParams transparencySeekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencySeekBar.setLayoutParams(transparencySeekBarParams);
        transparencySeekBar.setPadding(margin*2,0,margin*2,0);
        transparencySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.style));
        transparencySeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        // The offset is in raw pixels and does not scale with screen density.
        transparencySeekBar.setThumbOffset(15);
        transparencySeekLayout.addView(transparencySeekBar);
        // The key holds only the two-digit hex alpha pair written by the slider; a missing key
        // yields "FF". TileLayoutUtils.hexAlphaToPercent turns that pair into the bar's progress.
        String storedColorData = prefs.getString("ALL_TILE_TRANSPARENCY", "FF");
        int progress = TileLayoutUtils.hexAlphaToPercent(storedColorData);
        // The listener is attached only below, so this initial setProgress fires no callback.
        // Opening the screen therefore recolors no tile and writes nothing to prefs.
        transparencySeekBar.setProgress(progress);
        transparencyValue.setText(""+progress);

        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for every progress change, whether from the user or not, since fromUser is not
            // checked. Each call walks the whole grid and rewrites every tile's color with the new
            // alpha.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int count;
                // With no home grid present, no tile is recolored. The label still updates below;
                // the preference only once a tile has been recolored.
                if (HomeFragment.tileGrid != null) {
                    for (count = 0; count < HomeFragment.tileGrid.getChildCount(); count++) {
                        // Only RelativeLayout children are treated as tiles, and other children of
                        // the grid are skipped. Each tile's first child holds the colored
                        // background and its color tag.
                        if(HomeFragment.tileGrid.getChildAt(count) instanceof RelativeLayout) {
                            RelativeLayout tile = (RelativeLayout) HomeFragment.tileGrid.getChildAt(count);
                            // substring(3) drops '#' and the two old alpha characters and keeps
                            // the rest of the stored color. For example, a tag "#FF1E90FF" with
                            // percentToHexAlpha returning "80" becomes "#801E90FF".
                            String selectedColor = String.valueOf(tile.getChildAt(0).getTag(R.string.TILE_COLOR));
                            currentColor = "#"+TileLayoutUtils.percentToHexAlpha(progress)+selectedColor.substring(3);
                            tile.getChildAt(0).setBackgroundColor(Color.parseColor(currentColor));
                            // The tag is rewritten along with the background so the next slider
                            // step, and anything else that reads the tag, starts from the new
                            // alpha rather than the old one.
                            tile.getChildAt(0).setTag(R.string.TILE_COLOR, currentColor);
                        }
                    }
                }
                // The label shows the raw progress number on the bar's scale, not the hex alpha
                // that gets stored.
                transparencyValue.setText(""+progress);
                // Only the two alpha digits are stored, taken from the last tile processed in the
                // loop. The key therefore holds a hex alpha pair, and the default "FF" means fully
                // opaque. With no tile processed yet, currentColor is null and nothing is stored.
                if (currentColor != null)
                    prefs.edit().putString("ALL_TILE_TRANSPARENCY", currentColor.substring(1,3)).apply();
            }
            // Clears mainLay's black background and hides every other row, leaving only the slider
            // strip on its own black background with extra vertical padding. The section fields
            // are assigned later in this same method, but a touch can only begin after it returns,
            // so they are set by then.
            public void onStartTrackingTouch(SeekBar seekBar) {
                mainLay.setBackgroundColor(Color.TRANSPARENT);
                transparencySeekLayout.setBackgroundColor(Color.BLACK);
                headerText.setVisibility(View.INVISIBLE);
                transparencyText.setVisibility(View.INVISIBLE);
                transparencyValue.setVisibility(View.INVISIBLE);
                transparencySeekLayout.setPadding(margin*2,margin*3,margin*2,margin*3);
                backgroundSection.setVisibility(View.INVISIBLE);
                iconBackgroundSection.setVisibility(View.INVISIBLE);
                languageSection.setVisibility(View.INVISIBLE);
                shareSection.setVisibility(View.INVISIBLE);
                rateSection.setVisibility(View.INVISIBLE);
                feedbackSection.setVisibility(View.INVISIBLE);
                textSizeSection.setVisibility(View.INVISIBLE);
                textStyleSection.setVisibility(View.INVISIBLE);
                iconTextColorSection.setVisibility(View.INVISIBLE);
                textAlignmentSection.setVisibility(View.INVISIBLE);
                iconColorSection.setVisibility(View.INVISIBLE);
                customTileSection.setVisibility(View.INVISIBLE);
                removeAdvSection.setVisibility(View.INVISIBLE);
            }
            // Saves every tile through TileLayoutUtils and closes the activity. Nothing restores
            // the hidden rows, so closing the screen is what ends the dragging layout.
            public void onStopTrackingTouch(SeekBar seekBar) {
                TileLayoutUtils.saveAllTiles();
                finish();
            }
        });

        backgroundSection = new LinearLayout(context);
        LinearLayout.LayoutParams backgroundSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backgroundSection.setLayoutParams(backgroundSectionParams);
        backgroundSection.setOrientation(LinearLayout.VERTICAL);
        backgroundSection.setGravity(Gravity.TOP);
        mainLay.addView(backgroundSection);

        TextView backgroundText = new TextView(context);
        LinearLayout.LayoutParams backgroundTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backgroundText.setLayoutParams(backgroundTextParams);
        backgroundText.setText(R.string.background);
        backgroundText.setTextColor(Color.WHITE);
        backgroundText.setTextSize(20f);
        backgroundText.setGravity(Gravity.CENTER_VERTICAL);
        backgroundText.setPadding(margin*2,margin*2,margin*2,0);
        backgroundSection.addView(backgroundText);

        // The stored value picks one of three displays. A value starting with '#' is shown as a
        // colored swatch, "galleryWallpaper" shows the gallery label, and any other value falls to
        // the system-wallpaper label. A missing key gives black, which takes the swatch branch.
        String defaultColorData = "#000000";
        String storedBgColorData = prefs.getString("BACKGROUND_COLOR", defaultColorData);
        if(storedBgColorData.startsWith("#")){
            backgroundColorView = new TextView(context);
            // The swatch is 40 by 40 raw pixels, so its size does not follow screen density.
            LinearLayout.LayoutParams backgroundColorViewParams = new LinearLayout.LayoutParams(40,40);
            backgroundColorViewParams.setMargins(margin*2,margin,margin,margin);
            backgroundColorView.setLayoutParams(backgroundColorViewParams);
            backgroundColorView.setGravity(Gravity.CENTER_VERTICAL);
            backgroundSection.addView(backgroundColorView);
            GradientDrawable drawable = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException for text it cannot read. The '#'
            // check only routes the value here, so a stored color must be in a form parseColor
            // accepts, such as #RRGGBB or #AARRGGBB.
            drawable.setColor(Color.parseColor(storedBgColorData));
            // A 1-pixel white stroke keeps a black swatch visible against the black screen.
            drawable.setStroke(1, Color.WHITE);
            // setBackground was added in Jelly Bean, so older versions take the older
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundColorView.setBackgroundDrawable(drawable);
            } else {
                backgroundColorView.setBackground(drawable);
            }
        } else if(storedBgColorData.equals("galleryWallpaper")){
            backgroundColorView = new TextView(context);
            LinearLayout.LayoutParams backgroundColorViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            backgroundColorViewParams.setMargins(margin*2,margin,margin,margin);
            backgroundColorView.setLayoutParams(backgroundColorViewParams);
            backgroundColorView.setText(R.string.galleryWallpaper);
            backgroundColorView.setGravity(Gravity.CENTER_VERTICAL);
            backgroundSection.addView(backgroundColorView);
        } else {
            backgroundColorView = new TextView(context);
            LinearLayout.LayoutParams backgroundColorViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            backgroundColorViewParams.setMargins(margin*2,margin,margin,margin);
            backgroundColorView.setLayoutParams(backgroundColorViewParams);
            backgroundColorView.setText(R.string.systemWallpaper);
            backgroundColorView.setGravity(Gravity.CENTER_VERTICAL);
            backgroundSection.addView(backgroundColorView);
        }

        backgroundSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // BackgroundColorChangeActivity writes the other settings screen's preview, so this
                // row's view stands in for it.
                com.alvaria.winlauncher.settingsactivity.SettingsActivity.backgroundPreview = backgroundColorView;
                Intent intent = new Intent(SettingsActivity.this,BackgroundColorChangeActivity.class);
                startActivity(intent);
            }
        });

        iconBackgroundSection = new LinearLayout(context);
        LinearLayout.LayoutParams iconBackgroundSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconBackgroundSection.setLayoutParams(iconBackgroundSectionParams);
        iconBackgroundSection.setOrientation(LinearLayout.VERTICAL);
        iconBackgroundSection.setGravity(Gravity.TOP);
        mainLay.addView(iconBackgroundSection);

        TextView iconBackgroundText = new TextView(context);
        LinearLayout.LayoutParams iconBackgroundTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconBackgroundText.setLayoutParams(iconBackgroundTextParams);
        iconBackgroundText.setText(R.string.changeIconColor);
        iconBackgroundText.setTextColor(Color.WHITE);
        iconBackgroundText.setTextSize(20f);
        iconBackgroundText.setGravity(Gravity.CENTER_VERTICAL);
        iconBackgroundText.setPadding(margin*2,margin*2,margin*2,0);
        iconBackgroundSection.addView(iconBackgroundText);

        String defaultColorData1 = "#000000";
        // Unlike the background row, this value goes straight to Color.parseColor with no check.
        // It must therefore always hold a parseable color string, and a missing key falls back to
        // black.
        String storedBgColorData1 = prefs.getString("ICON_BACKGROUND_COLOR", defaultColorData1);
            iconBackgroundColorView = new TextView(context);
            LinearLayout.LayoutParams iconbackgroundColorViewParams = new LinearLayout.LayoutParams(40,40);
            iconbackgroundColorViewParams.setMargins(margin*2,margin,margin,margin);
            iconBackgroundColorView.setLayoutParams(iconbackgroundColorViewParams);
        iconBackgroundColorView.setBackgroundColor(Color.parseColor(storedBgColorData1));
            iconBackgroundColorView.setGravity(Gravity.CENTER_VERTICAL);
            iconBackgroundSection.addView(iconBackgroundColorView);


        iconBackgroundSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The same activity serves this row and the icon text color row. The "CalledFrom"
                // extra tells it which setting to edit: "ICON_COLOR_CHANGE" here and
                // "ICON_TEXT_COLOR_CHANGE" for the text color row.
                Intent intent = new Intent(SettingsActivity.this,IconColorChangeActivity.class);
                intent.putExtra("CalledFrom","ICON_COLOR_CHANGE");
                startActivity(intent);
            }
        });



        textAlignmentSection = new LinearLayout(context);
        LinearLayout.LayoutParams textAlignmentSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textAlignmentSection.setLayoutParams(textAlignmentSectionParams);
        textAlignmentSection.setOrientation(LinearLayout.VERTICAL);
        textAlignmentSection.setGravity(Gravity.TOP);
        mainLay.addView(textAlignmentSection);

        TextView textAlignmentText = new TextView(context);
        LinearLayout.LayoutParams textAlignmentTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textAlignmentText.setLayoutParams(textAlignmentTextParams);
        textAlignmentText.setText(context.getResources().getString(R.string.textAlignment));
        textAlignmentText.setTextColor(Color.WHITE);
        textAlignmentText.setTextSize(20f);
        textAlignmentText.setGravity(Gravity.CENTER_VERTICAL);
        textAlignmentText.setPadding(margin*2,margin*2,margin*2,0);
        textAlignmentSection.addView(textAlignmentText);

        // Each known alignment key becomes the localized title plus " : " plus the localized
        // direction. For example, "TEXT_ALIGNMENT_RIGHT" shows the title, " : ", then the right
        // label. A key matching no case falls through the switch and is shown raw. A missing key
        // counts as left.
        String storedAlignmentData = prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
        switch (storedAlignmentData) {
            case "TEXT_ALIGNMENT_LEFT":
                storedAlignmentData = context.getResources().getString(R.string.textAlignment)+" : "+context.getResources().getString(R.string.left);
                break;
            case "TEXT_ALIGNMENT_RIGHT":
                storedAlignmentData = context.getResources().getString(R.string.textAlignment)+" : "+context.getResources().getString(R.string.right);
                break;
            case "TEXT_ALIGNMENT_CENTER":
                storedAlignmentData = context.getResources().getString(R.string.textAlignment)+" : "+context.getResources().getString(R.string.center);
                break;
        }
            textAlignmentView = new TextView(context);
            LinearLayout.LayoutParams textAlignmentViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textAlignmentViewParams.setMargins(margin * 2, margin, margin, margin);
            textAlignmentView.setLayoutParams(textAlignmentViewParams);
            textAlignmentView.setGravity(Gravity.CENTER_VERTICAL);
            textAlignmentView.setText(storedAlignmentData);
            textAlignmentSection.addView(textAlignmentView);


        textAlignmentSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog gets this activity as its context and shows centered. Clearing
                // FLAG_DIM_BEHIND keeps the settings list behind it from being darkened. The size
                // and style rows open their dialogs the same way.
                TextAlignmentDialog dialog = new TextAlignmentDialog(SettingsActivity.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });

        textSizeSection = new LinearLayout(context);
        LinearLayout.LayoutParams textSizeSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textSizeSection.setLayoutParams(textSizeSectionParams);
        textSizeSection.setOrientation(LinearLayout.VERTICAL);
        textSizeSection.setGravity(Gravity.TOP);
        mainLay.addView(textSizeSection);

        TextView textSizeText = new TextView(context);
        LinearLayout.LayoutParams textSizeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textSizeText.setLayoutParams(textSizeTextParams);
        textSizeText.setText(context.getResources().getString(R.string.textSize));
        textSizeText.setTextColor(Color.WHITE);
        textSizeText.setTextSize(20f);
        textSizeText.setGravity(Gravity.CENTER_VERTICAL);
        textSizeText.setPadding(margin*2,margin*2,margin*2,0);
        textSizeSection.addView(textSizeText);

        // getInt falls back to 16 when the key is missing, giving the title plus " : 16". A value
        // stored under this key as another type makes getInt throw ClassCastException, so it must
        // always be written as an int.
        String storedSizeData = context.getResources().getString(R.string.textSize)+" : "+prefs.getInt("TEXT_SIZE", 16);
            textSizeView = new TextView(context);
            LinearLayout.LayoutParams textSizeViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textSizeViewParams.setMargins(margin * 2, margin, margin, margin);
            textSizeView.setLayoutParams(textAlignmentViewParams);
            textSizeView.setGravity(Gravity.CENTER_VERTICAL);
            textSizeView.setText(storedSizeData);
            textSizeSection.addView(textSizeView);

        textSizeSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextSizeDialog dialog = new TextSizeDialog(SettingsActivity.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });

        textStyleSection = new LinearLayout(context);
        LinearLayout.LayoutParams textStyleSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textStyleSection.setLayoutParams(textStyleSectionParams);
        textStyleSection.setOrientation(LinearLayout.VERTICAL);
        textStyleSection.setGravity(Gravity.TOP);
        mainLay.addView(textStyleSection);

        TextView textStyleText = new TextView(context);
        LinearLayout.LayoutParams textStyleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textStyleText.setLayoutParams(textStyleTextParams);
        textStyleText.setText(context.getResources().getString(R.string.textStyle));
        textStyleText.setTextColor(Color.WHITE);
        textStyleText.setTextSize(20f);
        textStyleText.setGravity(Gravity.CENTER_VERTICAL);
        textStyleText.setPadding(margin*2,margin*2,margin*2,0);
        textStyleSection.addView(textStyleText);

        // Eight style keys are mapped to localized names, each shown as the title plus " : " plus
        // the name. A missing key counts as normal, and an unknown key is shown raw because no
        // case changes it.
        String storedTextStyleData = prefs.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
        switch (storedTextStyleData) {
            case "TEXT_STYLE_BOLD":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textBold);
                break;
            case "TEXT_STYLE_BOLD_ITALIC":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textBoldItalic);
                break;
            case "TEXT_STYLE_ITALIC":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textItalic);
                break;
            case "TEXT_STYLE_NORMAL":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textNormal);
                break;
            case "TEXT_STYLE_SENS_THIN":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textSensThin);
                break;
            case "TEXT_STYLE_ROBOTO_COND":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textRobotoCond);
                break;
            case "TEXT_STYLE_SENS_SERIF_LIGHT":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textSensLight);
                break;
            case "TEXT_STYLE_SENS_SERIF_MED":
                storedTextStyleData = context.getResources().getString(R.string.textStyle)+" : "+context.getResources().getString(R.string.textSensMedium);
                break;
        }
            textStyleView = new TextView(context);
            LinearLayout.LayoutParams textStyleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textStyleViewParams.setMargins(margin * 2, margin, margin, margin);
            textStyleView.setLayoutParams(textStyleViewParams);
            textStyleView.setGravity(Gravity.CENTER_VERTICAL);
            textStyleView.setText(storedTextStyleData);
            textStyleSection.addView(textStyleView);

        textStyleSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextStyleDialog dialog = new TextStyleDialog(SettingsActivity.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });

        iconTextColorSection = new LinearLayout(context);
        LinearLayout.LayoutParams iconTextColorSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconTextColorSection.setLayoutParams(iconTextColorSectionParams);
        iconTextColorSection.setOrientation(LinearLayout.VERTICAL);
        iconTextColorSection.setGravity(Gravity.TOP);
        mainLay.addView(iconTextColorSection);

        TextView iconTextColorText = new TextView(context);
        LinearLayout.LayoutParams iconTextColorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconTextColorText.setLayoutParams(iconTextColorTextParams);
        iconTextColorText.setText(context.getResources().getString(R.string.changeAppListTextColor));
        iconTextColorText.setTextColor(Color.WHITE);
        iconTextColorText.setTextSize(20f);
        iconTextColorText.setGravity(Gravity.CENTER_VERTICAL);
        iconTextColorText.setPadding(margin*2,margin*2,margin*2,0);
        iconTextColorSection.addView(iconTextColorText);

        String defaultIconTextColorData = "#FFFFFF";
        // A missing key defaults to white. The value goes straight to Color.parseColor with no
        // check, so it must always hold a color that parseColor accepts.
        String storedIconTextColorData = prefs.getString("ICON_FONT_TEXT_COLOR", defaultIconTextColorData);
            iconTextColorView = new TextView(context);
            LinearLayout.LayoutParams iconTextColorViewParams = new LinearLayout.LayoutParams(40,40);
            iconTextColorViewParams.setMargins(margin*2,margin,margin,margin);
            iconTextColorView.setLayoutParams(iconTextColorViewParams);
            iconTextColorView.setGravity(Gravity.CENTER_VERTICAL);
        // The text color is shown as a filled 40-pixel square rather than as text, like the icon
        // background row.
        iconTextColorView.setBackgroundColor(Color.parseColor(storedIconTextColorData));
            iconTextColorSection.addView(iconTextColorView);


        iconTextColorSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this,IconColorChangeActivity.class);
                intent.putExtra("CalledFrom","ICON_TEXT_COLOR_CHANGE");
                startActivity(intent);
            }
        });


        languageSection = new LinearLayout(context);
        LinearLayout.LayoutParams languageSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        languageSection.setLayoutParams(languageSectionParams);
        languageSection.setOrientation(LinearLayout.VERTICAL);
        languageSection.setGravity(Gravity.TOP);
        mainLay.addView(languageSection);

        TextView languageText = new TextView(context);
        LinearLayout.LayoutParams languageTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        languageText.setLayoutParams(languageTextParams);
        languageText.setText(R.string.language);
        languageText.setTextColor(Color.WHITE);
        languageText.setTextSize(20f);
        languageText.setGravity(Gravity.CENTER_VERTICAL);
        languageText.setPadding(margin*2,margin*2,margin*2,0);
        languageSection.addView(languageText);

        languageView = new TextView(context);
        LinearLayout.LayoutParams languageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        languageViewParams.setMargins(margin*2,margin,margin,margin);
        languageView.setLayoutParams(languageViewParams);
        languageView.setGravity(Gravity.CENTER_VERTICAL);
        String defaultLanguageData = "English";
        // The stored language name is shown verbatim, with "English" when nothing is stored.
        // onResume rereads the same key so the row matches any change made while this screen was
        // not in the foreground.
        String storedDataLanguage = prefs.getString("SELECTED_LANGUAGE_NAME", defaultLanguageData);
        languageView.setText(storedDataLanguage);
        languageSection.addView(languageView);

        languageSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this,LanguageActivity.class);
                startActivity(intent);
            }
        });

        customTileSection = new LinearLayout(context);
        LinearLayout.LayoutParams customTileSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTileSection.setLayoutParams(customTileSectionParams);
        customTileSection.setOrientation(LinearLayout.VERTICAL);
        customTileSection.setGravity(Gravity.TOP);
        mainLay.addView(customTileSection);

        TextView customTileText = new TextView(context);
        LinearLayout.LayoutParams customTileTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTileText.setLayoutParams(customTileTextParams);
        customTileText.setText(context.getResources().getString(R.string.customTile));
        customTileText.setTextColor(Color.WHITE);
        customTileText.setTextSize(20f);
        customTileText.setGravity(Gravity.CENTER_VERTICAL);
        customTileText.setPadding(margin*2,margin*2,margin*2,0);
        customTileSection.addView(customTileText);

        customTileView = new TextView(context);
        LinearLayout.LayoutParams customTileViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTileViewParams.setMargins(margin*2,margin,margin,margin);
        customTileView.setLayoutParams(customTileViewParams);
        customTileView.setGravity(Gravity.CENTER_VERTICAL);
        // This row has no stored value; it always shows the same prompt and only opens the custom
        // tiles screen.
        customTileView.setText(context.getResources().getString(R.string.clickToAddCustomTile));
        customTileSection.addView(customTileView);

        customTileSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this,CustomTilesSettings.class);
                startActivity(intent);
            }
        });

        iconColorSection = new LinearLayout(context);
        LinearLayout.LayoutParams iconColorSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconColorSection.setLayoutParams(iconColorSectionParams);
        iconColorSection.setOrientation(LinearLayout.VERTICAL);
        iconColorSection.setGravity(Gravity.TOP);
        mainLay.addView(iconColorSection);

        TextView iconColorText = new TextView(context);
        LinearLayout.LayoutParams iconColorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconColorText.setLayoutParams(iconColorTextParams);
        iconColorText.setText(context.getResources().getString(R.string.selectSettingIconColor));
        iconColorText.setTextColor(Color.WHITE);
        iconColorText.setTextSize(20f);
        iconColorText.setGravity(Gravity.CENTER_VERTICAL);
        iconColorText.setPadding(margin*2,margin*2,margin*2,0);
        iconColorSection.addView(iconColorText);

        iconColorView = new TextView(context);
        LinearLayout.LayoutParams iconColorViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconColorViewParams.setMargins(margin*2,margin,margin,margin);
        iconColorView.setLayoutParams(iconColorViewParams);
        iconColorView.setGravity(Gravity.CENTER_VERTICAL);
        String defaultIconColorData = "ICON_COLOR_WHITE";
        // Only "ICON_COLOR_BLACK" and "ICON_COLOR_WHITE" produce text, and a missing key counts as
        // white. Any other stored value leaves the line empty.
        String storedIconColorData = prefs.getString("ICON_COLOR", defaultIconColorData);
        if(storedIconColorData.equals("ICON_COLOR_BLACK")){
            iconColorView.setText(context.getResources().getString(R.string.selectedSettingIconColor)+" : "+context.getResources().getString(R.string.black));
        } else if(storedIconColorData.equals("ICON_COLOR_WHITE")){
            iconColorView.setText(context.getResources().getString(R.string.selectedSettingIconColor)+" : "+context.getResources().getString(R.string.white));
        }
        iconColorSection.addView(iconColorView);

        iconColorSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog gets the context passed to buildSettingsView, which is this activity
                // because onCreate passes this.
                IconColorDialog dialog = new IconColorDialog(context);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();
            }
        });

        //Remove Adv

        removeAdvSection = new LinearLayout(context);
        LinearLayout.LayoutParams removeAdvSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        removeAdvSection.setLayoutParams(removeAdvSectionParams);
        removeAdvSection.setOrientation(LinearLayout.VERTICAL);
        removeAdvSection.setGravity(Gravity.TOP);
        mainLay.addView(removeAdvSection);

        TextView remAdvText1 = new TextView(context);
        LinearLayout.LayoutParams remAdvText1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        remAdvText1.setLayoutParams(remAdvText1Params);
        remAdvText1.setText(R.string.removeAdv);
        remAdvText1.setTextColor(Color.WHITE);
        remAdvText1.setTextSize(20f);
        remAdvText1.setGravity(Gravity.CENTER_VERTICAL);
        remAdvText1.setPadding(margin*2,margin*2,margin*2,0);
        removeAdvSection.addView(remAdvText1);

        TextView remAdvText2 = new TextView(context);
        LinearLayout.LayoutParams remAdvText2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        remAdvText2Params.setMargins(margin*2,margin,margin,margin);
        remAdvText2.setLayoutParams(remAdvText2Params);
        remAdvText2.setGravity(Gravity.CENTER_VERTICAL);
        remAdvText2.setText(R.string.clickToRemoveAdv);
        removeAdvSection.addView(remAdvText2);

        removeAdvSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Opens the store listing with a VIEW intent on a store URI. If no app handles
                    // that URI, startActivity throws ActivityNotFoundException, which is
                    // swallowed, and finish still runs, so the screen closes either way.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.alvaria.winlauncher.pro")));
                } catch (Exception ignored) {
                }
                finish();
            }
        });

        //Share

        shareSection = new LinearLayout(context);
        LinearLayout.LayoutParams shareSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareSection.setLayoutParams(shareSectionParams);
        shareSection.setOrientation(LinearLayout.VERTICAL);
        shareSection.setGravity(Gravity.TOP);
        mainLay.addView(shareSection);

        TextView shareText1 = new TextView(context);
        LinearLayout.LayoutParams shareText1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareText1.setLayoutParams(shareText1Params);
        shareText1.setText(R.string.share);
        shareText1.setTextColor(Color.WHITE);
        shareText1.setTextSize(20f);
        shareText1.setGravity(Gravity.CENTER_VERTICAL);
        shareText1.setPadding(margin*2,margin*2,margin*2,0);
        shareSection.addView(shareText1);

        TextView shareText2 = new TextView(context);
        LinearLayout.LayoutParams shareText2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareText2Params.setMargins(margin*2,margin,margin,margin);
        shareText2.setLayoutParams(shareText2Params);
        shareText2.setGravity(Gravity.CENTER_VERTICAL);
        shareText2.setText(R.string.shareOurApp);
        shareSection.addView(shareText2);

        shareSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_SEND with a text/plain type sends the localized lead-in with the store
                // page address appended as the body, plus a localized subject. Wrapping it in
                // createChooser lets the user pick the target app. The settings screen closes
                // right after the chooser starts.
                Intent share1 = new Intent(Intent.ACTION_SEND);
                share1.setType("text/plain");
                String message = context.getResources().getString(R.string.giveAnewStyle)+"https://play.google.com/store/apps/details?id=com.alvaria.winlauncher";
                share1.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.downloadThisLauncher));
                share1.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(share1,context.getResources().getString(R.string.shareVia)));
                finish();
            }
        });

        //Rate

        rateSection = new LinearLayout(context);
        LinearLayout.LayoutParams rateSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rateSection.setLayoutParams(rateSectionParams);
        rateSection.setOrientation(LinearLayout.VERTICAL);
        rateSection.setGravity(Gravity.TOP);
        mainLay.addView(rateSection);

        TextView ratetext1 = new TextView(context);
        LinearLayout.LayoutParams ratetext1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratetext1.setLayoutParams(ratetext1Params);
        ratetext1.setText(R.string.rateUs);
        ratetext1.setTextColor(Color.WHITE);
        ratetext1.setTextSize(20f);
        ratetext1.setGravity(Gravity.CENTER_VERTICAL);
        ratetext1.setPadding(margin*2,margin*2,margin*2,0);
        rateSection.addView(ratetext1);

        TextView ratetext2 = new TextView(context);
        LinearLayout.LayoutParams ratetext2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratetext2Params.setMargins(margin*2,margin,margin,margin);
        ratetext2.setLayoutParams(ratetext2Params);
        ratetext2.setGravity(Gravity.CENTER_VERTICAL);
        ratetext2.setText(R.string.clickToRate);
        rateSection.addView(ratetext2);

        rateSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // saveRaterState runs only when startActivity returns normally. A missing
                    // store handler throws first, so the rater state stays unchanged and the
                    // exception is swallowed. Unlike the share and remove-ads rows, this row
                    // leaves the screen open.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.alvaria.winlauncher")));
                    TileLayoutUtils.saveRaterState(0,3,prefs);
                } catch (Exception e) {
                }
            }
        });

        //Feedback

         feedbackSection = new LinearLayout(context);
        LinearLayout.LayoutParams feedbackSectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feedbackSection.setLayoutParams(feedbackSectionParams);
        feedbackSection.setOrientation(LinearLayout.VERTICAL);
        feedbackSection.setGravity(Gravity.TOP);
        mainLay.addView(feedbackSection);

        TextView feedtext1 = new TextView(context);
        LinearLayout.LayoutParams feedtext1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feedtext1.setLayoutParams(feedtext1Params);
        feedtext1.setText(R.string.feedback);
        feedtext1.setTextColor(Color.WHITE);
        feedtext1.setTextSize(20f);
        feedtext1.setGravity(Gravity.CENTER_VERTICAL);
        feedtext1.setPadding(margin*2,margin*2,margin*2,0);
        feedbackSection.addView(feedtext1);

        TextView feedtext3 = new TextView(context);
        LinearLayout.LayoutParams feedtext3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feedtext3Params.setMargins(margin*2,margin,margin,margin);
        feedtext3.setLayoutParams(feedtext3Params);
        feedtext3.setGravity(Gravity.CENTER_VERTICAL);
        feedtext3.setText(R.string.clickToFeed);
        feedbackSection.addView(feedtext3);

        feedbackSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Builds an ACTION_SEND intent with a fixed recipient array, a localized subject
                // and body, and sends it through a chooser so the user picks the mail app. The
                // screen stays open afterwards.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                String recipients[] = {"feedback@launcher.example"};
                email.putExtra(Intent.EXTRA_EMAIL, recipients);
                email.putExtra(Intent.EXTRA_SUBJECT,context.getResources().getString(R.string.feedWinLauncher));
                email.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.writeYourFeed));
                startActivity(Intent.createChooser(email,context.getResources().getString(R.string.sendFeedUsing)));
            }
        });

        // The caller adds this tree to the layout container. The ScrollView and its inner layout
        // built at the start are not part of it.
        return mainLay;
    }

    /**
     * Only the language row is refreshed here. The other value lines keep the text set when the
     * view was built unless something writes to their static fields.
     */
    protected void onResume() {
        super.onResume();
        String defaultDataLanguageName = "English";
        String storedLanguageName = prefs.getString("SELECTED_LANGUAGE_NAME", defaultDataLanguageName);
        // languageView is static and onDestroy may have set it to null, so the refresh is skipped
        // in that case.
        if(languageView != null){
            languageView.setText(storedLanguageName);
        }
    }

    /**
     * Once the newest instance has finished, no screen or dialog writes to its views, so the static
     * references are dropped and the view tree can be freed.
     */
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change and is
        // about to be recreated. The activity == this check stops an older instance, destroyed
        // after a newer one was created, from clearing the newer one's references.
        if(isFinishing() && activity == this){
            activity = null;
            backgroundColorView = iconBackgroundColorView = iconColorView = iconTextColorView = null;
            languageView = customTileView = textStyleView = textSizeView = textAlignmentView = null;
            transparencySeekBar = null;
            transparencyValue = null;
        }
    }
}
