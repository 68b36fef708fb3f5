/*
 * Builds a standard tile: a root in the tile color holding a centered icon and, for tiles wider
 * than one grid unit, a bottom title styled from preferences. The tile's metadata is stored on the
 * root as view tags. Pixel size comes from the grid width and height times Launcher.gridSpacing,
 * and TileLayoutUtils sizes and loads the icon.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.TileInfo;

public class StandardTileFactory {

    public RelativeLayout createStandardTile(final Context context, TileInfo tileInfo) {
        RelativeLayout standardTileLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams standardTileLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        standardTileLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        standardTileLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        standardTileLayout.setLayoutParams(standardTileLayoutParams);

        // Pixel size of the tile, in grid units times spacing; the inner icon size is computed
        // from these pixel values, not from the grid units.
        int buttonWidth = tileInfo.getWidth() * Launcher.gridSpacing;
        int buttonHeight = tileInfo.getHeight() * Launcher.gridSpacing;
        int iconViewSize = TileLayoutUtils.computeInnerIconSize(buttonWidth, buttonHeight);

        ImageView iconView = new ImageView(context);
        RelativeLayout.LayoutParams iconLayoutParams = null;
        // getIconSize must return CENTER or STRETCH. Any other value leaves iconLayoutParams null,
        // so the addRule call below throws NullPointerException, and a null icon size throws on
        // equals.
        if(tileInfo.getIconSize().equals("CENTER")) {
            // CENTER gives a square icon of the computed inner size, while STRETCH fills the whole
            // tile.
            iconLayoutParams = new RelativeLayout.LayoutParams(iconViewSize, iconViewSize);
        } else if(tileInfo.getIconSize().equals("STRETCH")) {
            iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        iconView.setLayoutParams(iconLayoutParams);

        TileLayoutUtils.loadIconInto(context, iconView, tileInfo.getPkg());

        standardTileLayout.addView(iconView);

        // single-column tiles show no title
        if(tileInfo.getWidth() != 1) {
            TextView tileTitle = new TextView(context);
            RelativeLayout.LayoutParams tileTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tileTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tileTitle.setLayoutParams(tileTitleLayoutParams);
            // Left padding is one and a half half-units and the other sides one half-unit; for
            // example, a halfUnitSize of 10 gives 15 px on the left and 10 px elsewhere.
            tileTitle.setPadding((Launcher.halfUnitSize + Launcher.halfUnitSize / 2), (Launcher.halfUnitSize), (Launcher.halfUnitSize), (Launcher.halfUnitSize));
            tileTitle.setTextColor(Color.WHITE);
            tileTitle.setEllipsize(TextUtils.TruncateAt.END);
            tileTitle.setSingleLine(true);
            // setTextSize(float) takes scaled pixels, so the stored size, 16 by default, is in sp.
            tileTitle.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            String textAlignment = Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
            // An unrecognized alignment value leaves the TextView's default gravity.
            switch (textAlignment) {
                case "TEXT_ALIGNMENT_LEFT":
                    tileTitle.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    tileTitle.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    tileTitle.setGravity(Gravity.RIGHT);
                    break;
            }

            String textStyle = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
            // An unknown style value leaves the sans-serif normal typeface set above.
            switch (textStyle) {
                case "TEXT_STYLE_NORMAL":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    tileTitle.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    tileTitle.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }

            Spannable spannable = new SpannableString(tileInfo.getName());
            // The span shrinks the whole name to 84% of the text size, so the default 16 sp
            // renders at about 13.4 sp.
            spannable.setSpan(new RelativeSizeSpan(0.84f), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tileTitle.setText(spannable);

            standardTileLayout.addView(tileTitle);
        }

        // Stores the tile's metadata on the root under resource-id keys, so each value can be read
        // back with getTag on the same key.
        standardTileLayout.setTag(R.string.TILE_NAME, tileInfo.getName());
        standardTileLayout.setTag(R.string.TILE_PKG_NAME, tileInfo.getPkg());
        standardTileLayout.setTag(R.string.TILE_COLOR, tileInfo.getColor());
        standardTileLayout.setTag(R.string.HAS_SETTINGS, tileInfo.getHasSetting());
        standardTileLayout.setTag(R.string.HAS_DELETE, tileInfo.getHasDelete());
        standardTileLayout.setTag(R.string.HAS_EXPAND, tileInfo.getHasExpand());
        standardTileLayout.setTag(R.string.TILE_NO, tileInfo.getTileNo());
        standardTileLayout.setTag(R.string.TILE_TYPE, tileInfo.getTileType());
        standardTileLayout.setTag(R.string.TILE_ICON_SIZE, tileInfo.getIconSize());
        standardTileLayout.setTag(R.string.TILE_FOLDER_ID, tileInfo.getFolderId());

        return standardTileLayout;
    }
}
