/*
 * Builds, entirely in code, a full-screen black dialog for picking one of eight typefaces for home
 * screen tile text, previews each pick on a large sample line, and on OK saves the pick and
 * restyles the live tiles at once. onCreate stacks a title, the preview, a scrolling radio list
 * and an OK/Cancel bar, all sized from Launcher's static screen sizes, and then checks the radio
 * button that matches the saved TEXT_STYLE preference. Radio clicks store a style key in
 * selectedStyle, and the OK handler reads it. The same key strings and font family/style pairs
 * appear in the click listeners, the OK handler and the closing switch, so all three must change
 * together.
 */
package com.alvaria.winlauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.settings.SettingsActivity;

/**
 * Depends on static state owned elsewhere. Launcher.screenWidth, screenHeight, unitSize and
 * preferences must be set before onCreate runs. HomeFragment.tileGrid and
 * SettingsActivity.textStyleView must be non-null when OK is pressed after a radio click, because
 * the OK handler dereferences both without checks.
 */
public class TextStyleDialog extends Dialog {
    /**
     * Kept as a field so onCreate and every radio click listener reach the same view. The
     * listeners swap its typeface so the user sees a style before committing to it.
     */
    TextView preview;
    /**
     * Stays null until the user clicks a radio button. Each listener sets it to one of eight key
     * strings, and those same strings are written to the TEXT_STYLE preference. The startup
     * setChecked call never sets it, so pressing OK without a click only dismisses the dialog.
     */
    String selectedStyle;
    /**
     * Used for creating every view, looking up every string resource and showing the success
     * toast.
     */
    private Context context;

