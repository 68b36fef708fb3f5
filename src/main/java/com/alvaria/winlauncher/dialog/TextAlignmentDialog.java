/*
 * Builds, in code, the same bordered dialog shell with three radio rows: left, center and right
 * text alignment. Each row's handler stores TEXT_ALIGNMENT in Launcher.preferences and then walks
 * the children of HomeFragment.tileGrid. For each RelativeLayout child whose first child carries a
 * TILE_TYPE tag of SIMPLE, GALLERY_TILE, WEATHER or CALENDER, and whose width is not 1, it sets
 * the gravity of that inner layout's second child. Afterwards it rewrites
 * SettingsActivity.textAlignmentView, shows a toast and closes. When the dialog opens, the saved
 * alignment (left if unset) picks the checked row.
 */
package com.alvaria.winlauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.settings.SettingsActivity;

public class TextAlignmentDialog extends Dialog{

    /**
     * Used to build every view, to read strings and to show the toast.
     */
    private Context context;

    public TextAlignmentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView at the end of this method, or the window rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Rows are four fifths of the screen width; for 1080 px, viewWidth is 216 and each row is
        // 864 px wide.
        int viewWidth = Launcher.screenWidth/5;
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        getWindow().setBackgroundDrawableResource(android.R.color.black);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#4c4c4c"));
        gradientDrawable.setStroke(2,Color.parseColor("#FFFFFF"));            //SQUARE BORDER
        mainLayout.setBackgroundDrawable(gradientDrawable);

        TextView selectSetting = new TextView(context);
        LinearLayout.LayoutParams selectSettingParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectSetting.setLayoutParams(selectSettingParams);
        // The same textAlignment string also serves as the prefix of the summary text the handlers
        // write back to SettingsActivity.
        selectSetting.setText(context.getResources().getString(R.string.textAlignment));
        selectSetting.setGravity(Gravity.CENTER);
        selectSetting.setTextSize(20f);
        selectSetting.setTextColor(Color.WHITE);
        selectSetting.setPadding(10,20,10,20);
        mainLayout.addView(selectSetting);

