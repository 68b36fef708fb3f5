/*
 * Backs the all-apps list with a flat list that mixes app entries and section headers, supplied
 * through setItems. getView inflates or recycles one of two row layouts, chosen by the item's
 * subclass. It styles app labels from the launcher preferences and AllAppsFragment's text
 * settings, and picks a label colour that stays readable against the background. Unless the side
 * index is scrolling, each bound row plays an entry animation whose direction depends on the
 * position bound before it.
 */
package com.alvaria.winlauncher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.settings.AppEntry;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private List<Item> items;
    /**
     * Position of the row most recently bound with animation on. The starting value of -1 makes
     * the first bound row, at position 0 or more, count as moving downward.
     */
    private int selectedPosition = -1;
    /**
     * Must be called before the adapter is queried, since getCount and getItemAt read this list
     * directly.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, app rows (0) and section headers (1). The list then recycles a
        // convertView only into a row of the same layout, which keeps the casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItemAt(position);
        return (item instanceof SectionItem ? 1 : 0);
    }

    /** The colour of the row labels and section letters. */
    private static int labelColor() {
        // Labels follow iconFontTextColor, except that a white label on a white background becomes
        // black, and a black label on a black background becomes light grey. These are exact
        // string matches, so a lower-case "#ffffffff" does not trigger the swap.
        String backgroundColor = Launcher.preferences.getString("BACKGROUND_COLOR","#FF000000");
        if(backgroundColor.equals("#FFFFFFFF") && AllAppsFragment.iconFontTextColor.equals("#FFFFFFFF"))
            return Color.parseColor("#000000");
        else if(backgroundColor.equals("#FF000000") && AllAppsFragment.iconFontTextColor.equals("#FF000000"))
            return Color.parseColor("#d3d3d3");
        else
            return Color.parseColor(AllAppsFragment.iconFontTextColor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) { // APP
            if (convertView == null) {
                 convertView = ((LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_item, parent, false);
            }

             AppItem entry = (AppItem) getItemAt(position);
            TextView appNameTextView = (TextView) convertView
                    .findViewById(R.id.appNameTextView);
                LinearLayout allappsicon = (LinearLayout) convertView
                        .findViewById(R.id.allappsicon);


            allappsicon.setBackgroundColor(Color.parseColor(Launcher.preferences.getString("ICON_BACKGROUND_COLOR","#d3d3d3")));


            appNameTextView.setTextColor(labelColor());

            appNameTextView.setTextSize(AllAppsFragment.textSize);
            // Styles not listed here set no typeface, so a recycled row keeps whatever typeface it
            // had before.
            switch (AllAppsFragment.textStyle) {
                case "TEXT_STYLE_NORMAL":
                    appNameTextView.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    appNameTextView.setTypeface(Typeface.create("sans-serif",Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    appNameTextView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    appNameTextView.setTypeface(Typeface.create("sans-serif",Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    appNameTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    appNameTextView.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
                    break;
            }
           
            appNameTextView.setText(entry.app.getLabel());

            ImageView appIconImageView = (ImageView) convertView
                    .findViewById(R.id.appIconImageView);
            // The icon is loaded on every bind, including for recycled rows, so a row never keeps
            // the icon of the app it showed before.
            TileLayoutUtils.loadIconInto(Launcher.appContext, appIconImageView, entry.app.getPackageName());

            // The package name and label are stored as tags keyed by string resource ids, so code
            // holding only the row view can read them back.
            convertView.setTag(R.string.ALL_APP_PACKAGE_NAME, entry.app.getPackageName());
            convertView.setTag(R.string.ALL_APP_APP_NAME, entry.app.getLabel());
        } else { // SECTION_HEADER
            if (convertView == null) {
                convertView = ((LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_section, parent, false);
            }
            TextView sectionTextView = (TextView) convertView.findViewById(R.id.sectionTextView);
            sectionTextView.setText(((SectionItem) getItemAt(position)).title);
            sectionTextView.setTextColor(labelColor());
        }

        // For example, binding position 12 after 9 loads up_from_bottom, and binding 8 after 12
        // loads down_from_top. While the side index scrolls, no animation runs and
        // selectedPosition stays unchanged.
        if(!(AllAppsFragment.isSideIndexScrolling))
        {
            Animation animation = AnimationUtils.loadAnimation(Launcher.appContext, (position > selectedPosition ? R.anim.up_from_bottom : R.anim.down_from_top));
            convertView.startAnimation(animation);
            selectedPosition = position;
        }

        return convertView;
    }

    /**
     * getItemViewType tells rows apart only by whether an item is a SectionItem, so any other
     * subclass is treated as, and cast to, an AppItem.
     */
    public static abstract class Item {
    }

    public static final class AppItem extends Item {
        public final AppEntry app;

        public AppItem(AppEntry app) {
            this.app = app;
        }
    }

    public static final class SectionItem extends Item {
        public final String title;

        public SectionItem(String title) {
            this.title = title;
        }
    }

}
