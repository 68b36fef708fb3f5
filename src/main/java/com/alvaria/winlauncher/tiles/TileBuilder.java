/*
 * Builds the view for one launcher tile and runs the optional wallpaper slideshow shown inside it.
 * createTileView makes a coloured RelativeLayout holding either an app icon or a KenBurnsView,
 * then adds a label for wider tiles and tags the layout with the tile's properties. When the
 * slideshow is on, a WallpaperSlideshow thread starts one WallpaperLoader every 10 seconds. Each
 * loader decodes the gallery image at a shared index through decodeSampledBitmap and posts it to
 * the UI thread. The index field is shared by all slideshows of one builder and is reset by the
 * loader when it runs past the list.
 */
package com.alvaria.winlauncher.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.model.TileInfo;

public class TileBuilder {

    /**
     * Holds the KenBurnsView from the latest createTileView call; each call replaces it, so
     * earlier tiles keep their own view only through their slideshow thread.
     */
    com.flaviofaria.kenburnsview.KenBurnsView transitionView;
    /**
     * Next gallery position to show; the slideshow thread increments it and a loader thread may
     * reset it to 0, hence volatile.
     */
    volatile int wallpaperIndex = 0;
    Thread slideshowThread;

    public RelativeLayout createTileView(Context context, TileInfo tileInfo) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // tile colour must be a valid colour string.
        relativeLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        relativeLayout.setLayoutParams(layoutParams);
        // Tile size is in grid units; for example width 2 with a grid spacing of 100 px gives 200
        // px, which sizes the centred icon.
        int widthInPx = tileInfo.getWidth() * Launcher.gridSpacing;
        int heightInPx = tileInfo.getHeight() * Launcher.gridSpacing;
        int iconSize = TileLayoutUtils.computeInnerIconSize(widthInPx, heightInPx);