        TextView separator = new TextView(context);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth-2, 2);
        separator.setLayoutParams(separatorParams);
        separator.setBackgroundColor(Color.WHITE);
        mainLayout.addView(separator);

        LinearLayout subLayout = new LinearLayout(context);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLayout.setLayoutParams(subParams);
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(subLayout);

        // Like the other two rows, this button is not in a RadioGroup; exclusivity comes only from
        // the initial check below and from dismissing on every click.
        RadioButton leftAlignment = new RadioButton(context);
        LinearLayout.LayoutParams leftAlignmentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftAlignmentParams.setMargins(10,0,0,0);
        leftAlignment.setLayoutParams(leftAlignmentParams);
        leftAlignment.setPadding(10,0,0,0);
        leftAlignment.setText(context.getResources().getString(R.string.left));
        leftAlignment.setTextColor(Color.WHITE);
        subLayout.addView(leftAlignment);
        leftAlignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written before the grid walk, so the choice stays stored even
                // if updating the visible tiles stops partway.
                Launcher.preferences.edit().putString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT").apply();
                // Only children that are RelativeLayouts are examined; any other view in the grid
                // is skipped.
                for(int i=0;i<HomeFragment.tileGrid.getChildCount();i++){
                    if(HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout){
                        RelativeLayout child = (RelativeLayout)HomeFragment.tileGrid.getChildAt(i);
                        // String.valueOf turns a missing tag into the text "null", which matches
                        // no branch, so untagged tiles are left alone rather than causing an
                        // exception.
                        String viewType = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                        // A child exactly 1 px wide is skipped, while a child not yet laid out
                        // (width 0) still passes. The four branches have identical bodies and
                        // differ only in the tag value, so adding a tile type means adding a
                        // branch to all three handlers.
                        if(viewType.equals("SIMPLE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            // The label is taken as child index 1 of the inner layout; getChildAt
                            // returns null when there are fewer than two children, which the null
                            // check covers, but a view there that is not a TextView would fail the
                            // cast.
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.LEFT);
                        }else if(viewType.equals("GALLERY_TILE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.LEFT);
                        }else if(viewType.equals("WEATHER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.LEFT);
                        }else if(viewType.equals("CALENDER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.LEFT);
                        }
                    }
                }
                // Produces text such as "label : Left", with both parts taken from string
                // resources.
                String text = context.getResources().getString(R.string.textAlignment)+" : "+context.getResources().getString(R.string.left);
                SettingsActivity.textAlignmentView.setText(text);
                Toast.makeText(context,context.getResources().getString(R.string.textAlignedMsg),Toast.LENGTH_LONG).show();
                // Closing right after the update is what stops two rows from ever appearing
                // checked at the same time.
                dismiss();
            }
        });

        TextView separator1 = new TextView(context);
        LinearLayout.LayoutParams separator1Params = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth-2, 2);
        separator1.setLayoutParams(separator1Params);
        separator1.setBackgroundColor(Color.LTGRAY);
        subLayout.addView(separator1);


        RadioButton centerAlignment = new RadioButton(context);
        LinearLayout.LayoutParams centerAlignmentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerAlignmentParams.setMargins(10,0,0,0);
        centerAlignment.setLayoutParams(centerAlignmentParams);
        centerAlignment.setTextColor(Color.WHITE);
        centerAlignment.setPadding(10,0,0,0);
        centerAlignment.setText(context.getResources().getString(R.string.center));
        subLayout.addView(centerAlignment);
        centerAlignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same walk as in the left handler, but with Gravity.CENTER, which
                // centers on both axes. LEFT and RIGHT carry no vertical part, which TextView
                // treats as top, so a label can move vertically when switching between center and
                // the other two.
                Launcher.preferences.edit().putString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_CENTER").apply();
                for(int i=0;i<HomeFragment.tileGrid.getChildCount();i++){
                    if(HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout){
                        RelativeLayout child = (RelativeLayout)HomeFragment.tileGrid.getChildAt(i);
                        String viewType = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                        if(viewType.equals("SIMPLE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.CENTER);
                        }else if(viewType.equals("GALLERY_TILE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.CENTER);
                        }else if(viewType.equals("WEATHER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.CENTER);
                        }else if(viewType.equals("CALENDER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.CENTER);
                        }
                    }
                }
                String text = context.getResources().getString(R.string.textAlignment)+" : "+context.getResources().getString(R.string.center);
                SettingsActivity.textAlignmentView.setText(text);
                Toast.makeText(context,context.getResources().getString(R.string.textAlignedMsg),Toast.LENGTH_LONG).show();
                // Every handler ends by dismissing, so a reopened dialog rebuilds its checked
                // state from the saved preference.
                dismiss();
            }
        });

        // Grey rule between the center and right rows, sized like the one above: two pixels tall
        // and two narrower than the rows.
        TextView separator2 = new TextView(context);
        LinearLayout.LayoutParams separator2Params = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth-2, 2);
        separator2.setLayoutParams(separator2Params);
        separator2.setBackgroundColor(Color.LTGRAY);
        subLayout.addView(separator2);

        RadioButton rightAlignment = new RadioButton(context);
        LinearLayout.LayoutParams rightAlignmentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightAlignmentParams.setMargins(10,0,0,0);
        rightAlignment.setLayoutParams(rightAlignmentParams);
        rightAlignment.setTextColor(Color.WHITE);
        rightAlignment.setPadding(10,0,0,0);
        rightAlignment.setText(context.getResources().getString(R.string.right));
        subLayout.addView(rightAlignment);
        rightAlignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right handler repeats the same grid walk and tile-type checks as the other
                // two, with only the gravity and summary string changed.
                Launcher.preferences.edit().putString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_RIGHT").apply();
                for(int i=0;i<HomeFragment.tileGrid.getChildCount();i++){
                    if(HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout){
                        RelativeLayout child = (RelativeLayout)HomeFragment.tileGrid.getChildAt(i);
                        String viewType = String.valueOf(child.getChildAt(0).getTag(R.string.TILE_TYPE));
                        if(viewType.equals("SIMPLE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.RIGHT);
                        }else if(viewType.equals("GALLERY_TILE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.RIGHT);
                        }else if(viewType.equals("WEATHER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.RIGHT);
                        }else if(viewType.equals("CALENDER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                            RelativeLayout simpleTileChild = (RelativeLayout) child.getChildAt(0);
                            TextView textView = (TextView) simpleTileChild.getChildAt(1);
                            if(textView!=null)
                                textView.setGravity(Gravity.RIGHT);
                        }
                    }
                }
                String text = context.getResources().getString(R.string.textAlignment)+" : "+context.getResources().getString(R.string.right);
                SettingsActivity.textAlignmentView.setText(text);
                Toast.makeText(context,context.getResources().getString(R.string.textAlignedMsg),Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        // Defaults to TEXT_ALIGNMENT_LEFT when nothing is stored, so left starts checked on first
        // use.
        String alignment = Launcher.preferences.getString("TEXT_ALIGNMENT","TEXT_ALIGNMENT_LEFT");

        // A stored value that matches none of the three cases falls through with every row
        // unchecked.
        switch (alignment) {
            case "TEXT_ALIGNMENT_LEFT":
                leftAlignment.setChecked(true);
                break;
            case "TEXT_ALIGNMENT_CENTER":
                centerAlignment.setChecked(true);
                break;
            case "TEXT_ALIGNMENT_RIGHT":
                rightAlignment.setChecked(true);
                break;
        }
        // Attached only once every row and listener exists, so the dialog first appears fully
        // built.
        setContentView(mainLayout);
    }

}
