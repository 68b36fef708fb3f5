/*
 * Builds and shows an untitled rating prompt in code: a dark panel holding a title, a description,
 * a row of five star images and two buttons, all sized from the screen width. Tapping the stars or
 * the rate button opens the app's store page through openMarketPage and dismisses the dialog. The
 * remind-later button records a rater state through TileLayoutUtils and dismisses. openMarketPage
 * records its own rater state, but only after the store activity starts without throwing.
 */
package com.alvaria.winlauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class RateDialog {
    public static  void showRateDialog(final Context context, final SharedPreferences preferences)
    {
        // Every size below is a fraction of the screen width in pixels.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // A tenth of the width is taken off and the rest is split six ways. A 1080-pixel screen
        // gives (1080 - 108) / 6 = 162-pixel stars, so five stars plus their 10-pixel left margins
        // take 860 pixels and fit inside the row.
        int iconSize = (screenWidth-screenWidth/10)/6;
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window spans the full screen width, and its height follows the content.
        dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout rateOurApp = new LinearLayout(context);
        LinearLayout.LayoutParams rateOurAppLLP = new LinearLayout.LayoutParams(screenWidth, 300);
        rateOurApp.setLayoutParams(rateOurAppLLP);
        rateOurApp.setOrientation(LinearLayout.VERTICAL);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(0); // radius in pixels
        drawable.setColor(Color.parseColor("#151515"));
        rateOurApp.setBackgroundDrawable(drawable);

        LinearLayout titleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams titleLayoutLLP = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutLLP);
        titleLayout.setPadding(0, 0, 0, 0);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        // The title sits in its own full-width container, while the description below is added
        // straight to the panel.
        rateOurApp.addView(titleLayout);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titleLLP);
        title.setText(context.getResources().getString(R.string.rateUs));
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.LEFT);
        title.setPadding(20, 15, 15, 15);
        titleLayout.addView(title);

        TextView desc = new TextView(context);
        LinearLayout.LayoutParams descLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        desc.setLayoutParams(descLLP);
        desc.setText(context.getResources().getString(R.string.rateOurApp));
        desc.setTextSize(15);
        desc.setTextColor(Color.GRAY);
        desc.setGravity(Gravity.LEFT);
        desc.setPadding(20, 15, 15, 15);
        rateOurApp.addView(desc);

        LinearLayout ratingLayout = new LinearLayout(context);
        LinearLayout.LayoutParams ratingLayoutLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iconSize);
        ratingLayoutLLP.setMargins(0,0,0,0);
        ratingLayout.setLayoutParams(ratingLayoutLLP);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingLayout.setGravity(Gravity.CENTER);
        rateOurApp.addView(ratingLayout);

        // The stars are plain images with no listeners, so taps fall through to ratingLayout. A
        // tap anywhere in the star row counts the same, whichever star it lands on.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize,
                    iconSize);

            lp.setMargins(10, 10, 0, 0);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.star_rate);
            ratingLayout.addView(imageView);
        }

        // Shows a toast, opens the store page and dismisses. The dialog is dismissed even if the
        // store page could not be opened.
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Rate now Star Click", Toast.LENGTH_SHORT).show();
                openMarketPage(context);
                dialog.dismiss();
            }

        });

        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Vertical gaps scale with the width: on a 1080-pixel screen there are 77 pixels above the
        // buttons and 38 below.
        buttonLayoutLLP.setMargins(0, screenWidth/14, 0, screenWidth/28);
        buttonLayout.setLayoutParams(buttonLayoutLLP);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        rateOurApp.addView(buttonLayout);


        LinearLayout rateNowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rateNowLayoutLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The rate button's right margin of width/12 (90 pixels at 1080) is the only gap between
        // the two buttons.
        rateNowLayoutLLP.setMargins(0, 0, screenWidth/12, 0);
        rateNowLayout.setLayoutParams(rateNowLayoutLLP);
        rateNowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rateNowLayout.setBackgroundResource(R.drawable.all_corner_white);
        rateNowLayout.setGravity(Gravity.CENTER);
        buttonLayout.addView(rateNowLayout);

        rateNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage(context);
                dialog.dismiss();
            }
        });

        // Each button text is half the width minus a fourteenth, which is 540 - 77 = 463 pixels at
        // 1080. Two buttons plus the 90-pixel gap use 1016 pixels.
        int buttonWidth = (screenWidth/2)-screenWidth/14;
        TextView rateNow = new TextView(context);
        LinearLayout.LayoutParams rateNowTextLLP = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        rateNow.setLayoutParams(rateNowTextLLP);
        rateNow.setText(context.getResources().getString(R.string.rateNow));
        rateNow.setTextSize(16);
        rateNow.setTextColor(Color.WHITE);
        rateNow.setGravity(Gravity.CENTER);
        rateNow.setPadding(10, 10, 10, 10);
        rateNowLayout.addView(rateNow);

        LinearLayout dontAskLayout = new LinearLayout(context);
        LinearLayout.LayoutParams dontAskLayoutLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dontAskLayoutLLP.setMargins(0, 0, 0, 0);
        dontAskLayout.setLayoutParams(dontAskLayoutLLP);
        dontAskLayout.setOrientation(LinearLayout.HORIZONTAL);
        dontAskLayout.setBackgroundResource(R.drawable.all_corner_white);
        dontAskLayout.setGravity(Gravity.CENTER);
        buttonLayout.addView(dontAskLayout);

        TextView dontAsk = new TextView(context);
        LinearLayout.LayoutParams dontAskTextLLP = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        dontAsk.setLayoutParams(dontAskTextLLP);
        dontAsk.setText(context.getResources().getString(R.string.remindLater));
        dontAsk.setTextSize(16);
        dontAsk.setTextColor(Color.WHITE);
        dontAsk.setGravity(Gravity.CENTER);
        dontAsk.setPadding(10, 10, 10, 10);
        dontAskLayout.addView(dontAsk);


        dontAskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Remind-later writes the state (0, 1) to the preferences passed in, while a
                // successful store launch writes (0, 3) to Launcher.preferences. A caller that
                // passes a different preferences object therefore finds the two states stored in
                // different places.
                TileLayoutUtils.saveRaterState(0,1, preferences);
                dialog.dismiss();
            }
        });

        dialog.setContentView(rateOurApp);
        dialog.show();
    }


    /**
     * Asks the system to view this package's store details through a market URI. The state is
     * saved only after startActivity returns. If the launch throws, for example because no app
     * handles the URI, the exception is dropped and nothing is recorded.
     */
    public  static void openMarketPage(Context mContext){

        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.alvaria.winlauncher")));
            TileLayoutUtils.saveRaterState(0,3, Launcher.preferences);
        } catch (Exception e) {
            return;
        }
    }
}
