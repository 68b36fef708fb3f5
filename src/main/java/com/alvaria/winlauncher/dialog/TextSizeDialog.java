/*
 * Builds a text-size picker dialog entirely in code. A seek bar with five 20-wide bands chooses
 * 14, 16, 18, 20 or 25, and the preview text resizes live. On OK the choice is saved as TEXT_SIZE
 * in Launcher.preferences, applied to tile labels in HomeFragment.tileGrid, and shown in
 * SettingsActivity.textSizeView. Every size is derived from Launcher.screenWidth and
 * Launcher.unitSize, so those static fields must be set before the dialog is shown. The bar
 * listener is the only writer of selectedSize, and the OK handler reads it to decide whether to
 * save anything.
 */
package com.alvaria.winlauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.settings.SettingsActivity;

public class TextSizeDialog extends Dialog{

    private Context context;
    TextView previewView;
    SeekBar sizeBar;

    /**
     * Stays -1 until the seek bar listener fires. The OK handler treats -1 as "no choice made" and
     * closes without saving.
     */
    int selectedSize = -1;
    public TextSizeDialog(Context context){
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The panel is four fifths of the screen wide, with a fifth left as margin. For example, a
        // screenWidth of 1080 gives a margin of 216 and a panel width of 864.
        int margin = Launcher.screenWidth/5;
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Launcher.screenWidth-margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The window is filled black behind the grey panel, so only the panel's white border
        // frames the content.
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        GradientDrawable bg = new GradientDrawable();

        bg.setColor(Color.parseColor("#4c4c4c"));
        bg.setStroke(2,Color.parseColor("#FFFFFF"));
        ll.setBackgroundDrawable(bg);

        // Falls back to 16 if no size has been stored yet. This value styles the header and picks
        // the starting thumb position.
        int textSize = Launcher.preferences.getInt("TEXT_SIZE", 16);
        TextView header = new TextView(context);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(Launcher.screenWidth-margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(headerParams);
        header.setText(context.getResources().getString(R.string.selectTextSize));
        header.setGravity(Gravity.CENTER);
        header.setTextSize(textSize);
        header.setTextColor(Color.WHITE);
        header.setPadding(10,20,10,20);
        ll.addView(header);

        TextView line = new TextView(context);
        // A 2 px high white rule under the header.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(Launcher.screenWidth-margin-2, 2);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.WHITE);
        ll.addView(line);

        LinearLayout content = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(Launcher.screenWidth-margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(contentParams);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(content);

        previewView = new TextView(context);
        // The preview height is one and a half margins, e.g. 216/2 + 216 = 324 px. Its width is
        // reduced by 4 to offset the 2 px side margins set next.
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(Launcher.screenWidth-margin-4, (margin/2)+margin);
        previewParams.setMargins(2, 0, 2, 0);
        previewView.setLayoutParams(previewParams);
        previewView.setText(context.getResources().getString(R.string.textSize));
        previewView.setGravity(Gravity.CENTER);
        // Always starts at 16, whatever size is saved; it changes only when the listener sets a
        // new size.
        previewView.setTextSize(16);
        previewView.setTextColor(Color.WHITE);
        previewView.setBackgroundColor(Color.BLACK);
        content.addView(previewView);

        sizeBar = new SeekBar(context);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sizeBar.setLayoutParams(barParams);
        sizeBar.setPadding(Launcher.unitSize*2, Launcher.unitSize*2, Launcher.unitSize*2, 0);
        sizeBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.style));
        sizeBar.setThumb(context.getResources().getDrawable(R.drawable.thumb));
        sizeBar.setThumbOffset(15); // Set the thumb offset here
        // A range of 0..100 splits into five 20-wide bands in the listener below.
        sizeBar.setMax(100);
        content.addView(sizeBar);


        // Place the thumb under the label of the saved size
        if(textSize == 14){
            // Each stored progress falls inside its size's band: 7 in 0–19, 30 in 20–39, 50 in
            // 40–59, 72 in 60–79 and 95 in 80–100. The listener is attached later, so these calls
            // change neither the preview nor selectedSize. A saved size other than the five listed
            // leaves the thumb at 0.
            sizeBar.setProgress(7);
        }
        else if(textSize == 16){
            sizeBar.setProgress(30);
        }
        else if(textSize == 18){
            sizeBar.setProgress(50);
        }
        else if(textSize == 20){
            sizeBar.setProgress(72);
        }
        else if(textSize == 25){
            sizeBar.setProgress(95);
        }


        LinearLayout barText = new LinearLayout(context);
        // The label row is 20 px narrower than the panel to match its 10 px side margins.
        LinearLayout.LayoutParams barTextParams = new LinearLayout.LayoutParams(Launcher.screenWidth-margin-20, LinearLayout.LayoutParams.WRAP_CONTENT);
        barTextParams.setMargins(10,10,10,10);
        barText.setLayoutParams(barTextParams);
        content.addView(barText);

        TextView label14 = new TextView(context);
        // Each label takes a fifth of the content width minus 4, e.g. 864/5-4 = 168 px. This lines
        // the labels up under the five bands in order.
        LinearLayout.LayoutParams label14Params = new LinearLayout.LayoutParams(((Launcher.screenWidth-margin)/5)-4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        label14.setLayoutParams(label14Params);
        label14.setText("14");
        label14.setTextColor(Color.WHITE);
        label14.setGravity(Gravity.CENTER);
        barText.addView(label14);

        TextView label16 = new TextView(context);
        LinearLayout.LayoutParams label16Params = new LinearLayout.LayoutParams(((Launcher.screenWidth-margin)/5)-4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        label16.setLayoutParams(label16Params);
        label16.setText("16");
        label16.setTextColor(Color.WHITE);
        label16.setGravity(Gravity.CENTER);
        barText.addView(label16);

        TextView label18 = new TextView(context);
        LinearLayout.LayoutParams label18Params = new LinearLayout.LayoutParams(((Launcher.screenWidth-margin)/5)-4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        label18.setLayoutParams(label18Params);
        label18.setText("18");
        label18.setTextColor(Color.WHITE);
        label18.setGravity(Gravity.CENTER);
        barText.addView(label18);

        TextView label20 = new TextView(context);
        LinearLayout.LayoutParams label20Params = new LinearLayout.LayoutParams(((Launcher.screenWidth-margin)/5)-4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        label20.setLayoutParams(label20Params);
        label20.setText("20");
        label20.setTextColor(Color.WHITE);
        label20.setGravity(Gravity.CENTER);
        barText.addView(label20);

        TextView label25 = new TextView(context);
        LinearLayout.LayoutParams label25Params = new LinearLayout.LayoutParams(((Launcher.screenWidth-margin)/5)-4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        label25.setLayoutParams(label25Params);
        label25.setText("25");
        label25.setTextColor(Color.WHITE);
        label25.setGravity(Gravity.CENTER);
        barText.addView(label25);



        // Maps progress to a size band; e.g. progress 45 falls in 40–59 and gives 18. Because
        // fromUser is ignored, any later progress change, user-driven or not, updates both the
        // preview and selectedSize.
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progresValue, boolean fromUser) {

                if(progresValue>=0 && progresValue<20){
                    previewView.setTextSize(14);
                    selectedSize = 14;
                }
                else if(progresValue>=20 && progresValue<40){
                    previewView.setTextSize(16);
                    selectedSize = 16;
                }
                else if(progresValue>=40 && progresValue<60){
                    previewView.setTextSize(18);
                    selectedSize = 18;
                }
                else if(progresValue>=60 && progresValue<80){
                    previewView.setTextSize(20);
                    selectedSize = 20;
                }
                else if(progresValue>=80 && progresValue<=100){
                    previewView.setTextSize(25);
                    selectedSize = 25;
                }


            }
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // Holds Cancel and OK side by side, each half the panel width.
        LinearLayout lock = new LinearLayout(context);
        LinearLayout.LayoutParams lockParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lockParams.setMargins(10,10,10,10);
        lock.setLayoutParams(lockParams);
        lock.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(lock);

        TextView cancel = new TextView(context);
        LinearLayout.LayoutParams cancelParentParams = new LinearLayout.LayoutParams((Launcher.screenWidth-margin)/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancel.setLayoutParams(cancelParentParams);
        cancel.setText(context.getResources().getString(R.string.cancel));
        cancel.setTextColor(Color.WHITE);
        cancel.setBackgroundColor(Color.DKGRAY);
        cancel.setTextSize(16);
        cancel.setPadding(5, 20, 5, 20);
        cancel.setGravity(Gravity.CENTER);
        lock.addView(cancel);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching preferences or any view.
                dismiss();
            }
        });

        TextView ok = new TextView(context);
        LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams((Launcher.screenWidth-margin)/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        ok.setLayoutParams(okLayoutParams);
        ok.setText(context.getResources().getString(R.string.ok));
        ok.setTextColor(Color.WHITE);
        ok.setBackgroundColor(Color.DKGRAY);
        ok.setTextSize(16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(5, 20, 5, 20);
        lock.addView(ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the bar was never moved after opening, selectedSize is still -1. Nothing is
                // saved, even when the thumb sits on the saved size.
                if(selectedSize==-1){
                    dismiss();

                }
                else{
                    // apply() writes the preference asynchronously, so the views below are updated
                    // before the write is guaranteed to reach storage.
                    Launcher.preferences.edit().putInt("TEXT_SIZE", selectedSize).apply();

                    // Apply the new size to the label of every text-bearing tile on the home grid
                    int tiles = HomeFragment.tileGrid.getChildCount();
                    for(int i=0;i<tiles;i++){
                        // Only RelativeLayout children of the grid are inspected; other child
                        // types are left untouched.
                        if(HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout){
                            RelativeLayout relativeLayout = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                            // The tile type comes from a tag on the tile's first child.
                            // String.valueOf turns a missing tag into "null", which matches none
                            // of the four types, so that tile is skipped.
                            String tileType = String.valueOf(relativeLayout.getChildAt(0).getTag(R.string.TILE_TYPE));
                            // Tiles whose measured width is exactly 1 px are skipped. In each
                            // branch the label is taken as the second child of the tile's inner
                            // RelativeLayout; getChildAt returns null when there is no such child,
                            // hence the null check.
                            if(tileType.equals("SIMPLE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                                RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout.getChildAt(0);
                                TextView textView = (TextView)relativeLayout1.getChildAt(1);
                                if(textView != null){
                                    textView.setTextSize(selectedSize);
                                }

                            }
                            else if(tileType.equals("CALENDER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                                RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout.getChildAt(0);
                                TextView textView = (TextView)relativeLayout1.getChildAt(1);
                                if(textView != null){
                                    textView.setTextSize(selectedSize);
                                }

                            }
                            else if(tileType.equals("GALLERY_TILE")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                                RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout.getChildAt(0);
                                TextView textView = (TextView)relativeLayout1.getChildAt(1);
                                if(textView != null){
                                    textView.setTextSize(selectedSize);
                                }

                            }
                            else if(tileType.equals("WEATHER")&&HomeFragment.tileGrid.getChildAt(i).getWidth()!=1){
                                RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout.getChildAt(0);
                                TextView textView = (TextView)relativeLayout1.getChildAt(1);
                                if(textView != null){
                                    textView.setTextSize(selectedSize);
                                }

                            }
                        }


                    }
                    // For example, a choice of 18 gives the textSize string followed by " : 18".
                    String setStr = context.getResources().getString(R.string.textSize) + " : " + selectedSize;
                    // SettingsActivity.textSizeView must already be assigned when OK is pressed
                    // with a new size.
                    SettingsActivity.textSizeView.setText(setStr);
                    Toast.makeText(context, context.getResources().getString(R.string.textSuccessfullySet), Toast.LENGTH_LONG).show();
                    // Sets the IS_PACKAGE_ADDED_REMOVED flag to true on every successful save.
                    Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                    dismiss();
                }
            }
        });


        // The finished view tree becomes the dialog content only after all children and listeners
        // are attached.
        setContentView(ll);

    }
}
