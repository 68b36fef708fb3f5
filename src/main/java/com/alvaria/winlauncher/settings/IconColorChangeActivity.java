/*
 * Shows a scrollable grid of color swatches and saves the tapped one as either the icon label
 * color or the icon background color, chosen by the "CalledFrom" intent extra. onCreate removes
 * the title and blackens the status bar, then buildLayout reads the extra, fills colors from
 * createColorList and builds one clickable cell per color, tagging each with its hex string.
 * onClick finds the tapped view in colorViews, reads the tag back, repaints the matching preview
 * view held statically by SettingsActivity, writes the string to Launcher.preferences, raises the
 * IS_PACKAGE_ADDED_REMOVED flag and closes the screen. Area and cell sizes come from Launcher's
 * static screen measurements.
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

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IconColorChangeActivity extends Activity implements View.OnClickListener{
    /**
     * Filled by buildLayout in grid order, so index i holds the cell drawn with colors.get(i);
     * onClick compares views against it by reference.
     */
    List<RelativeLayout> colorViews;
    /**
     * Holds the "CalledFrom" extra. "ICON_TEXT_COLOR_CHANGE" selects the label color and
     * "ICON_COLOR_CHANGE" selects the icon background. Any other value, or none, still finishes the screen
     * on tap, but no color is saved.
     */
    String calledFrom;
    /**
     * Hex strings from createColorList; buildLayout reads it row by row, so it must hold at least
     * 24 × 7 = 168 entries or get() throws IndexOutOfBoundsException.
     */
    List<String> colors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21, and the status bar color only takes effect
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(buildLayout(this));
    }

    /**
     * Builds the whole view tree in code and also initialises calledFrom, colorViews and colors,
     * so onClick depends on it having run. The outer black container gets a fixed height of
     * screenHeight minus half of screenWidth, for example 1920 - 1080 / 2 = 1380 px.
     */
    private View buildLayout(Context context){
        colorViews = new LinkedList<RelativeLayout>();
        calledFrom = getIntent().getStringExtra("CalledFrom");
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Launcher.screenHeight-Launcher.screenWidth/2));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setBackgroundColor(Color.BLACK);

        // The scroll view gets the same fixed height as its parent, so the 24 rows scroll inside
        // that area instead of stretching the layout.
        ScrollView parentScrollView = new ScrollView(context);
        parentScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Launcher.screenHeight-Launcher.screenWidth/2));
        parentLayout.addView(parentScrollView);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(Color.BLACK);
        parentScrollView.addView(mainLayout);

        TextView titleTxt = new TextView(context);
        titleTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A missing extra falls to the icon color title, the same title that any unknown value
        // gets.
        if(calledFrom != null && calledFrom.equals("ICON_TEXT_COLOR_CHANGE")){
            titleTxt.setText(context.getResources().getString(R.string.selectTextColor));
        } else {
            titleTxt.setText(context.getResources().getString(R.string.changeIconColor));
        }
        titleTxt.setTextColor(Color.WHITE);
        titleTxt.setTextSize(20);
        titleTxt.setGravity(Gravity.LEFT);
        // Vertical padding of two unit sizes above and below separates the title from the status
        // bar and from the first row.
        titleTxt.setPadding(0,Launcher.unitSize*2,0,Launcher.unitSize*2);
        mainLayout.addView(titleTxt);

        // Colors are used in list order: row i, column j takes index i * 7 + j, tracked here by
        // colorIndex.
        colors = createColorList();
        int colorIndex = 0;
        // 24 rows of 7 color cells
        for(int i=0;i<24;i++){
            LinearLayout colorLayout = new LinearLayout(context);
            colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            colorLayout.setOrientation(LinearLayout.HORIZONTAL);
            colorLayout.setGravity(Gravity.CENTER);
            mainLayout.addView(colorLayout);

            for(int j=0;j<7;j++){
                RelativeLayout colorCell = new RelativeLayout(context);
                // Each cell is a square one eighth of the screen width, so a row of seven spans
                // 7/8 of it; at 1080 px wide a cell is 135 px and a row 945 px.
                RelativeLayout.LayoutParams colorIconLayoutParams = new RelativeLayout.LayoutParams(Launcher.screenWidth/8, Launcher.screenWidth/8);
                colorCell.setLayoutParams(colorIconLayoutParams);

                GradientDrawable colorCellDrawable = new GradientDrawable();
                colorCellDrawable.setStroke(15, Color.TRANSPARENT);
                // parseColor accepts the #AARRGGBB strings used here and throws
                // IllegalArgumentException on a malformed entry, which would crash onCreate.
                colorCellDrawable.setColor(Color.parseColor(colors.get(colorIndex)));

                colorCell.setBackgroundDrawable(colorCellDrawable);
                colorCell.setGravity(Gravity.CENTER);
                // The hex string is stored as a keyed tag, with a string resource id as the key,
                // so onClick can read back exactly the text that was drawn.
                colorCell.setTag(R.string.COLOR, colors.get(colorIndex));

                colorViews.add(colorCell);
                colorLayout.addView(colorCell);
                // The activity itself is the click listener for every cell.
                colorCell.setOnClickListener(this);

                colorIndex++;
            }
        }
        return parentLayout;
    }

    /**
     * Returns a new list of 168 hex strings in display order: 28 loose entries that fill the first
     * four rows, then twenty groups of seven, each group filling one row.
     */
    private List<String> createColorList(){
        List<String> colors = new ArrayList<String>();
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

        colors.add("#FF000000");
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
    public void onClick(View view) {
        // Linear search by reference; a view not in colorViews matches nothing, so nothing is
        // saved and the screen stays open.
        for(int i = 0; i< colorViews.size(); i++) {
            if (view == colorViews.get(i)) {
                // equals is called on the literal, so a null calledFrom matches neither branch
                // without throwing.
                if("ICON_TEXT_COLOR_CHANGE".equals(calledFrom)){
                    // String.valueOf turns the stored tag back into the hex string set in
                    // buildLayout.
                    String textColor = String.valueOf(view.getTag(R.string.COLOR));

                    // The preview swatch gets a 1 px white outline around the chosen color.
                    GradientDrawable shapeDrawable = new GradientDrawable();
                    shapeDrawable.setColor(Color.parseColor(textColor));
                    shapeDrawable.setStroke(1, Color.WHITE);

                    // setBackground only exists from API 16, so older devices go through
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        SettingsActivity.iconTextColorView.setBackgroundDrawable(shapeDrawable);
                    }else{
                        SettingsActivity.iconTextColorView.setBackground(shapeDrawable);
                    }
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the value can be read right after finish().
                    Launcher.preferences.edit().putString("ICON_FONT_TEXT_COLOR", textColor).apply();
                } else if("ICON_COLOR_CHANGE".equals(calledFrom)){
                    String finalColor = String.valueOf(view.getTag(R.string.COLOR));

                    GradientDrawable shapeDrawable = new GradientDrawable();
                    shapeDrawable.setColor(Color.parseColor(finalColor));
                    shapeDrawable.setStroke(1, Color.WHITE);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        SettingsActivity.iconBackgroundColorView.setBackgroundDrawable(shapeDrawable);
                    }else{
                        SettingsActivity.iconBackgroundColorView.setBackground(shapeDrawable);
                    }
                    // Same steps as the label branch, but the preview is the background view and
                    // the key is ICON_BACKGROUND_COLOR.
                    Launcher.preferences.edit().putString("ICON_BACKGROUND_COLOR", finalColor).apply();
                }
                // Raised on every swatch tap whatever calledFrom holds, including when neither
                // branch saved a color, and committed by its own editor.
                Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED",true).apply();
                finish();
                // finish() only requests closing, so break stops the search once the tapped cell
                // has been handled.
                break;
            }
        }
    }
}