    /**
     * Only stores the context. No view is created until onCreate runs.
     */
    public TextStyleDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the title bar has to happen before setContentView at the end of onCreate,
        // because window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Base row unit, one fifth of the screen width. For example, a width of 1080 gives 216, so
        // the title row is 216 tall, the preview 432, and the scroll area gets screenHeight minus
        // 864.
        int height = Launcher.screenWidth/5;
        LinearLayout container = new LinearLayout(context);
        // The root is sized to the whole screen, so the dialog covers the display rather than
        // wrapping its content.
        container.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth, Launcher.screenHeight));
        container.setOrientation(LinearLayout.VERTICAL);

        // Both the window and the root layout are painted black, so no default dialog background
        // shows around the edges.
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#000000"));
        container.setBackgroundDrawable(shape);

        TextView titleDialog = new TextView(context);
        LinearLayout.LayoutParams txtTitleDialog = new LinearLayout.LayoutParams(Launcher.screenWidth, height);
        titleDialog.setLayoutParams(txtTitleDialog);
        titleDialog.setText(context.getResources().getString(R.string.chooseTextStyle));
        titleDialog.setGravity(Gravity.CENTER_VERTICAL);
        titleDialog.setTextSize(25);
        // The left padding is one unitSize, and the top and bottom padding are twice that, inside
        // the fixed row height set above.
        titleDialog.setPadding(Launcher.unitSize, Launcher.unitSize*2, 0, Launcher.unitSize*2);
        titleDialog.setBackgroundColor(Color.parseColor("#191919"));
        titleDialog.setTextColor(Color.WHITE);
        container.addView(titleDialog);

        TextView dialogLine0 = new TextView(context);
        // A 2-pixel-tall grey rule, 2 pixels narrower than the screen, separating the title from
        // the preview.
        LinearLayout.LayoutParams viewDialogLine0 = new LinearLayout.LayoutParams(Launcher.screenWidth - 2, 2);
        dialogLine0.setLayoutParams(viewDialogLine0);
        dialogLine0.setBackgroundColor(Color.parseColor("#4c4c4c"));
        container.addView(dialogLine0);

        // The preview shows the textStyle string resource at text size 50. Its typeface comes
        // later, from the switch at the end of onCreate or from a radio click.
        preview = new TextView(context);
        LinearLayout.LayoutParams txtPreview = new LinearLayout.LayoutParams(Launcher.screenWidth, height*2);
        // The 2-pixel side margins keep the preview off the dialog edges.
        txtPreview.setMargins(2, 0, 2, 0);
        preview.setLayoutParams(txtPreview);
        preview.setText(context.getResources().getString(R.string.textStyle));
        preview.setBackgroundColor(Color.BLACK);
        preview.setGravity(Gravity.CENTER);
        preview.setTextSize(50);
        preview.setTextColor(Color.WHITE);
        preview.setPadding(10, 20, 10, 20);
        container.addView(preview);

        TextView dialogLine1 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine1 = new LinearLayout.LayoutParams(Launcher.screenWidth - 2, 2);
        dialogLine1.setLayoutParams(viewDialogLine1);
        dialogLine1.setBackgroundColor(Color.parseColor("#4c4c4c"));
        container.addView(dialogLine1);

        RelativeLayout containerRelative = new RelativeLayout(context);
        // MATCH_PARENT lets this relative layout take the rest of the vertical container and
        // can pin the button bar to its bottom.
        RelativeLayout.LayoutParams containerRelativeParams = new RelativeLayout.LayoutParams(Launcher.screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerRelative.setLayoutParams(containerRelativeParams);
        // Added after the title, preview and two rules, so the MATCH_PARENT height is the part of
        // the screen those rows leave over.
        container.addView(containerRelative);

        ScrollView dialogLayout = new ScrollView(context);
        // Fixed height of screenHeight minus four units: one for the title, two for the preview,
        // and about one left for the button bar. For example, on 1080×1920 the rows above use 216
        // + 432 + 4 divider pixels = 652, the list gets 1920 − 864 = 1056, and 212 pixels remain
        // for the bar.
        LinearLayout.LayoutParams contDialog = new LinearLayout.LayoutParams(Launcher.screenWidth, Launcher.screenHeight-height*4);
        dialogLayout.setLayoutParams(contDialog);
        // Added to the relative layout before the button bar, so the bar is drawn on top wherever
        // the two overlap.
        containerRelative.addView(dialogLayout);

        LinearLayout dialogInnerLayout = new LinearLayout(context);
        // WRAP_CONTENT lets the inner list grow with its radio buttons and the ScrollView
        // scrolls it when it is taller than the space above.
        RelativeLayout.LayoutParams dialogInner = new RelativeLayout.LayoutParams(Launcher.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialogInnerLayout.setLayoutParams(dialogInner);
        dialogInnerLayout.setOrientation(LinearLayout.VERTICAL);
        // Centres the radio group vertically when the list is shorter than the scroll area.
        dialogInnerLayout.setGravity(Gravity.CENTER_VERTICAL);
        dialogLayout.addView(dialogInnerLayout);

        // The RadioGroup keeps at most one of the eight buttons checked. It is one unit narrower
        // than the screen, so 864 pixels at a width of 1080, with a 10-pixel left margin.
        RadioGroup dialogRadioLayout = new RadioGroup(context);
        LinearLayout.LayoutParams dialogRG = new LinearLayout.LayoutParams(Launcher.screenWidth - height, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogRG.setMargins(10, 0, 0, 0);
        dialogRadioLayout.setLayoutParams(dialogRG);
        dialogInnerLayout.addView(dialogRadioLayout );

        // Each of the eight radio buttons is built the same way: full group width, 10-pixel left
        // margin and padding, white text and a localized label.
        RadioButton textNormal = new RadioButton(context);
        LinearLayout.LayoutParams radioTextNormal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextNormal.setMargins(10, 0, 0, 0);
        textNormal.setLayoutParams(radioTextNormal);
        textNormal.setPadding(10, 0, 0, 0);
        textNormal.setText(context.getResources().getString(R.string.textNormal));
        textNormal.setTextColor(Color.WHITE);
        dialogRadioLayout.addView(textNormal);
        // A click listener, not a check-change listener, so the programmatic setChecked at the end
        // of onCreate never runs this code and never sets selectedStyle.
        textNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain sans-serif at normal weight. The OK handler and the startup switch use
                // this same family/style pair for this key.
                preview.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                selectedStyle = "TEXT_STYLE_NORMAL";
            }
        });

        TextView dialogLine10 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine10 = new LinearLayout.LayoutParams(Launcher.screenWidth - height - 2, 2);
        dialogLine10.setLayoutParams(viewDialogLine10);
        dialogLine10.setBackgroundColor(Color.LTGRAY);
        RadioButton textBold = new RadioButton(context);
        LinearLayout.LayoutParams radioTextBold = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextBold.setMargins(10, 0, 0, 0);
        textBold.setLayoutParams(radioTextBold);
        textBold.setTextColor(Color.WHITE);
        textBold.setPadding(10, 0, 0, 0);
        textBold.setText(context.getResources().getString(R.string.textBold));
        dialogRadioLayout.addView(textBold);
        // Bold maps to the sans-serif family with Typeface.BOLD, matching the TEXT_STYLE_BOLD
        // branch in OK and the switch.
        textBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_BOLD";
                preview.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            }
        });

        TextView dialogLine11 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine11 = new LinearLayout.LayoutParams(Launcher.screenWidth - height - 2, 2);
        dialogLine11.setLayoutParams(viewDialogLine11);
        dialogLine11.setBackgroundColor(Color.LTGRAY);
        RadioButton textItalic = new RadioButton(context);
        LinearLayout.LayoutParams radioTextItalic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextItalic.setMargins(10, 0, 0, 0);
        textItalic.setLayoutParams(radioTextItalic);
        textItalic.setTextColor(Color.WHITE);
        textItalic.setPadding(10, 0, 0, 0);
        textItalic.setText(context.getResources().getString(R.string.textItalic));
        dialogRadioLayout.addView(textItalic);
        // Italic uses the same sans-serif family with Typeface.ITALIC. Only the style constant
        // differs from the normal and bold entries.
        textItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_ITALIC";
                preview.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
            }
        });

        TextView dialogLine12 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine12 = new LinearLayout.LayoutParams(Launcher.screenWidth - height - 2, 2);
        dialogLine12.setLayoutParams(viewDialogLine12);
        dialogLine12.setBackgroundColor(Color.LTGRAY);
        RadioButton textBoldItalic = new RadioButton(context);
        LinearLayout.LayoutParams radioTextBoldItalic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextBoldItalic.setMargins(10, 0, 0, 0);
        textBoldItalic.setLayoutParams(radioTextBoldItalic);
        textBoldItalic.setTextColor(Color.WHITE);
        textBoldItalic.setPadding(10, 0, 0, 0);
        textBoldItalic.setText(context.getResources().getString(R.string.textBoldItalic));
        dialogRadioLayout.addView(textBoldItalic);
        // Combines both style flags via Typeface.BOLD_ITALIC on the plain sans-serif family.
        textBoldItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_BOLD_ITALIC";
                preview.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
            }
        });

        TextView dialogLine13 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine13 = new LinearLayout.LayoutParams(Launcher.screenWidth - height - 2, 2);
        dialogLine13.setLayoutParams(viewDialogLine13);
        dialogLine13.setBackgroundColor(Color.LTGRAY);
        RadioButton textSensThin = new RadioButton(context);
        LinearLayout.LayoutParams radioTextSensThin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextSensThin.setMargins(10, 0, 0, 0);
        textSensThin.setLayoutParams(radioTextSensThin);
        textSensThin.setTextColor(Color.WHITE);
        textSensThin.setPadding(10, 0, 0, 0);
        textSensThin.setText(context.getResources().getString(R.string.textSensThin));
        dialogRadioLayout.addView(textSensThin);
        // From here on, the weight comes from the family name instead of a style flag, so the
        // style argument stays Typeface.NORMAL. This key uses the "sans-serif-thin" family.
        textSensThin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_SENS_THIN";
                preview.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
            }
        });

        TextView dialogLine14 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine14 = new LinearLayout.LayoutParams(Launcher.screenWidth - height - 2, 2);
        dialogLine14.setLayoutParams(viewDialogLine14);
        dialogLine14.setBackgroundColor(Color.LTGRAY);
        RadioButton textRobotoCondensed = new RadioButton(context);
        LinearLayout.LayoutParams radioTextRobotoCondensed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextRobotoCondensed.setMargins(10, 0, 0, 0);
        textRobotoCondensed.setLayoutParams(radioTextRobotoCondensed);
        textRobotoCondensed.setTextColor(Color.WHITE);
        textRobotoCondensed.setPadding(10, 0, 0, 0);
        textRobotoCondensed.setText(context.getResources().getString(R.string.textRobotoCond));
        dialogRadioLayout.addView(textRobotoCondensed);
        // The stored key differs from the label resource name (textRobotoCond), so edits must keep
        // the key string identical in the listener, the OK branch and the switch case.
        textRobotoCondensed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_ROBOTO_COND";
                preview.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            }
        });

        TextView dialogLine15 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine15 = new LinearLayout.LayoutParams(Launcher.screenWidth - height - 2, 2);
        dialogLine15.setLayoutParams(viewDialogLine15);
        dialogLine15.setBackgroundColor(Color.LTGRAY);
        RadioButton textSensLight = new RadioButton(context);
        LinearLayout.LayoutParams radioTextSensLight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextSensLight.setMargins(10, 0, 0, 0);
        textSensLight.setLayoutParams(radioTextSensLight);
        textSensLight.setTextColor(Color.WHITE);
        textSensLight.setPadding(10, 0, 0, 0);
        textSensLight.setText(context.getResources().getString(R.string.textSensLight));
        dialogRadioLayout.addView(textSensLight);
        // The key is "TEXT_STYLE_SENS_SERIF_LIGHT", not a form of the label name textSensLight.
        // The OK handler and the switch compare against this exact text.
        textSensLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_SENS_SERIF_LIGHT";
                preview.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            }
        });

        RadioButton textSensMedium = new RadioButton(context);
        LinearLayout.LayoutParams radioTextSensMedium = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTextSensMedium.setMargins(10, 0, 0, 0);
        textSensMedium.setLayoutParams(radioTextSensMedium);
        textSensMedium.setTextColor(Color.WHITE);
        textSensMedium.setPadding(10, 0, 0, 0);
        textSensMedium.setText(context.getResources().getString(R.string.textSensMedium));
        dialogRadioLayout.addView(textSensMedium);
        // Last of the eight options. Its key "TEXT_STYLE_SENS_SERIF_MED" pairs with the
        // "sans-serif-medium" family in all three places it appears.
        textSensMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStyle = "TEXT_STYLE_SENS_SERIF_MED";
                preview.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }
        });


        // Added to the scroll content, not the outer column, so this rule sits under the radio
        // list and scrolls with it.
        TextView dialogLine2 = new TextView(context);
        LinearLayout.LayoutParams viewDialogLine2 = new LinearLayout.LayoutParams(Launcher.screenWidth - 2, 2);
        dialogLine2.setLayoutParams(viewDialogLine2);
        dialogLine2.setBackgroundColor(Color.parseColor("#4c4c4c"));
        dialogInnerLayout.addView(dialogLine2);

        // A LinearLayout's default orientation is horizontal, so OK, the 2-pixel rule and Cancel
        // sit side by side in one row.
        LinearLayout layoutBottomOptions = new LinearLayout(context);
        RelativeLayout.LayoutParams txtCont = new RelativeLayout.LayoutParams(Launcher.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtCont.setMargins(2, 0, 2, 0);
        // Pins the bar to the bottom of the relative layout, below the fixed-height scroll area.
        // Its height wraps the buttons' text plus their 20-pixel top and bottom padding.
        txtCont.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutBottomOptions.setLayoutParams(txtCont);

        containerRelative.addView(layoutBottomOptions);

        TextView ok = new TextView(context);
        // Each button asks for half the width minus one pixel, with weight 1. At a width of 1080
        // that is 539 + 2 + 539 = 1080. The equal weights split any leftover pixel from an odd
        // width between the two buttons.
        LinearLayout.LayoutParams txtOk = new LinearLayout.LayoutParams(Launcher.screenWidth / 2 - 1, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ok.setLayoutParams(txtOk);
        ok.setText(context.getResources().getString(R.string.ok));
        ok.setBackgroundColor(Color.parseColor("#191919"));
        ok.setGravity(Gravity.CENTER);
        ok.setTextSize(18);
        ok.setTextColor(Color.WHITE);
        ok.setPadding(10, 20, 10, 20);
        layoutBottomOptions.addView(ok);


        TextView dialogLine3 = new TextView(context);
        // A vertical rule 2 pixels wide that takes the full bar height, filling the two pixels the
        // button widths leave free.
        LinearLayout.LayoutParams viewDialogLine3 = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogLine3.setLayoutParams(viewDialogLine3);
        dialogLine3.setBackgroundColor(Color.parseColor("#4c4c4c"));
        layoutBottomOptions.addView(dialogLine3);

        TextView cancel = new TextView(context);
        LinearLayout.LayoutParams txtCancel = new LinearLayout.LayoutParams(Launcher.screenWidth / 2 - 1, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        cancel.setLayoutParams(txtCancel);
        cancel.setText(context.getResources().getString(R.string.cancel));
        cancel.setBackgroundColor(Color.parseColor("#191919"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(18);
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(10, 20, 10, 20);
        layoutBottomOptions.addView(cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching preferences, the tiles or the settings label, so any
                // typeface tried on the preview is simply dropped.
                dismiss();
            }
        });

        // Commits the chosen key. It saves the preference, restyles matching tiles on the home
        // grid, updates the label in settings, shows a toast, raises a second preference flag and
        // closes. The eight branches differ only in the key, the family/style pair and the label
        // resource.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No radio click happened in this dialog, so nothing changed and the saved style
                // stays as it was.
                if(selectedStyle == null) {
                    dismiss();
                }
                else if (selectedStyle.equals("TEXT_STYLE_NORMAL")) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so code reading TEXT_STYLE later in this same tap already sees
                    // the new key.
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_NORMAL").apply();
                    // The child count is read once before the loop, so the walk covers the grid's
                    // direct children as they were when OK was pressed.
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        // Children that are not RelativeLayouts are skipped. Only RelativeLayout
                        // children are treated as tiles.
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            // Reads the tile type from the tile's first inner view, which must
                            // exist. String.valueOf turns a missing tag into "null", which matches
                            // none of the four types below, so such tiles are left alone.
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            // A tile exactly 1 pixel wide is skipped. A tile not yet laid out
                            // reports width 0 and is still restyled.
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                // Expects the tile's first child to be a RelativeLayout whose
                                // second child is the text view. getChildAt returns null when
                                // there is no second child, and the null check then skips the
                                // tile.
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                            }
                        }
                    }

                    // The label and the style name are concatenated with no separator, so any
                    // spacing or punctuation between them must come from the string resources.
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textNormal);

                    // Updates the static view in SettingsActivity so the settings screen shows the
                    // new style without re-reading preferences.
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    // Set only after the style is saved and the tiles restyled, and set to true on
                    // every successful commit whatever the chosen style.
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_BOLD")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_BOLD").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                            }
                        }
                    }
                    // The settings label becomes the textStyle string followed directly by the
                    // textBold string.
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textBold);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_ITALIC")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_ITALIC").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                            }
                        }
                    }
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textItalic);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_BOLD_ITALIC")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_BOLD_ITALIC").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                            }
                        }
                    }
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textBoldItalic);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_SENS_THIN")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_SENS_THIN").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                            }
                        }
                    }
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textSensThin);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_ROBOTO_COND")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_ROBOTO_COND").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                            }
                        }
                    }
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textRobotoCond);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_SENS_SERIF_LIGHT")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_SENS_SERIF_LIGHT").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            }
                        }
                    }
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textSensLight);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                } else if (selectedStyle.equals("TEXT_STYLE_SENS_SERIF_MED")) {
                    Launcher.preferences.edit().putString("TEXT_STYLE", "TEXT_STYLE_SENS_SERIF_MED").apply();
                    int totalChild = HomeFragment.tileGrid.getChildCount();
                    for (int index = 0; index < totalChild; index++) {
                        if (HomeFragment.tileGrid.getChildAt(index) instanceof RelativeLayout) {
                            RelativeLayout child = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            String tileTag = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                            if (tileTag.equals("SIMPLE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                            } else if (tileTag.equals("WEATHER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                            } else if (tileTag.equals("CALENDER") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                            }  else if (tileTag.equals("GALLERY_TILE") && HomeFragment.tileGrid.getChildAt(index).getWidth() != 1) {
                                TextView txtTileText = (TextView) ((RelativeLayout) child.getChildAt(0)).getChildAt(1);
                                if (txtTileText != null)
                                    txtTileText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                            }
                        }
                    }
                    String prevText = context.getResources().getString(R.string.textStyle) + context.getResources().getString(R.string.textSensMedium);
                    SettingsActivity.textStyleView.setText(prevText);
                    Toast.makeText(context, context.getResources().getString(R.string.textStyleChangeSuccess), Toast.LENGTH_LONG).show();
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                }
            }
        });

        // Falls back to the normal key when TEXT_STYLE has never been saved, so a first-time user
        // sees Normal checked.
        String textStyle = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");

        // Restores the saved choice on the radio group and the preview. A stored value matching no
        // case checks no button and leaves the preview in its default typeface.
        switch (textStyle) {
            case "TEXT_STYLE_NORMAL":
                // setChecked does not fire the click listener, so selectedStyle stays null here.
                // Pressing OK right away therefore dismisses without rewriting the same style.
                textNormal.setChecked(true);
                preview.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                break;
            case "TEXT_STYLE_BOLD" :
                preview.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                textBold.setChecked(true);
                break;
            case "TEXT_STYLE_ITALIC" :
                preview.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                textItalic.setChecked(true);
                break;
            case "TEXT_STYLE_BOLD_ITALIC" :
                preview.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                textBoldItalic.setChecked(true);
                break;
            case "TEXT_STYLE_SENS_THIN" :
                preview.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                textSensThin.setChecked(true);
                break;
            case "TEXT_STYLE_ROBOTO_COND" :
                textRobotoCondensed.setChecked(true);
                preview.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                break;
            case "TEXT_STYLE_SENS_SERIF_LIGHT" :
                preview.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                textSensLight.setChecked(true);
                break;
            case "TEXT_STYLE_SENS_SERIF_MED" :
                preview.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                textSensMedium.setChecked(true);
                break;
        }
        // Attaches the fully built view tree last, after the window feature request and after the
        // radio group and preview reflect the saved style.
        setContentView( container );
    }
}
