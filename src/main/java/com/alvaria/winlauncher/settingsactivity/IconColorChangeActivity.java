/*
 * Shows a scrollable grid of 168 color swatches and saves the tapped one as either the icon text
 * color or the icon background color, depending on the "CalledFrom" intent extra. onCreate first
 * sets the static preferences handle and screen measurements. buildLayout then reads those
 * measurements to size the scroll area and tiles, and registers each tile with onClick. onClick
 * finds the tapped tile in colorTiles, repaints the matching preview view held statically by
 * SettingsActivity, stores the color string in shared preferences and closes the activity. The
 * static fields are shared by every instance and are overwritten on each onCreate.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener, so every tile shares one onClick that tells tiles apart by
 * object reference.
 */
public class IconColorChangeActivity extends Activity implements OnClickListener {
    Activity activity;
    Context context;
    /**
     * Static and assigned in onCreate; onClick writes through it, so onCreate must have run in
     * this process before any tile is tapped.
     */
    static SharedPreferences prefs;
    /**
     * Pixel measurements captured in onCreate and divided in buildLayout, so they must be set
     * before the layout is built; a 1080-pixel-wide screen gives padding 1080 / 60 = 18.
     */
    static int screenWidth, availableHeight, padding;

    /**
     * Hex strings in tile order: the build loop's running index i reads entry i for tile i.
     */
    List<String> colorList;
    /**
     * Tiles in creation order; onClick scans this list to confirm the clicked view is one of the
     * swatches.
     */
    List<RelativeLayout> colorTiles;
    /**
     * Raw "CalledFrom" extra, which picks both the title text and the preference key a click
     * writes.
     */
    String calledFrom;

