/*
 * Backs a searchable list of installed apps and binds the app a user taps to the home-screen tile
 * held in HomeFragment.selectedTile. getView shows each visible entry's label and icon and
 * attaches a click handler. That handler copies the app's package and label into the tile's view
 * tags, refreshes the icon or caption according to the tile type, and saves the change either on
 * its own or through the folder that holds the tile. The filter replaces the visible list with a
 * label-prefix match of the full list. Every row reads from that visible list, so positions are
 * indices into whichever list is currently shown.
 */
package com.alvaria.winlauncher.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.settingsactivity.bindappactivity.BindAppActivity;

import java.util.ArrayList;

public class AppBindAdapter extends BaseAdapter implements Filterable {

    /**
     * Unfiltered source list; filtering only reads its entries and never changes them.
     */
    private ArrayList<AppEntry> allItems;
    /**
     * The list rows are drawn from; it starts as the same object as allItems and is replaced by
     * each filter result.
     */
    private ArrayList<AppEntry> shownItems;
    Context context;
    int mode;

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(final int i) {
        // Returns the position itself, not the AppEntry at that position.
        return i;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    public class AppBindViewHolder {
        TextView label;
        ImageView icon;
        LinearLayout container;
        FrameLayout frame;
    }

    /**
     * Both lists start as the caller's list object, so before any filtering the rows show exactly
     * the passed entries in their order.
     */
    public AppBindAdapter(ArrayList<AppEntry> appEntries, Context context, int mode) {
        this.allItems = appEntries;
        shownItems = appEntries;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppBindViewHolder holder;
        // A recycled row reuses its stored holder; only freshly inflated rows have their child
        // views looked up.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout attributes on the item's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.listitem, null);
            holder = new AppBindViewHolder();
            holder.container = convertView.findViewById(R.id.llContainer);
            holder.label = convertView.findViewById(R.id.authorlistitem_authorName);
            holder.icon = convertView.findViewById(R.id.authorlistitem_pic);
            holder.frame = convertView.findViewById(R.id.allappsframe);
            convertView.setTag(holder);
        } else {
            holder = (AppBindViewHolder) convertView.getTag();
        }
        // Any exception while binding is only printed, and the row is returned with whatever
        // fields were already set.
        try {
            holder.label.setSingleLine(true);
            holder.label.setEllipsize(TextUtils.TruncateAt.END);
            holder.label.setText(shownItems.get(position).getLabel());
            holder.label.setTextColor(Color.WHITE);
            TileLayoutUtils.loadIconInto(context, holder.icon, shownItems.get(position).getPackageName());
            // The listener is replaced on each bind and looks up shownItems by the captured
            // position at click time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the preview on the tile-settings screen only while both of its
                    // static views exist.
                    if (TileSettingActivity.appNameText != null && TileSettingActivity.iconView != null) {
                        TileSettingActivity.appNameText.setText(shownItems.get(position).getLabel());
                        TileSettingActivity.iconView.invalidate();
                        TileSettingActivity.iconView.setImageResource(0);
                        TileLayoutUtils.loadIconInto(context, TileSettingActivity.iconView, shownItems.get(position).getPackageName());
                    }

                    // The type comes from the first child's TILE_TYPE tag; a missing tag becomes
                    // the string "null" and falls to the default branch.
                    if (HomeFragment.selectedTile != null && HomeFragment.selectedTile.getChildAt(0) != null) {
                        // update the selected tile with the chosen app
                        switch (String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE))) {
                            // Simple tiles also get the new icon in child 0 and a caption in child
                            // 1, unless the container's width equals Launcher.gridSpacing.
                            case "SIMPLE":
                                RelativeLayout tileContainer = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
                                tileContainer.setTag(R.string.TILE_PKG_NAME, shownItems.get(position).getPackageName());
                                tileContainer.setTag(R.string.TILE_NAME, shownItems.get(position).getLabel());
                                TileLayoutUtils.loadIconInto(context, (ImageView) tileContainer.getChildAt(0), shownItems.get(position).getPackageName());
                                // An empty TILE_FOLDER_ID means the tile is not in a folder, and
                                // it is saved on its own with a null folder id; any other value,
                                // including a missing tag, routes the save through
                                // updateFolderEntry.
                                if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                                    updateFolderEntry(shownItems.get(position).getPackageName(), shownItems.get(position).getLabel());
                                } else {
                                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                                }

                                // At exactly Launcher.gridSpacing width the caption text view is
                                // left as it was.
                                if (HomeFragment.selectedTile.getChildAt(0).getLayoutParams().width != Launcher.gridSpacing) {
                                    RelativeLayout container = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
                                    TextView textView = (TextView) container.getChildAt(1);
                                    Spannable wordtoSpan = new SpannableString(shownItems.get(position).getLabel());
                                    // The whole label is drawn at 0.84 times the text view's size,
                                    // so a 20sp caption shows at 16.8sp.
                                    wordtoSpan.setSpan(new RelativeSizeSpan(0.84f), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    if (textView != null)
                                        textView.setText(wordtoSpan);
                                }
                                break;

                            // People tiles keep their existing icon and caption; only the tags
                            // change before saving.
                            case "PEOPLE":
                                RelativeLayout peopleTileContainer = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
                                peopleTileContainer.setTag(R.string.TILE_PKG_NAME, shownItems.get(position).getPackageName());
                                peopleTileContainer.setTag(R.string.TILE_NAME, shownItems.get(position).getLabel());
                                if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                                    updateFolderEntry(shownItems.get(position).getPackageName(), shownItems.get(position).getLabel());
                                } else {
                                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                                }
                                break;

                            // Calendar and gallery tiles update the caption like simple tiles but
                            // leave the icon untouched, and they set the caption before saving
                            // rather than after.
                            case "CALENDER":
                                RelativeLayout calenderTileContainer = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
                                calenderTileContainer.setTag(R.string.TILE_PKG_NAME, shownItems.get(position).getPackageName());
                                calenderTileContainer.setTag(R.string.TILE_NAME, shownItems.get(position).getLabel());
                                if (HomeFragment.selectedTile.getChildAt(0).getLayoutParams().width != Launcher.gridSpacing) {
                                    TextView textView = (TextView) calenderTileContainer.getChildAt(1);
                                    Spannable wordtoSpan = new SpannableString(shownItems.get(position).getLabel());
                                    wordtoSpan.setSpan(new RelativeSizeSpan(0.84f), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    if (textView != null)
                                        textView.setText(wordtoSpan);
                                }
                                if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                                    updateFolderEntry(shownItems.get(position).getPackageName(), shownItems.get(position).getLabel());
                                } else {
                                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                                }

                                break;

                            case "GALLERY_TILE":
                                RelativeLayout galleryTileContainer = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
                                galleryTileContainer.setTag(R.string.TILE_PKG_NAME, shownItems.get(position).getPackageName());
                                galleryTileContainer.setTag(R.string.TILE_NAME, shownItems.get(position).getLabel());
                                if (HomeFragment.selectedTile.getChildAt(0).getLayoutParams().width != Launcher.gridSpacing) {
                                    TextView textView = (TextView) galleryTileContainer.getChildAt(1);
                                    Spannable wordtoSpan = new SpannableString(shownItems.get(position).getLabel());
                                    wordtoSpan.setSpan(new RelativeSizeSpan(0.84f), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    if (textView != null)
                                        textView.setText(wordtoSpan);
                                }
                                if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                                    updateFolderEntry(shownItems.get(position).getPackageName(), shownItems.get(position).getLabel());
                                } else {
                                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                                }
                                break;

                            // Any other type, including an untagged tile, only gets the package
                            // and name tags before saving.
                            default:
                                RelativeLayout container = (RelativeLayout) HomeFragment.selectedTile.getChildAt(0);
                                container.setTag(R.string.TILE_PKG_NAME, shownItems.get(position).getPackageName());
                                container.setTag(R.string.TILE_NAME, shownItems.get(position).getLabel());
                                if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                                    updateFolderEntry(shownItems.get(position).getPackageName(), shownItems.get(position).getLabel());
                                } else {
                                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                                }
                                break;
                        }
                    }

                    // Runs on every click, even when no tile was selected; the context must be a
                    // BindAppActivity, because the click ends by casting it and finishing it.
                    Toast.makeText(context, shownItems.get(position).getLabel() + " " + context.getResources().getString(R.string.app_bind_successful), Toast.LENGTH_SHORT).show();
                    ((BindAppActivity) context).finish();

                }
            });
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return convertView;
    }


    /**
     * Writes the new package and label into the FolderItem that mirrors the selected tile inside
     * its folder tile on the home grid, then saves the selected tile with that folder id. TILE_NO
     * must hold an Integer because it is cast to int. Only the first grid folder whose id matches
     * is changed, and within it only the first item with the same tile number.
     */
    private void updateFolderEntry(String packageName, String label) {
        int tileNo = (int) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NO);
        String folderId = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        if (!"".equals(folderId)) {
            RelativeLayout tc;
            ArrayList<FolderItem> folderList;
            // Example: the selected tile has TILE_NO 3 and folder id "f1"; the loop finds the
            // grid's FOLDER tile tagged "f1" and updates the item in its list whose tile number is
            // 3, leaving the other items unchanged.
            int count = HomeFragment.tileGrid.getChildCount();
            for (int i = 0; i < count; i++) {
                if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    tc = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                    // Grid children are wrappers whose first child carries the tile tags, the same
                    // layout used when reading selectedTile.
                    tc = (RelativeLayout) tc.getChildAt(0);
                    if ("FOLDER".equals(tc.getTag(R.string.TILE_TYPE)) && folderId.equals(tc.getTag(R.string.TILE_FOLDER_ID))) {
                        folderList = (ArrayList<FolderItem>) tc.getTag(R.string.TILE_FOLDER_LIST);
                        for (int j = 0; j < folderList.size(); j++) {
                            if (tileNo == folderList.get(j).getTileNo()) {
                                folderList.get(j).setPkg(packageName);
                                folderList.get(j).setName(label);
                                break;
                            }
                        }
                        tc.setTag(R.string.TILE_FOLDER_LIST, folderList);
                        break;
                    }
                }
            }
            // The save happens even when no matching folder or item was found.
            TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderId);
        }
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread, so
        // shownItems is only swapped on the UI thread.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible list wholesale and redraws, so row positions then index the
                // new list.
                shownItems = (ArrayList<AppEntry>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AppEntry> filteredList = new ArrayList<>();

                // Falls back to a copy of the visible list when no full list was given.
                if (allItems == null) {
                    allItems = new ArrayList<AppEntry>(shownItems); // keeps a copy of the original data
                }

                // A null or empty query restores the full list object itself.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    // Matching is a case-insensitive prefix test on the label using the default
                    // locale: the query "Ca" becomes "ca" and matches "Camera" and "Calculator"
                    // but not "Google Calendar".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        if (allItems.get(i).getLabel().toLowerCase().startsWith(constraint.toString())) {
                            // Each match is rebuilt as a new AppEntry from its ApplicationInfo,
                            // with label and icon reloaded, so filtered rows are separate objects
                            // from those in allItems.
                            AppEntry entry = new AppEntry(context, allItems.get(i).getApplicationInfo());
                            entry.loadLabel();
                            entry.loadIcon();
                            filteredList.add(entry);
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

        };
    }
}