        ImageView iconView = new ImageView(context);
        RelativeLayout.LayoutParams iconLayoutParams = null;
        // "CENTER" gives a square icon of the computed inner size, while "STRETCH" fills the whole
        // tile.
        if (tileInfo.getIconSize().equals("CENTER")) {
            iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        } else if (tileInfo.getIconSize().equals("STRETCH")) {
            iconLayoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        iconView.setLayoutParams(iconLayoutParams);

        transitionView = new com.flaviofaria.kenburnsview.KenBurnsView(context);
        RelativeLayout.LayoutParams transitionViewLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        transitionViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        transitionView.setLayoutParams(transitionViewLayoutParams);
        transitionView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Each pan and zoom of the wallpaper lasts 5000 ms and eases in and out, so two fit in one
        // 10-second slideshow step.
        com.flaviofaria.kenburnsview.RandomTransitionGenerator generator = new com.flaviofaria.kenburnsview.RandomTransitionGenerator(5000, new AccelerateDecelerateInterpolator());
        transitionView.setTransitionGenerator(generator);

        // With the permission flag set, the slideshow replaces the app icon; otherwise the icon
        // view is added and the transition view is never shown.
        boolean isReadWritePermissionGiven = Launcher.preferences.getBoolean("IS_READ_WRITE_PERMISSION_GRANTED", false);
        if(isReadWritePermissionGiven) {
            relativeLayout.addView(transitionView);
            WallpaperSlideshow wallpaperSlideshow = new WallpaperSlideshow(transitionView);
            // A new thread is started each time this method runs with the permission flag set. The
            // field keeps only the latest one; each thread is interrupted when its own view leaves
            // the window (the tile rebuilt or its screen destroyed).
            final Thread thread = slideshowThread = new Thread(wallpaperSlideshow);
            transitionView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) { }
                @Override public void onViewDetachedFromWindow(View v) { thread.interrupt(); }
            });
            slideshowThread.start();
        } else {
            relativeLayout.addView(iconView);
            TileLayoutUtils.loadIconInto(context, iconView, tileInfo.getPkg());
        }

        // Width-1 tiles get no label, so only wider tiles show the tile name along the bottom
        // edge.
        if(tileInfo.getWidth() != 1) {
            TextView label = new TextView(context);
            RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            label.setLayoutParams(labelLayoutParams);
            // Left padding is one and a half half-units; with halfUnitSize 8 that is 12 px on the
            // left and 8 px elsewhere.
            label.setPadding(Launcher.halfUnitSize + (Launcher.halfUnitSize / 2), Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            label.setTextColor(Color.WHITE);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setSingleLine(true);

            // TextView.setTextSize takes scaled pixels, so the stored size (16 by default) follows
            // the user's font scale.
            label.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));
            // An alignment or style value matching no case keeps the earlier settings: default
            // gravity and the normal sans-serif face set above.
            switch (Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT")) {
                case "TEXT_ALIGNMENT_LEFT":
                    label.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    label.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    label.setGravity(Gravity.RIGHT);
                    break;
            }
            switch (Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL")) {
                case "TEXT_STYLE_NORMAL":
                    label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    label.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    label.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    label.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    label.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    label.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }
            Spannable s = new SpannableString(tileInfo.getName());
            // The span draws the name at 84% of the label size, for example 16 sp becomes about
            // 13.4 sp.
            s.setSpan(new RelativeSizeSpan(0.84f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(s);

            relativeLayout.addView(label);
        }

        // The tile's properties are stored as view tags keyed by string resource ids, so other
        // code can read them back from the view alone.
        relativeLayout.setTag(R.string.TILE_NAME, tileInfo.getName());
        relativeLayout.setTag(R.string.TILE_PKG_NAME, tileInfo.getPkg());
        relativeLayout.setTag(R.string.TILE_COLOR, tileInfo.getColor());
        relativeLayout.setTag(R.string.HAS_SETTINGS, tileInfo.getHasSetting());
        relativeLayout.setTag(R.string.HAS_DELETE, tileInfo.getHasDelete());
        relativeLayout.setTag(R.string.HAS_EXPAND, tileInfo.getHasExpand());
        relativeLayout.setTag(R.string.TILE_NO, tileInfo.getTileNo());
        relativeLayout.setTag(R.string.TILE_TYPE, tileInfo.getTileType());
        relativeLayout.setTag(R.string.TILE_ICON_SIZE, tileInfo.getIconSize());
        relativeLayout.setTag(R.string.TILE_FOLDER_ID, tileInfo.getFolderId());

        return relativeLayout;
    }

    /**
     * Decodes an image file at a reduced power-of-two sample size so a full photo fits in a small
     * tile's memory budget; returns null if the file cannot be decoded.
     */
    public Bitmap decodeSampledBitmap(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image bounds; decodeFile returns null and fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int REQUIRED_SIZE = 200;
        double minDimension = 0;
        // Uses the height when it is at least as far from 200 px as the width, else the width.
        Boolean readVertical = Math.abs(options.outHeight - REQUIRED_SIZE) >= Math.abs(options.outWidth - REQUIRED_SIZE);
        // Estimates bytes at 2 per pixel; 100 x 100 gives 20000, which reaches the 16384
        // threshold, so smaller images decode at full size.
        int originalBitmapSize = options.outHeight * options.outWidth * 2;

        if(originalBitmapSize >= 16384) {
            if(readVertical) {
                minDimension = options.outHeight / REQUIRED_SIZE;
            } else {
                minDimension = options.outWidth / REQUIRED_SIZE;
            }
            // Largest power of two not above the scale factor
            options.inSampleSize = (int) Math.pow(2, Math.floor(Math.log(minDimension) / Math.log(2)));
        }

        // The second pass decodes real pixels with the sample size chosen above.
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[256];

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Runnable run on its own thread for one tile's slideshow; it only schedules loaders and never
     * touches the view itself.
     */
    class WallpaperSlideshow implements Runnable {
        ImageView imageView;
        public WallpaperSlideshow(ImageView view) {
            imageView = view;
        }

        @Override
        public void run() {
            // Every 10 s, this advances the index and starts a loader for the index it had. The
            // loader sets the index back to 0 once it passes the end of the gallery list.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // The index is advanced before the loader starts, so a reset by the loader
                    // comes after it and is seen (volatile) on the next tick.
                    WallpaperLoader wallpaperLoader = new WallpaperLoader(wallpaperIndex++, imageView);
                    wallpaperLoader.execute();
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the interrupt flag, so it is set again
                    // here to make the loop condition end the thread.
                    Thread.currentThread().interrupt();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one gallery image off the UI thread and hands the result to the UI thread, falling
     * back to a bundled wallpaper when there is nothing to show.
     */
    public class WallpaperLoader extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        int index;
        ImageView imageView;

        public WallpaperLoader(int wallpaperIndex, ImageView wallpaperView) {
            index = wallpaperIndex;
            imageView = wallpaperView;
        }
        protected Void doInBackground(Void... params) {
            try {
                // Only an index inside a non-empty list is decoded; a null entry or a failed
                // decode leaves the bitmap null and shows the fallback image.
                if(Launcher.galleryUris != null && Launcher.galleryUris.length > 0 && index < Launcher.galleryUris.length) {
                    Uri imageUri = Launcher.galleryUris[index];
                    if (imageUri != null) {
                        bitmap = decodeSampledBitmap(imageUri.getPath());
                    }

                    // View changes must run on the UI thread, and doInBackground runs on a worker
                    // thread, so the result is posted to the activity.
                    Launcher.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                imageView.setImageResource(R.drawable.wallpaper2);
                            } else {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } else if(Launcher.galleryUris != null && Launcher.galleryUris.length <= 0){
                    Launcher.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.wallpaper2);
                        }
                    });
                } else {
                    // With three images, indexes 0 to 2 are shown; index 3 lands here, resets the
                    // counter and changes nothing, so the next tick shows image 0 again.
                    wallpaperIndex = 0;
                    if(Launcher.galleryUris == null || Launcher.galleryUris.length <= 0) {
                        Launcher.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.wallpaper2);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

}