    /**
     * Builds a black vertical container holding a scroll view, whose inner column holds the title
     * and then 24 rows of 7 tiles. colorTiles is replaced with a new list here, so it holds only
     * the tiles from the latest build.
     */
    private View buildLayout(Context context) {
        colorTiles = new LinkedList<>();
        // calledFrom may be null here. The title text below and onClick allow for null.
        calledFrom = getIntent().getStringExtra("CalledFrom");

        LinearLayout parentlayout = new LinearLayout(context);
        // Half the screen width is subtracted from the available height; with availableHeight 1920
        // and screenWidth 1080 the container is 1920 - 540 = 1380 pixels tall, and the scroll view
        // below gets the same height.
        parentlayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, IconColorChangeActivity.availableHeight - (IconColorChangeActivity.screenWidth / 2)));
        parentlayout.setOrientation(LinearLayout.VERTICAL);
        parentlayout.setGravity(Gravity.CENTER);
        parentlayout.setBackgroundColor(Color.BLACK);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, IconColorChangeActivity.availableHeight - (IconColorChangeActivity.screenWidth / 2)));
        parentlayout.addView(scrollView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        linearLayout.setBackgroundColor(Color.BLACK);
        scrollView.addView(linearLayout);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (calledFrom != null && calledFrom.equals("ICON_TEXT_COLOR_CHANGE")) {
            textView.setText(context.getResources().getString(R.string.selectTextColor));
        } else {
            textView.setText(context.getResources().getString(R.string.changeIconColor));
        }
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20f);
        textView.setGravity(Gravity.LEFT);
        // Vertical padding is twice the base padding, so 36 pixels above and below the title on a
        // 1080-pixel-wide screen.
        textView.setPadding(0, 2 * padding, 0, 2 * padding);
        linearLayout.addView(textView);


        colorList = getColorList();
        // i is not reset between rows, so tile i takes list entry i, from 0 up to 24 * 7 - 1 =
        // 167. The color list holds exactly 168 entries, so adding rows or columns needs more
        // colors or get(i) throws IndexOutOfBoundsException.
        int i = 0;
        for (int j = 0; j < 24; j++) {
            LinearLayout colorRow = new LinearLayout(context);
            colorRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            colorRow.setOrientation(LinearLayout.HORIZONTAL);
            colorRow.setGravity(Gravity.CENTER);
            linearLayout.addView(colorRow);

            for (int k = 0; k < 7; k++, i++) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                // Square tiles one eighth of the screen wide; seven per row take seven eighths,
                // 945 of 1080 pixels.
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(IconColorChangeActivity.screenWidth / 8, IconColorChangeActivity.screenWidth / 8));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(15, Color.TRANSPARENT);
                // Color.parseColor throws IllegalArgumentException on a malformed string, so every
                // list entry must be a valid #AARRGGBB value.
                gradientDrawable.setColor(Color.parseColor(colorList.get(i)));
                relativeLayout.setBackgroundDrawable(gradientDrawable);
                relativeLayout.setGravity(Gravity.CENTER);
                // The hex string is stored on the tile under the R.string.COLOR key, so onClick
                // reads the color from the view and never indexes colorList.
                relativeLayout.setTag(R.string.COLOR, colorList.get(i));
                colorTiles.add(relativeLayout);
                colorRow.addView(relativeLayout);
                relativeLayout.setOnClickListener(this);
            }
        }
        return parentlayout;
    }

    /**
     * Returns a new list on each call. Its size must equal the 24 by 7 grid. Each block set off by
     * blank lines holds a multiple of seven entries, so every block starts on a fresh row.
     */
    private List<String> getColorList() {
        List<String> colorList = new ArrayList<>();
        colorList.add("#FF0050EF");
        colorList.add("#FF33FFD4");
        colorList.add("#FF404040");
        colorList.add("#FFCCCCCC");
        colorList.add("#FFE51400");
        colorList.add("#FFF472D0");
        colorList.add("#FFD80073");
        colorList.add("#FF60A917");
        colorList.add("#FF008A00");
        colorList.add("#FF00ABA9");
        colorList.add("#FFA4C400");
        colorList.add("#FFAA00FF");
        colorList.add("#FF1BA1E2");
        colorList.add("#FF6A00FF");
        colorList.add("#FFA20025");
        colorList.add("#FF647687");
        colorList.add("#FFE3C800");
        colorList.add("#FFFA6800");
        colorList.add("#FFE3C800");
        colorList.add("#FF76608A");
        colorList.add("#FF87794E");
        colorList.add("#FF6D8764");
        colorList.add("#FF825A2C");
        colorList.add("#FFF0A30A");
        colorList.add("#FF808080");
        colorList.add("#FF000000");
        colorList.add("#FFCCFF66");
        colorList.add("#FFFFFFFF");

        colorList.add("#FFB71C1C");
        colorList.add("#FFC62828");
        colorList.add("#FFD32F2F");
        colorList.add("#FFE53935");
        colorList.add("#FFF44336");
        colorList.add("#FFEF5350");
        colorList.add("#FFE57373");
        colorList.add("#FF880E4F");
        colorList.add("#FFAD1457");
        colorList.add("#FFC2185B");
        colorList.add("#FFD81B60");
        colorList.add("#FFE91E63");
        colorList.add("#FFEC407A");
        colorList.add("#FFF06292");
        colorList.add("#FF4A148C");
        colorList.add("#FF6A1B9A");
        colorList.add("#FF7B1FA2");
        colorList.add("#FF8E24AA");
        colorList.add("#FF9C27B0");
        colorList.add("#FFAB47BC");
        colorList.add("#FFBA68C8");
        colorList.add("#FF311B92");
        colorList.add("#FF4527A0");
        colorList.add("#FF512DA8");
        colorList.add("#FF5E35B1");
        colorList.add("#FF673AB7");
        colorList.add("#FF7E57C2");
        colorList.add("#FF9575CD");
        colorList.add("#FF1A237E");
        colorList.add("#FF283593");
        colorList.add("#FF303F9F");
        colorList.add("#FF3949AB");
        colorList.add("#FF3F51B5");
        colorList.add("#FF5C6BC0");
        colorList.add("#FF7986CB");
        colorList.add("#FF0D47A1");
        colorList.add("#FF1565C0");
        colorList.add("#FF1976D2");
        colorList.add("#FF039BE5");
        colorList.add("#FF2196F3");
        colorList.add("#FF42A5F5");
        colorList.add("#FF64B5F6");
        colorList.add("#FF01579B");
        colorList.add("#FF0277BD");
        colorList.add("#FF0288D1");
        colorList.add("#FF039BE5");
        colorList.add("#FF03A9F4");
        colorList.add("#FF29B6F6");
        colorList.add("#FF4FC3F7");
        colorList.add("#FF006064");
        colorList.add("#FF00838F");
        colorList.add("#FF00796B");
        colorList.add("#FF00897B");
        colorList.add("#FF009688");
        colorList.add("#FF26A69A");
        colorList.add("#FF4DB6AC");
        colorList.add("#FF004D40");
        colorList.add("#FF00695C");
        colorList.add("#FF00796B");
        colorList.add("#FF00897B");
        colorList.add("#FF009688");
        colorList.add("#FF26A69A");
        colorList.add("#FF4DB6AC");

        colorList.add("#FF1B5E20");
        colorList.add("#FF2E7D32");
        colorList.add("#FF388E3C");
        colorList.add("#FF43A047");
        colorList.add("#FF4CAF50");
        colorList.add("#FF66BB6A");
        colorList.add("#FF81C784");
        colorList.add("#FF33691E");
        colorList.add("#FF558B2F");
        colorList.add("#FF689F38");
        colorList.add("#FF7CB342");
        colorList.add("#FF8BC34A");
        colorList.add("#FF9CCC65");
        colorList.add("#FFAED581");
        colorList.add("#FF827717");
        colorList.add("#FF9E9D24");
        colorList.add("#FFAFB42B");
        colorList.add("#FFC0CA33");
        colorList.add("#FFCDDC39");
        colorList.add("#FFD4E157");
        colorList.add("#FFDCE775");
        colorList.add("#FFF57F17");
        colorList.add("#FFF9A825");
        colorList.add("#FFFBC02D");
        colorList.add("#FFFDD835");
        colorList.add("#FFFFEB3B");
        colorList.add("#FFFFEE58");
        colorList.add("#FFFFF176");
        colorList.add("#FFFF6F00");
        colorList.add("#FFFF8F00");
        colorList.add("#FFFFA000");
        colorList.add("#FFFFB300");
        colorList.add("#FFFFC107");
        colorList.add("#FFFFCA28");
        colorList.add("#FFFFD54F");
        colorList.add("#FFE65100");
        colorList.add("#FFEF6C00");
        colorList.add("#FFF57C00");
        colorList.add("#FFFB8C00");
        colorList.add("#FFFF9800");
        colorList.add("#FFFFA726");
        colorList.add("#FFFFB74D");
        colorList.add("#FFBF360C");
        colorList.add("#FFD84315");
        colorList.add("#FFE64A19");
        colorList.add("#FFF4511E");
        colorList.add("#FFFF5722");
        colorList.add("#FFFF7043");
        colorList.add("#FFFF8A65");
        colorList.add("#FF3E2723");
        colorList.add("#FF4E342E");
        colorList.add("#FF5D4037");
        colorList.add("#FF6D4C41");
        colorList.add("#FF795548");
        colorList.add("#FF8D6E63");
        colorList.add("#FFA1887F");

        colorList.add("#FF212121");
        colorList.add("#FF424242");
        colorList.add("#FF616161");
        colorList.add("#FF757575");
        colorList.add("#FF9E9E9E");
        colorList.add("#FFBDBDBD");
        colorList.add("#FFE0E0E0");

        colorList.add("#FF263238");
        colorList.add("#FF37474F");
        colorList.add("#FF455A64");
        colorList.add("#FF546E7A");
        colorList.add("#FF607D8B");
        colorList.add("#FF78909C");
        colorList.add("#FF90A4AE");

        colorList.add("#FFC0B283");
        colorList.add("#FFC6B98F");
        colorList.add("#FFCCC19B");
        colorList.add("#FFD2C9A8");
        colorList.add("#FFD9D0B4");
        colorList.add("#FFDFD8C1");
        colorList.add("#FFE5E0CD");

        return colorList;
    }

    @Override
    public void onClick(View v) {
        // Read once and used by both branches to choose between setBackgroundDrawable and
        // setBackground, which exists only from JELLY_BEAN on.
        int version = Build.VERSION.SDK_INT;
        // A linear scan by reference; the first matching tile handles the click and break ends the
        // search.
        for (int i = 0; i < colorTiles.size(); i++) {
            if (v == colorTiles.get(i)) {
                // An unrecognised or missing calledFrom value matches neither branch, so no color is saved.
                // The package-changed flag is still set below.
                if ("ICON_TEXT_COLOR_CHANGE".equals(calledFrom)) {
                    // String.valueOf turns the Object tag back into the hex string stored in
                    // buildLayout.
                    String selectedColor = String.valueOf(v.getTag(R.string.COLOR));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor(selectedColor));
                    // The 1-pixel white stroke gives the preview swatch a visible border even when
                    // the chosen color is black.
                    gradientDrawable.setStroke(1, Color.WHITE);
                    if (version < Build.VERSION_CODES.JELLY_BEAN) {
                        SettingsActivity.iconFontColorPreview.setBackgroundDrawable(gradientDrawable);
                    } else {
                        SettingsActivity.iconFontColorPreview.setBackground(gradientDrawable);
                    }
                    // The preview and the stored preference use the same string, so the settings
                    // screen and the saved value stay in step.
                    prefs.edit().putString("ICON_FONT_TEXT_COLOR", selectedColor).apply();
                } else if ("ICON_COLOR_CHANGE".equals(calledFrom)) {
                    String selectedColor = String.valueOf(v.getTag(R.string.COLOR));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor(selectedColor));
                    gradientDrawable.setStroke(1, Color.WHITE);
                    if (version < Build.VERSION_CODES.JELLY_BEAN) {
                        SettingsActivity.iconBackgroundPreview.setBackgroundDrawable(gradientDrawable);
                    } else {
                        // Same preview update as the text-color branch, aimed at the icon
                        // background preview.
                        SettingsActivity.iconBackgroundPreview.setBackground(gradientDrawable);
                    }
                    prefs.edit().putString("ICON_BACKGROUND_COLOR", selectedColor).apply();
                }
                // Written after either branch runs, and also when calledFrom matches neither
                // branch.
                prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                // The activity closes after a single choice, so each launch records at most one
                // color.
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        activity = this;
        // The preferences file named after the package, the same one LanguageActivity opens.
        IconColorChangeActivity.prefs = getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);

        IconColorChangeActivity.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        IconColorChangeActivity.availableHeight = TileLayoutUtils.getScreenHeight(context);
        IconColorChangeActivity.padding = IconColorChangeActivity.screenWidth / 60;

        // Must run before setContentView at the end of onCreate, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        TileLayoutUtils.setupWindow(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar is set to black again after setupWindow, so black is the
            // final color whatever that call applies.
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        // Runs last because buildLayout reads screenWidth, availableHeight and padding, which are
        // set above.
        setContentView(buildLayout(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
