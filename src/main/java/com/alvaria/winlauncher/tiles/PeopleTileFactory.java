/*
 * Fills the shared photo pool from contacts plus gray resource entries, draws nine distinct
 * indices into it, decodes those URIs into bitmaps, and paints one bitmap per cell of a three-row
 * grid. createPeopleTile then posts the setup of nine flip animators, and each animator's end
 * handler repaints its cell from whatever bitmap list exists at that moment. The cell-4 animator,
 * which has the longest first delay, reshuffles the photos and restarts all nine while its view is
 * still attached to a window. createStaticPeopleTile builds the same grid once with no animation.
 * The call order loadPhotoSources, then loadRandomPhotos, then setPhotoImage is required, because
 * each step reads what the previous one wrote.
 */
package com.alvaria.winlauncher.tiles;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.model.PeopleTileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Builds the people tile: a 3x3 grid of contact photos, either flipping on staggered timers or
 * static. The URI pool, the loaded bitmaps and the picked indices are static, so every tile built
 * by any instance shares them and the latest call wins; each instance keeps its own tile's views.
 */
public class PeopleTileFactory {
    /**
     * Cells in row-major order: 1 to 3 form the top row, 4 to 6 the middle and 7 to 9 the bottom.
     * Each create call replaces them, and the posted runnable and listeners read these fields when
     * they run, not when they are posted, so they act on the views of the latest tile this
     * instance built.
     */
    ImageView photoView1;
    ImageView photoView2;
    ImageView photoView3;
    ImageView photoView4;
    ImageView photoView5;
    ImageView photoView6;
    ImageView photoView7;
    ImageView photoView8;
    ImageView photoView9;
    /**
     * All nine stay null until the runnable posted by createPeopleTile runs, and
     * createStaticPeopleTile never sets them.
     */
    public ObjectAnimator flipAnimator1, flipAnimator2, flipAnimator3, flipAnimator4, flipAnimator5, flipAnimator6, flipAnimator7, flipAnimator8, flipAnimator9;
    /**
     * Decoded photos in photoIndices order, minus any whose decode threw. setPhotoImage maps cell
     * n to entry n-1, so a failed decode moves every later photo one cell earlier.
     */
    private static List<Bitmap> photoBitmaps = new ArrayList();
    /**
     * Pool of photo URIs to pick from. Each call to loadPhotoSources refills it with the contacts
     * and ten gray entries.
     */
    private static List<String> photoUris = new ArrayList();
    /**
     * Decoded gray drawable shown in any cell whose list entry is missing; loadPhotoSources sets
     * it, so it is null before the first call.
     */
    private static Bitmap placeholderBitmap;
    /**
     * Nine distinct indices into photoUris from the latest loadRandomPhotos call.
     */
    static List<Integer> photoIndices;

