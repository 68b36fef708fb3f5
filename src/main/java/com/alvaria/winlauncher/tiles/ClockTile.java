/*
 * Builds a digital clock tile: the time above a date, centered in a vertical LinearLayout on a
 * colored background. On API 17 and newer the platform TextClock keeps the time current by itself.
 * On older versions a plain TextView is filled once here, and a ClockTicker thread calls
 * updateTime every ten seconds, which posts the new time and date to the UI thread. timeText,
 * dateText and clock are instance fields, so the ticker's updates reach the views that
 * createClockTile built, and createClockTile must run before the ticker starts.
 */
package com.alvaria.winlauncher.tiles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.model.TileInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockTile {

    /**
     * Set by createClockTile and read by updateTime's UI-thread Runnable; clock is assigned only
     * on API 17 and newer, so otherwise it stays null.
     */
    TextView dateText,timeText;
    TextClock clock;
    public RelativeLayout createClockTile(Context context, TileInfo tileInfo)
    {
        RelativeLayout backgroundLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams backgroundLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        backgroundLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        backgroundLayout.setLayoutParams(backgroundLp);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.CENTER);
        backgroundLayout.addView(innerLayout);

        Calendar c = Calendar.getInstance();

        timeText = new TextView(context);
        LinearLayout.LayoutParams timeTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeText.setLayoutParams(timeTextLp);

        dateText = new TextView(context);
        RelativeLayout.LayoutParams dateTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dateText.setLayoutParams(dateTextLp);
        // Padding is based on Launcher.halfUnitSize: with a value of 10, the left side is 10 + 5 =
        // 15 and the other sides are 10.
        dateText.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize/2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
        dateText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        dateText.setGravity(Gravity.CENTER);
        dateText.setTextColor(Color.WHITE);
        dateText.setTextSize(9);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            clock = new TextClock(context);
            clock.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            clock.setTextColor(Color.WHITE);
            clock.setTextSize(10);
            innerLayout.addView(clock);
        }else{
            // Without TextClock the time text is refreshed from a background thread
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String formattedDate = df.format(c.getTime());
            timeText.setText(formattedDate);
            timeText.setGravity(Gravity.CENTER);
            timeText.setTextColor(Color.WHITE);
            timeText.setTextSize(10);
            timeText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            innerLayout.addView(timeText);
            // The ticker loops until interrupted; the tile's time text leaving the window (the
            // tile rebuilt or its screen destroyed) interrupts it.
            ClockTicker timeTicker = new ClockTicker();
            final Thread ticker = new Thread(timeTicker);
            timeText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) { }
                @Override public void onViewDetachedFromWindow(View v) { ticker.interrupt(); }
            });
            ticker.start();

        }
        innerLayout.addView(dateText);
        // The date has a two-digit day, the abbreviated month name and a four-digit year, in the
        // default locale; below API 17, updateTime rewrites it on each tick.
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate1 = df1.format(c.getTime());
        dateText.setText(formattedDate1);


        // Tiles wider than one grid cell get larger text, with the date going from 9 to 16 and the
        // time from 10 to 24, applied to whichever of timeText or clock is present.
        if(tileInfo.getWidth() != 1)
        {
            dateText.setTextSize(16);
            if(timeText != null)
                timeText.setTextSize(24);
            if(clock != null)
                clock.setTextSize(24);
        }

        // These are the same tag keys the other tiles use, so the tile's data can be read back
        // from this root view with getTag(key).
        backgroundLayout.setTag(R.string.TILE_NAME, tileInfo.getName());
        backgroundLayout.setTag(R.string.TILE_PKG_NAME, tileInfo.getPkg());
        backgroundLayout.setTag(R.string.TILE_COLOR, tileInfo.getColor());
        backgroundLayout.setTag(R.string.HAS_SETTINGS, tileInfo.getHasSetting());
        backgroundLayout.setTag(R.string.HAS_DELETE, tileInfo.getHasDelete());
        backgroundLayout.setTag(R.string.HAS_EXPAND, tileInfo.getHasExpand());
        backgroundLayout.setTag(R.string.TILE_NO, tileInfo.getTileNo());
        backgroundLayout.setTag(R.string.TILE_TYPE, tileInfo.getTileType());
        backgroundLayout.setTag(R.string.TILE_ICON_SIZE, tileInfo.getIconSize());
        backgroundLayout.setTag(R.string.TILE_FOLDER_ID, tileInfo.getFolderId());


        return backgroundLayout;
    }

    /**
     * Runs on the background thread that is started below API 17. It requests an update and then
     * sleeps 10000 ms, so the shown minute can lag the real one by up to ten seconds.
     */
    class ClockTicker implements Runnable
    {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Any other exception from the update is ignored, and the loop goes on to the
                    // next tick.
                    updateTime();
                    Thread.sleep(10000);
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Callable from any thread. It builds a fresh Calendar and formatters inside a Runnable that
     * Launcher.activity runs on the UI thread, because the TextViews may only be changed there.
     * timeText must already exist, which createClockTile ensures before it starts the ticker.
     */
    public void updateTime() {
        Launcher.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    String formattedDate = df.format(c.getTime());
                    timeText.setText(formattedDate);

                    SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
                    String formattedDate1 = df1.format(c.getTime());
                    if(dateText != null)
                        dateText.setText(formattedDate1);

                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }
}
