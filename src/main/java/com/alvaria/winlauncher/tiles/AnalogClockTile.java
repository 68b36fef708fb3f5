/*
 * Builds a launcher tile view that shows an analog clock on a solid background in the tile's
 * color. createAnalogClockTile puts the platform AnalogClock inside a full-size RelativeLayout,
 * places that inside a background RelativeLayout, stores the tile's metadata as keyed tags on the
 * outer view and returns it; nothing is kept between calls.
 */
package com.alvaria.winlauncher.tiles;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.AnalogClock;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.model.TileInfo;

public class AnalogClockTile {
    public RelativeLayout createAnalogClockTile(Context context, TileInfo tileInfo)
    {
        RelativeLayout backgroundLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams backgroundLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        // Color.parseColor throws IllegalArgumentException when the stored color string is not in
        // a format it accepts, so the tile's color must be valid before this is called.
        backgroundLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        backgroundLayout.setLayoutParams(backgroundLp);

        RelativeLayout innerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams innerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        innerLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        innerLayout.setLayoutParams(innerLp);
        backgroundLayout.addView(innerLayout);

        AnalogClock mAnalogClock = new AnalogClock(context);
        LinearLayout.LayoutParams mAnalogClockLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mAnalogClock.setLayoutParams(mAnalogClockLp);
        innerLayout.addView(mAnalogClock);

        // Each tile property is stored under an R.string resource id used as the tag key, so it
        // can be read back from the returned view with getTag(key); setTag(int, Object) only
        // accepts resource ids as keys.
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
}