    /**
     * Builds an android.resource URI from the package name and resource id, so bundled drawables
     * can join the photo pool and be opened through the ContentResolver the same way contact photo
     * URIs are.
     */
    public static Uri getResourceUri(Context context, int id) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + id);
    }

    /**
     * Reads the permission flag from preferences to decide whether contacts join the pool, then
     * builds a root in the tile color that centers a fixed-size grid. All nine cells are painted
     * before the method returns, and the animations begin only later from the posted runnable. The
     * tags set at the end let the root view report the tile's metadata through getTag.
     */
    public RelativeLayout createPeopleTile(final Context context, PeopleTileInfo peopleTileInfo) {
        loadPhotoSources(context, Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", false));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // tile color must be a valid color string such as #RRGGBB.
        relativeLayout.setBackgroundColor(Color.parseColor(peopleTileInfo.getColor()));
        relativeLayout.setLayoutParams(layoutParams);

        // Tile size is grid units times the pixel spacing; for example, a 2 by 2 tile with a
        // spacing of 100 is 200 by 200 px.
        int tileWidth = peopleTileInfo.getWidth() * Launcher.gridSpacing;
        int tileHeight = peopleTileInfo.getHeight() * Launcher.gridSpacing;

        // 3x3 grid of photos
        int squareWidth = tileWidth / 3;
        // Integer division drops the remainder: 200 / 3 gives 66 px cells, which cover 198 of the
        // 200 px in each direction.
        int squareHeight = tileHeight / 3;

        LinearLayout mainLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(tileWidth, tileHeight);
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(mainLayoutParams);
        // Both create methods give the grid this same id, so it can be found by id in either kind
        // of people tile.
        mainLayout.setId(R.id.peopletileid);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(mainLayout);

        LinearLayout firstRowLayout = new LinearLayout(context);
        // These params are shared by all three row layouts, and photoView1LayoutParams is shared
        // by all nine cells, so changing one object resizes every view that uses it.
        LinearLayout.LayoutParams firstRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, squareHeight);
        firstRowLayout.setLayoutParams(firstRowLayoutParams);
        firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(firstRowLayout);

        // Picks and decodes nine photos before any cell is filled in. setPhotoImage reads
        // photoBitmaps, so this call has to come before the setPhotoImage calls below.
        loadRandomPhotos(context);
        photoView1 = new ImageView(context);
        LinearLayout.LayoutParams photoView1LayoutParams = new LinearLayout.LayoutParams(squareWidth, squareHeight);
        photoView1.setLayoutParams(photoView1LayoutParams);
        photoView1.setScaleType(ImageView.ScaleType.FIT_XY);
        firstRowLayout.addView(photoView1);
        photoView2 = new ImageView(context);
        photoView2.setLayoutParams(photoView1LayoutParams);
        photoView2.setScaleType(ImageView.ScaleType.FIT_XY);
        firstRowLayout.addView(photoView2);
        photoView3 = new ImageView(context);
        photoView3.setLayoutParams(photoView1LayoutParams);
        photoView3.setScaleType(ImageView.ScaleType.FIT_XY);
        firstRowLayout.addView(photoView3);

        LinearLayout secondRowLayout = new LinearLayout(context);
        // No orientation is set here or on the third row, but LinearLayout defaults to horizontal,
        // so the cells still sit side by side.
        secondRowLayout.setLayoutParams(firstRowLayoutParams);
        mainLayout.addView(secondRowLayout);

        photoView4 = new ImageView(context);
        photoView4.setLayoutParams(photoView1LayoutParams);
        photoView4.setScaleType(ImageView.ScaleType.FIT_XY);
        secondRowLayout.addView(photoView4);
        photoView5 = new ImageView(context);
        photoView5.setLayoutParams(photoView1LayoutParams);
        photoView5.setScaleType(ImageView.ScaleType.FIT_XY);
        secondRowLayout.addView(photoView5);
        photoView6 = new ImageView(context);
        photoView6.setLayoutParams(photoView1LayoutParams);
        photoView6.setScaleType(ImageView.ScaleType.FIT_XY);
        secondRowLayout.addView(photoView6);

        LinearLayout thirdRowLayout = new LinearLayout(context);
        thirdRowLayout.setLayoutParams(firstRowLayoutParams);
        mainLayout.addView(thirdRowLayout);

        photoView7 = new ImageView(context);
        photoView7.setLayoutParams(photoView1LayoutParams);
        photoView7.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdRowLayout.addView(photoView7);
        photoView8 = new ImageView(context);
        photoView8.setLayoutParams(photoView1LayoutParams);
        photoView8.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdRowLayout.addView(photoView8);
        photoView9 = new ImageView(context);
        photoView9.setLayoutParams(photoView1LayoutParams);
        photoView9.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdRowLayout.addView(photoView9);

        // Each pair is (cell number, list index), with the index always one less than the cell
        // number; the listeners below repaint with the same pairs.
        setPhotoImage(1, 0, photoView1);
        setPhotoImage(2, 1, photoView2);
        setPhotoImage(3, 2, photoView3);
        setPhotoImage(4, 3, photoView4);
        setPhotoImage(5, 4, photoView5);
        setPhotoImage(6, 5, photoView6);
        setPhotoImage(7, 6, photoView7);
        setPhotoImage(8, 7, photoView8);
        setPhotoImage(9, 8, photoView9);

        // Posts to the Looper of the calling thread, so the animators are built and started only
        // after this method has returned the tile. On a thread without a Looper, new Handler()
        // throws.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Each cell gets its own animator from the same resource, with start delays from
                // 2000 to 18000 ms in steps of 2000. The 500 ms flips therefore never overlap and
                // run one at a time: cell 2 first, then 5, 1, 9, 7, 8, 3, 6 and finally 4.
                flipAnimator1 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator1.setTarget(photoView1);
                flipAnimator1.setStartDelay(6000);
                flipAnimator1.setDuration(500);
                flipAnimator1.start();

                flipAnimator2 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator2.setTarget(photoView2);
                flipAnimator2.setStartDelay(2000);
                flipAnimator2.setDuration(500);
                flipAnimator2.start();

                flipAnimator3 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator3.setTarget(photoView3);
                flipAnimator3.setStartDelay(14000);
                flipAnimator3.setDuration(500);
                flipAnimator3.start();

                flipAnimator4 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator4.setTarget(photoView4);
                flipAnimator4.setStartDelay(18000);
                flipAnimator4.setDuration(500);
                flipAnimator4.start();

                flipAnimator5 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator5.setTarget(photoView5);
                flipAnimator5.setStartDelay(4000);
                flipAnimator5.setDuration(500);
                flipAnimator5.start();

                flipAnimator6 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator6.setTarget(photoView6);
                flipAnimator6.setStartDelay(16000);
                flipAnimator6.setDuration(500);
                flipAnimator6.start();

                flipAnimator7 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator7.setTarget(photoView7);
                flipAnimator7.setStartDelay(10000);
                flipAnimator7.setDuration(500);
                flipAnimator7.start();

                flipAnimator8 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator8.setTarget(photoView8);
                flipAnimator8.setStartDelay(12000);
                flipAnimator8.setDuration(500);
                flipAnimator8.start();

                flipAnimator9 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flippingpeoplephoto);
                flipAnimator9.setTarget(photoView9);
                flipAnimator9.setStartDelay(8000);
                flipAnimator9.setDuration(500);
                flipAnimator9.start();

                // Reshuffles right after the first flips are scheduled, so each cell shows a photo
                // from this new draw when its flip ends, rather than the one painted at build
                // time.
                loadRandomPhotos(context);

                flipAnimator1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Swaps the image only when the flip ends, and reads whatever photoBitmaps
                        // holds at that moment.
                        setPhotoImage(1, 0, photoView1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(2, 1, photoView2);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator3.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(3, 2, photoView3);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator4.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cell 4 has the longest first delay, 18000 ms, so this end handler fires
                        // after the other eight and closes the cycle.
                        setPhotoImage(4, 3, photoView4);
                        // A tile no longer in a window (rebuilt or its screen destroyed) starts
                        // no new cycle, so its animators end.
                        if (photoView4.getWindowToken() == null) return;

                        // last flip of the cycle: reshuffle photos and restart every animator
                        loadRandomPhotos(context);

                        // Every animator keeps the listener added above, so restarting all nine
                        // here, including this cell's own animator from inside its end callback,
                        // repeats the whole cycle until the window check stops it.
                        flipAnimator1.start();
                        flipAnimator1.setStartDelay(6000);
                        flipAnimator2.start();
                        flipAnimator2.setStartDelay(2000);
                        flipAnimator3.start();
                        flipAnimator3.setStartDelay(14000);
                        flipAnimator4.start();
                        // Cell 4 gets 20000 ms here against 18000 ms in the first cycle; that is
                        // still the longest delay, so it stays the last flip of each cycle.
                        flipAnimator4.setStartDelay(20000);
                        flipAnimator5.start();
                        flipAnimator5.setStartDelay(4000);
                        flipAnimator6.start();
                        flipAnimator6.setStartDelay(16000);
                        flipAnimator7.start();
                        flipAnimator7.setStartDelay(10000);
                        flipAnimator8.start();
                        flipAnimator8.setStartDelay(12000);
                        flipAnimator9.start();
                        flipAnimator9.setStartDelay(8000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator5.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(5, 4, photoView5);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator6.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(6, 5, photoView6);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator7.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(7, 6, photoView7);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator8.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(8, 7, photoView8);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                flipAnimator9.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPhotoImage(9, 8, photoView9);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

        // Stores the tile's metadata on the root under resource-id keys, which is the form
        // setTag(int, Object) requires; each value can be read back with getTag on the same key.
        relativeLayout.setTag(R.string.TILE_NAME, peopleTileInfo.getName());
        relativeLayout.setTag(R.string.TILE_PKG_NAME, peopleTileInfo.getPkg());
        relativeLayout.setTag(R.string.TILE_COLOR, peopleTileInfo.getColor());
        relativeLayout.setTag(R.string.HAS_SETTINGS, peopleTileInfo.getHasSetting());
        relativeLayout.setTag(R.string.HAS_DELETE, peopleTileInfo.getHasDelete());
        relativeLayout.setTag(R.string.HAS_EXPAND, peopleTileInfo.getHasExpand());
        relativeLayout.setTag(R.string.TILE_NO, peopleTileInfo.getTileNo());
        relativeLayout.setTag(R.string.TILE_TYPE, peopleTileInfo.getTileType());
        relativeLayout.setTag(R.string.TILE_ICON_SIZE, peopleTileInfo.getIconSize());
        relativeLayout.setTag(R.string.TILE_FOLDER_ID, peopleTileInfo.getFolderId());

        return relativeLayout;
    }

    /**
     * Cell photoViewNo shows photoBitmaps[photoIndex] only when the list holds at least
     * photoViewNo entries. Callers pass photoIndex as photoViewNo - 1, so this check keeps the get
     * in range. For example, if two of nine decodes failed, the list has 7 entries and cells 8 and
     * 9 get the placeholder.
     */
    private static void setPhotoImage(int photoViewNo, int photoIndex, ImageView photoView) {
        if (photoBitmaps.size() >= photoViewNo) {
            photoView.setImageBitmap(photoBitmaps.get(photoIndex));
        } else {
            photoView.setImageBitmap(placeholderBitmap);
        }
    }

    /**
     * Draws nine distinct indices by retrying duplicates against a HashSet, then decodes each
     * chosen URI. nextInt(max) yields 0 to max - 1, so nine distinct values need a pool of at
     * least ten entries; the ten gray entries from loadPhotoSources ensure this. With no contacts
     * the pool has 10 entries, max is 9, and the draw is exactly indices 0 to 8. With fewer than
     * ten entries the loop cannot finish, and an empty pool makes nextInt throw.
     */
    public static void loadRandomPhotos(Context context) {
        final int max = photoUris.size() - 1;
        Random random = new Random();
        Set<Integer> generated = new HashSet<>(9);

        // pick 9 distinct random indices into photoUris
        while (generated.size() < 9) {
            while (!generated.add(random.nextInt(max))) ;
        }

        assert generated.size() == 9;

        // The order of the list comes from the HashSet's iteration order, not from the order of
        // the draws.
        photoIndices = new ArrayList<>(generated);
        // Cleared so the list holds only this draw's bitmaps, in photoIndices order.
        photoBitmaps.clear();

        for(int i = 0; i < photoIndices.size(); i++) {
            Bitmap photoBitmap = null;
            try {
                // getBitmap opens the URI through the ContentResolver and decodes it at full size.
                // An IOException skips that entry, which leaves the list shorter.
                photoBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photoUris.get(photoIndices.get(i))));
                photoBitmaps.add(photoBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills the pool with the contact photo URIs (only if permission was granted) and then ten
     * gray drawable URIs. The gray entries guarantee enough candidates when there are no contacts. This method
     * also sets the placeholder bitmap.
     */
    public static void loadPhotoSources(Context context, boolean isPermissionsGranted) {
        Uri photoUri;
        // Cleared first so that repeated calls do not pile up duplicates from earlier calls.
        photoUris.clear();

        if(isPermissionsGranted) {
            // A null projection returns every column. The cursor is walked row by row and closed
            // below whether or not it had any rows.
            Cursor contacts = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (contacts != null && contacts.getCount() > 0) {
                while (contacts.moveToNext()) {
                    // The column is looked up by the name held in the PHOTO_URI constant; contacts
                    // with no photo give null and are skipped.
                    String uri = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    if (uri != null) {
                        photoUris.add(uri);
                    }
                }
            }
            if (contacts != null) contacts.close();
        }

        photoUri = getResourceUri(context, R.drawable.gray);
        Uri photoUri2 = getResourceUri(context, R.drawable.gray2);

        // Five of each gray drawable, alternating. Because the same URI string appears several
        // times, two picked indices can still show the same image.
        photoUris.add(photoUri.toString());
        photoUris.add(photoUri2.toString());
        photoUris.add(photoUri.toString());
        photoUris.add(photoUri2.toString());
        photoUris.add(photoUri.toString());
        photoUris.add(photoUri2.toString());
        photoUris.add(photoUri.toString());
        photoUris.add(photoUri2.toString());
        photoUris.add(photoUri.toString());
        photoUris.add(photoUri2.toString());

        // Decoded from the resource directly rather than through the URI pool, so the placeholder
        // exists even if every URI decode fails.
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gray);
    }

    /**
     * Builds the same grid as createPeopleTile and paints each cell once; no animators are
     * created, so the cells keep this first draw. It still refills and redraws the shared static
     * pool and bitmaps, so the next flip on any animated tile shows photos from this call.
     */
    public RelativeLayout createStaticPeopleTile(Context context, PeopleTileInfo peopleTileInfo) {
        loadPhotoSources(context, Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", false));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setBackgroundColor(Color.parseColor(peopleTileInfo.getColor()));
        relativeLayout.setLayoutParams(layoutParams);

        int tileWidth = peopleTileInfo.getWidth() * Launcher.gridSpacing;
        int tileHeight = peopleTileInfo.getHeight() * Launcher.gridSpacing;

        int squareWidth = tileWidth / 3;
        int squareHeight = tileHeight / 3;

        LinearLayout mainLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(tileWidth, tileHeight);
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setId(R.id.peopletileid);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(mainLayout);

        LinearLayout firstRowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams firstRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, squareHeight);
        firstRowLayout.setLayoutParams(firstRowLayoutParams);
        firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(firstRowLayout);

        loadRandomPhotos(context);
        photoView1 = new ImageView(context);
        LinearLayout.LayoutParams photoView1LayoutParams = new LinearLayout.LayoutParams(squareWidth, squareHeight);
        photoView1.setLayoutParams(photoView1LayoutParams);
        photoView1.setScaleType(ImageView.ScaleType.FIT_XY);
        firstRowLayout.addView(photoView1);
        photoView2 = new ImageView(context);
        photoView2.setLayoutParams(photoView1LayoutParams);
        photoView2.setScaleType(ImageView.ScaleType.FIT_XY);
        firstRowLayout.addView(photoView2);
        photoView3 = new ImageView(context);
        photoView3.setLayoutParams(photoView1LayoutParams);
        photoView3.setScaleType(ImageView.ScaleType.FIT_XY);
        firstRowLayout.addView(photoView3);

        LinearLayout secondRowLayout = new LinearLayout(context);
        secondRowLayout.setLayoutParams(firstRowLayoutParams);
        mainLayout.addView(secondRowLayout);

        photoView4 = new ImageView(context);
        photoView4.setLayoutParams(photoView1LayoutParams);
        photoView4.setScaleType(ImageView.ScaleType.FIT_XY);
        secondRowLayout.addView(photoView4);
        photoView5 = new ImageView(context);
        photoView5.setLayoutParams(photoView1LayoutParams);
        photoView5.setScaleType(ImageView.ScaleType.FIT_XY);
        secondRowLayout.addView(photoView5);
        photoView6 = new ImageView(context);
        photoView6.setLayoutParams(photoView1LayoutParams);
        photoView6.setScaleType(ImageView.ScaleType.FIT_XY);
        secondRowLayout.addView(photoView6);

        LinearLayout thirdRowLayout = new LinearLayout(context);
        thirdRowLayout.setLayoutParams(firstRowLayoutParams);
        mainLayout.addView(thirdRowLayout);

        photoView7 = new ImageView(context);
        photoView7.setLayoutParams(photoView1LayoutParams);
        photoView7.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdRowLayout.addView(photoView7);
        photoView8 = new ImageView(context);
        photoView8.setLayoutParams(photoView1LayoutParams);
        photoView8.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdRowLayout.addView(photoView8);
        photoView9 = new ImageView(context);
        photoView9.setLayoutParams(photoView1LayoutParams);
        photoView9.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdRowLayout.addView(photoView9);

        setPhotoImage(1, 0, photoView1);
        setPhotoImage(2, 1, photoView2);
        setPhotoImage(3, 2, photoView3);
        setPhotoImage(4, 3, photoView4);
        setPhotoImage(5, 4, photoView5);
        setPhotoImage(6, 5, photoView6);
        setPhotoImage(7, 6, photoView7);
        setPhotoImage(8, 7, photoView8);
        setPhotoImage(9, 8, photoView9);

        return relativeLayout;
    }
}
