/*
 * Fills a list of themes and opens a preview screen for the theme the user taps. Each row shows
 * the theme's lock state, a new badge, and whether it is the applied theme. The applied row is
 * found by comparing the row position with the CURRENT_THEME_LIST_POS preference. A tap passes
 * both the theme's own index and its row position to the preview.
 */
package com.alvaria.winlauncher.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.ThemePreview;
import com.alvaria.winlauncher.ThemePreviewActivity;
import com.alvaria.winlauncher.model.ThemeInfo;
import com.alvaria.winlauncher.settingsactivity.themeActivity.ThemesActivity;

import java.util.ArrayList;

public class ThemeListAdapter extends BaseAdapter {
    /**
     * Rows follow this list's order, and the applied marker relies on that order matching the
     * stored position.
     */
    ArrayList<ThemeInfo> themes;
    Context context;

    public class ThemeViewHolder {
        TextView nameView, appliedView, newView;
        ImageView rightIcon, lockIcon;
        LinearLayout container;
    }

    public ThemeListAdapter(Context context, ArrayList<ThemeInfo> themes) {
        this.themes = themes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(final int i) {
        // Returns the position, not the ThemeInfo.
        return i;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.theme_list_item, null);
            holder = new ThemeViewHolder();
            holder.container = convertView.findViewById(R.id.llContainerTheme);
            holder.nameView = convertView.findViewById(R.id.themeNameTv);
            holder.rightIcon = convertView.findViewById(R.id.imageViewRight);
            holder.appliedView = convertView.findViewById(R.id.appliedTv);
            holder.newView = convertView.findViewById(R.id.newTv);
            holder.lockIcon = convertView.findViewById(R.id.lockImgView);

            convertView.setTag(holder);
        } else {
            holder = (ThemeViewHolder) convertView.getTag();
        }
        ThemeInfo theme = themes.get(position);
        holder.nameView.setSingleLine(true);
        holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        holder.nameView.setText(theme.getName());
        // A lock flag of 0 shows the unlocked icon; any other value shows the locked one.
        if (theme.getLockFlag() == 0) {
            holder.lockIcon.setImageResource(R.drawable.unlock);
        } else {
            holder.lockIcon.setImageResource(R.drawable.lock);
        }
        // The new badge shows for any non-zero new flag.
        if (theme.getNewFlag() == 0) {
            holder.newView.setVisibility(View.GONE);
        } else {
            holder.newView.setVisibility(View.VISIBLE);
        }
        // With no stored value, the row at position 5 (the sixth row) counts as applied. That row
        // shows the right icon and applied label and hides its lock icon, while every other row
        // hides those two and shows the lock.
        if (position == Launcher.preferences.getInt("CURRENT_THEME_LIST_POS", 5)) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.appliedView.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.rightIcon.setVisibility(View.GONE);
            holder.appliedView.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        // The theme index can differ from the row position; the preview receives both.
        int themeIndex = theme.getThemeIndex();
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ThemePreviewActivity when the context is a ThemesActivity and ThemePreview
                // from any other context.
                Intent i = new Intent(context, context instanceof ThemesActivity ? ThemePreviewActivity.class : ThemePreview.class);
                i.putExtra("position", themeIndex);
                i.putExtra("listPosition", position);
                context.startActivity(i);
            }
        });
        return convertView;
    }
}
