/*
 * Builds a date tile that shows the day of the month; on tiles wider than one cell it also shows
 * the full weekday name and the tile's name as a bottom label. createDateTile stacks the day
 * number and weekday in a vertical LinearLayout inside a colored RelativeLayout, and adds the
 * label directly to the RelativeLayout so that its bottom alignment rule applies. The label's
 * size, alignment and style come from Launcher.preferences. Tile metadata is attached as keyed
 * tags on the returned root view. The text is set once here and is not refreshed by this class.
 */
package com.alvaria.winlauncher.tiles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.TileInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTile {
    /**
     * Hold the two date views built by the most recent createDateTile call.
     */
    TextView weekday, dayNumber;

    public RelativeLayout createDateTile(Context context, TileInfo tileInfo)
    {
        RelativeLayout rLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        rLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        rLayout.setLayoutParams(rLp);


        // Tile size in pixels is grid cells times gridSpacing; for example a 2x1 tile with a
        // spacing of 100 gives 200 by 100.
        int width = tileInfo.getWidth() * Launcher.gridSpacing;
        int height = tileInfo.getHeight() * Launcher.gridSpacing;
        // Passes one and a half times the tile size, using integer math with the multiplication
        // done first: a 1x1 tile with a spacing of 75 gives 75 * 3 / 2 = 112.
        TileLayoutUtils.computeInnerIconSize(width * 3/2, height * 3/2);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        rLayout.addView(linearLayout);


        dayNumber = new TextView(context);
        RelativeLayout.LayoutParams dayNumberLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The size is 30 for a tile one cell wide and is raised to 40 below when the tile is
        // wider.
        dayNumber.setTextSize(30);
        dayNumber.setLayoutParams(dayNumberLp);
        dayNumber.setGravity(Gravity.CENTER);
        dayNumber.setTextColor(Color.WHITE);
        linearLayout.addView(dayNumber);

        weekday = new TextView(context);
        RelativeLayout.LayoutParams weekdayLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        weekday.setLayoutParams(weekdayLp);
        weekday.setGravity(Gravity.CENTER);
        weekday.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        weekday.setTextColor(Color.WHITE);
        weekday.setTextSize(18);
        // GONE rather than INVISIBLE, so the hidden weekday takes no space in the vertical stack
        // of a one-cell tile.
        weekday.setVisibility(View.GONE);
        linearLayout.addView(weekday);

        Calendar c = Calendar.getInstance();
        // The day is zero-padded to two digits and the weekday uses its full name, both in the
        // default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd");
        String formattedDate = df.format(c.getTime());
        dayNumber.setText(formattedDate);

        SimpleDateFormat df1 = new SimpleDateFormat("EEEE");
        String formattedDate1 = df1.format(c.getTime());
        weekday.setText(formattedDate1);

        if(tileInfo.getWidth() != 1)
        {
            dayNumber.setTextSize(40);
            weekday.setVisibility(View.VISIBLE);

            TextView txt = new TextView(context);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // This label uses RelativeLayout parameters and is added to rLayout rather than the
            // LinearLayout, so ALIGN_PARENT_BOTTOM pins it to the tile's bottom edge over the
            // stacked text.
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
            txt.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            txt.setLayoutParams(lp2);
            // Left padding is one and a half half-units, for example 15 when halfUnitSize is 10,
            // while the other sides use one half-unit.
            txt.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize/2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            txt.setTextColor(Color.WHITE);
            // Single line with an ellipsis at the end, so a long tile name is cut short with an
            // ellipsis instead of wrapping.
            txt.setEllipsize(TextUtils.TruncateAt.END);
            txt.setSingleLine(true);
            txt.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            // Any TEXT_ALIGNMENT value other than these three cases leaves the view's default
            // gravity in place.
            switch (Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT")) {
                case "TEXT_ALIGNMENT_LEFT":
                    txt.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    txt.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    txt.setGravity(Gravity.RIGHT);
                    break;
            }

            // An unknown TEXT_STYLE value keeps the plain sans-serif typeface set when the label
            // was created, which is why that earlier call is needed.
            switch (Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL")) {
                case "TEXT_STYLE_NORMAL":
                    txt.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    txt.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    txt.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    txt.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    txt.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    txt.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }

            SpannableString spanText = new SpannableString(tileInfo.getName());
            // RelativeSizeSpan scales the whole name to 84% of the text size, so with the default
            // of 16 it draws at about 13.4.
            spanText.setSpan(new RelativeSizeSpan(0.84F), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setText(spanText);
            rLayout.addView(txt);
        }
        // Tile properties are stored under R.string resource-id keys, so they can be read back
        // from the returned view with getTag(key).
        rLayout.setTag(R.string.TILE_NAME, tileInfo.getName());
        rLayout.setTag(R.string.TILE_PKG_NAME, tileInfo.getPkg());
        rLayout.setTag(R.string.TILE_COLOR, tileInfo.getColor());
        rLayout.setTag(R.string.HAS_SETTINGS, tileInfo.getHasSetting());
        rLayout.setTag(R.string.HAS_DELETE, tileInfo.getHasDelete());
        rLayout.setTag(R.string.HAS_EXPAND, tileInfo.getHasExpand());
        rLayout.setTag(R.string.TILE_NO, tileInfo.getTileNo());
        rLayout.setTag(R.string.TILE_TYPE, tileInfo.getTileType());
        rLayout.setTag(R.string.TILE_ICON_SIZE, tileInfo.getIconSize());
        rLayout.setTag(R.string.TILE_FOLDER_ID, tileInfo.getFolderId());

        return rLayout;
    }
}
