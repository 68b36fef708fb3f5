/*
 * Home-screen activity that hosts a two-page ViewPager and keeps shared state in public static
 * fields, such as screen metrics, preferences, the current activity and the stored tiles. onCreate
 * derives sizes from the screen width, seeds default preferences on first run or after a version
 * upgrade, builds the pager, loads tiles from ThemeDatabase, applies the saved language and then
 * checks runtime permissions. Granted storage access starts GalleryLoader, which queries images in
 * the background and then swaps the gallery tile view. Granted contacts access swaps the people
 * tile from onRequestPermissionsResult. onResume drives the rating-prompt and interstitial
 * counters kept in preferences, and onStart and onStop register and unregister a home-key
 * listener.
 */
package com.alvaria.winlauncher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alvaria.winlauncher.homekey.ActivityLifecycleHelper;
import com.alvaria.winlauncher.homekey.LifecycleCallback;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.tiles.PeopleTileFactory;
import com.alvaria.winlauncher.tiles.TileBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Launcher extends android.support.v4.app.FragmentActivity {

    /**
     * Size fields are set in onCreate from the screen width using integer division. For a
     * 1080-pixel-wide screen, unitSize is 1080/60 = 18, halfUnitSize is 9 and tileSize is 18*2 +
     * 18/4 = 36 + 4 = 40.
     */
    public static int tileSize;
    public static int screenWidth;
    public static int screenHeight;
    public static int unitSize;
    public static int halfUnitSize;
    public static int gridSpacing;
    /**
     * appContext and activity both hold the most recently created Launcher. GalleryLoader and
     * LanguageActivity reach the launcher through them, so they are only valid after onCreate has
     * run.
     */
    public static Context appContext;
    public static ViewPager pager;
    Launcher.PagerAdapter pagerAdapter;
    ActivityLifecycleHelper lifecycleHelper;

    /**
     * Assigned in onCreate and read directly by LanguageActivity and by this class's static
     * loader, so it is null until a launcher has been created.
     */
    public static SharedPreferences preferences;

    public static List<FolderItem> tiles;

    public static Activity activity;

    com.google.android.gms.ads.InterstitialAd interstitialAd;
    public static int gridColumns = 6;

    /**
     * Filled by GalleryLoader in the background. The array stays null until the loader runs and
     * then holds at most 20 entries.
     */
    public static Uri[] galleryUris=null;
    public static Cursor galleryCursor=null;

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);

        // A new helper is created and registered on each start, and each registration is paired
        // with the unregister call in onStop.
        lifecycleHelper = new ActivityLifecycleHelper(this);
        lifecycleHelper.setListener(new LifecycleCallback() {
            @Override
            public void onRecentApps() {
            }

            @Override
            public void onHomeKey() {
                // The home key returns to the home page from any other page. The null check covers
                // a pager that has not been assigned.
                if (pager!=null && pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(0);
                }
            }
        });
        lifecycleHelper.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(lifecycleHelper!=null){
            lifecycleHelper.unregister();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_launcher);

        appContext = this;
        activity = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // All sizes scale from the width: the screen is treated as 60 units across.
        unitSize = screenWidth / 60;
        halfUnitSize = unitSize / 2;

        com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        setupAds();

        preferences=getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);
        boolean isFirst=preferences.getBoolean("IS_FIRST_TIME_INITIALIZATION", true);

        // Runs on first launch and also whenever the installed version code exceeds the stored
        // one. An upgrade therefore resets the ad counter, rating state and theme-derived
        // appearance values; for example, with stored 5 and installed 6, the block runs and stores
        // 6.
        if(isFirst||(TileLayoutUtils.getAppVersionCode(this))>preferences.getInt("APP_STORE_VERSION_CODE",1)){
            preferences.edit().putBoolean("IS_FIRST_TIME_INITIALIZATION",false).apply();
            preferences.edit().putInt("ADS_COUNT_VALUE_KEY", 1).apply();
            preferences.edit().putBoolean("IS_RATING_DONE", false).apply();
            preferences.edit().putInt("APP_RATER_RUNNING_INDEX", 1).apply();
            preferences.edit().putInt("APP_RATER_TARGET_INDEX", 4).apply();
            preferences.edit().putInt("APP_STORE_VERSION_CODE", TileLayoutUtils.getAppVersionCode(this)).apply();

            // The theme number defaults to 6 when none is stored. Its ThemeDatabase config
            // supplies the four appearance strings copied into preferences below.
            int themeNo = preferences.getInt("RUNNING_THEME_NO", 6);

            ThemeDatabase themeDb = new ThemeDatabase(appContext);
            themeDb.open();
            Map<String, String> themeConfig = themeDb.getThemeConfig(themeNo);
            themeDb.close();

            preferences.edit().putString("ALL_TILE_TRANSPARENCY" ,themeConfig.get("ALL_TILE_TRANSPARENCY")).apply();
            preferences.edit().putString("BACKGROUND_COLOR" ,themeConfig.get("BACKGROUND_COLOR")).apply();
            preferences.edit().putString("ICON_BACKGROUND_COLOR" ,themeConfig.get("ICON_BACKGROUND_COLOR")).apply();
            preferences.edit().putString("TEXT_ALIGNMENT" ,themeConfig.get("TEXT_ALIGNMENT")).apply();
        }

        tileSize = unitSize * 2 + (unitSize/4);

        pager = (ViewPager) findViewById(R.id.pager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(params);
        TileLayoutUtils.applyBackgroundColor();

        setupMessageLayout();

        // getSupportFragmentManager() supplies the fragment manager passed to PagerAdapter.
        pagerAdapter = new Launcher.PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FF000000"));
        }

        ThemeDatabase themeDb = new ThemeDatabase(appContext);
        themeDb.open();
        // Loads the stored tile list into the static tiles field.
        tiles = themeDb.getCurrentTiles();
        themeDb.close();

        // Reads the LANGUAGE_CODE that LanguageActivity writes. When no code is stored, the locale
        // is left unchanged.
        applyStoredLanguage();

        // From Marshmallow on, the gallery loads here if storage access is already granted, and the
        // people tile goes live if contacts are (the request then leaves them out); otherwise each
        // follows from onRequestPermissionsResult once its access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkPermissions both tests and, when anything is missing, requests the missing
            // permissions. The false branches below therefore run while that request is still
            // pending.
            if (checkPermissions()) {
                preferences.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED",true).apply();
                preferences.edit().putBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",true).apply();
                new Launcher.GalleryLoader().execute();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                preferences.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED",true).apply();
                new Launcher.GalleryLoader().execute();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                preferences.edit().putBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",true).apply();
            }
        }
        else{
            // Below Marshmallow, permissions are granted at install, so storage is flagged and the
            // gallery loads straight away. The people-tile flag is set only from Honeycomb on.
            preferences.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED",true).apply();
            new Launcher.GalleryLoader().execute();

            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
                preferences.edit().putBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",true).apply();
            }
        }
    }
    //region gallery loading
    public static class GalleryLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... args) {

            // Runs off the main thread. It queries every external image with no projection and
            // keeps the cursor in the static galleryCursor.
            galleryCursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (galleryCursor != null) {
                galleryCursor.moveToFirst();
                // A count of 1 to 19 rows gives an array of exactly that size. Any other count
                // gives an array of 20, filled from the first 20 rows when there are 20 or more,
                // or left as 20 nulls when there are none. For example, 7 images give 7 URIs and
                // 250 images give the first 20.
                if (galleryCursor.getCount() > 0 && galleryCursor.getCount() < 20) {
                    galleryUris = new Uri[galleryCursor.getCount()];

                    for (int i = 0; i < galleryCursor.getCount(); i++) {
                        galleryCursor.moveToPosition(i);
                        // Column index 1 of the unprojected row is parsed as a URI string.
                        galleryUris[i] = Uri.parse(galleryCursor.getString(1));
                    }
                } else {
                    int gallerySize = 20;
                    galleryUris = new Uri[gallerySize];
                    if(galleryCursor.getCount()>0){
                        for (int i = 0; i < gallerySize; i++) {
                            galleryCursor.moveToPosition(i);
                            galleryUris[i] = Uri.parse(galleryCursor.getString(1));
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after the query, so it can replace views in the tile grid.
         */
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            
            ThemeDatabase themeDb = new ThemeDatabase(appContext);
            themeDb.open();
            List<FolderItem> existing = themeDb.getCurrentTiles();
            themeDb.close();

            int i;
            // Finds the first GALLERY_TILE in stored order. The index is then used directly as a
            // child index of HomeFragment.tileGrid, so the grid's child order has to match the
            // stored tile order.
            for (i = 0; i < existing.size(); i++) {
                String tileType=existing.get(i).getTileType();
                if (tileType.equals("GALLERY_TILE")) {
                    break;
                }
            }
            // fall back to the first position when no gallery tile is stored
            if (i >= existing.size()) {
                i = 0;
            }

            // tileGrid is null until the home page has built it, and in that case nothing is
            // replaced.
            if (HomeFragment.tileGrid != null && i <= HomeFragment.tileGrid.getChildCount()) {
                RelativeLayout mainLayout = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                if(mainLayout!=null){
                    RelativeLayout existingTile = (RelativeLayout) mainLayout.getChildAt(0);
                    // The tag check stops the fallback index 0 from replacing a tile that is not a
                    // gallery tile.
                    if (existingTile.getTag(R.string.TILE_TYPE).equals("GALLERY_TILE")) {
                        mainLayout.removeAllViews();
                        TileBuilder tf = new TileBuilder();
                        mainLayout.addView(tf.createTileView(appContext, (TileInfo) existing.get(i)));
                    }
                }
            }
            existing.clear();
        }
    }



    //endregion

    //region permissions
    // Request code for asking permissions at run time
    public int permissionRequestCode=23;
    /**
     * Four permissions are checked at run time. Any missing ones are requested together under
     * permissionRequestCode, and the answer arrives in onRequestPermissionsResult.
     */
    String [] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS};
    /**
     * Returns true only when all four permissions are already granted. Otherwise it starts the
     * request and returns false, so false means a request is in progress, not that access was
     * denied.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : requiredPermissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionRequestCode);
            return false;
        }
        return true;
    }

    public void setupMessageLayout(){
        // Publishes the message panel through the static WeatherSettings.messageLayout so other
        // classes can reach it. The panel starts hidden.
        WeatherSettings.messageLayout=(RelativeLayout)findViewById(R.id.msgLayout);

        WeatherSettings.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherSettings.messageLayout.setVisibility(View.GONE);
                // Resets the backdrop to translucent black each time the panel is dismissed by a
                // tap.
                WeatherSettings.messageLayout.setBackgroundColor(Color.parseColor("#BF000000"));

                // Leaves edit mode only when the app-not-found panel was shown while tiles were
                // being rearranged, then clears that flag.
                if(WeatherSettings.appNotFoundShown&&HomeFragment.isRearranging){
                    TileLayoutUtils.exitEditMode();
                    WeatherSettings.appNotFoundShown=false;
                }
            }
        });
        WeatherSettings.messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Only this activity's request code is handled. Each returned permission is matched by
        // name, so the order of the results does not matter.
        if(requestCode==permissionRequestCode){
            for(int i=0;i<permissions.length;i++){
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Granted storage reading sets the flag and starts the gallery load, while a
                    // denial stores false. The write-permission result is not looked at here.
                    if(grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        preferences.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED",true).apply();

                        new Launcher.GalleryLoader().execute();
                    }
                    else{
                        preferences.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED",false).apply();
                    }
                }
                if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                    if(grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
                            preferences.edit().putBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",true).apply();

                            ThemeDatabase themeDb = new ThemeDatabase(appContext);
                            themeDb.open();
                            List<FolderItem> existing = themeDb.getCurrentTiles();
                            themeDb.close();

                            // Does the same search as GalleryLoader.onPostExecute, with the
                            // fallback 0 set up front. The tag check below stops index 0 from
                            // being replaced when no PEOPLE tile is stored.
                            int index = 0;
                            for(int j=0;j<existing.size();j++){
                                String tileType=existing.get(j).getTileType();
                                if (tileType.equals("PEOPLE")) {
                                    index=j;
                                    break;
                                }
                            }

                            RelativeLayout mainLayout = (RelativeLayout) HomeFragment.tileGrid.getChildAt(index);
                            RelativeLayout existingTile = (RelativeLayout) mainLayout.getChildAt(0);

                            if (existingTile.getTag(R.string.TILE_TYPE).equals("PEOPLE")) {
                                mainLayout.removeAllViews();
                                PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                                mainLayout.addView(peopleTileFactory.createPeopleTile(appContext, (PeopleTileInfo)existing.get(index)));
                            }
                            existing.clear();
                        }
                    }
                    else{
                        preferences.edit().putBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED",false).apply();
                    }
                }
            }
        }
    }
    //endregion

    private void setupAds(){
        // Creates the interstitial ad object. onResume calls loadAdRequest for it before any show,
        // and the listener reloads an ad after each one closes.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // When the interstitial ad is closed, a new ad request is loaded so one is ready for
        // the next show.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadAdRequest();
            }
        });
    }

    private void applyStoredLanguage(){
        // Applies the same locale switch as LanguageActivity.applyLanguage, driven by the stored
        // code. "NOT_FOUND" is the default that marks no saved choice, in which case the locale is
        // left unchanged.
        if(!preferences.getString("LANGUAGE_CODE","NOT_FOUND").equals("NOT_FOUND")){
            String languageCode=preferences.getString("LANGUAGE_CODE","NOT_FOUND");
            Locale locale=new Locale(languageCode);

            if(languageCode.equals("zh-rTW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            }
            else if(languageCode.equals("zh-rCN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            }

            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public static class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // There are two pages: 0 is the home page and 1 is the all-apps page. Both
            // onBackPressed and the home key return to page 0.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment;
            // Every position other than 0 produces an AllAppsFragment.
            switch (position) {
                case 0:
                    fragment = HomeFragment.newInstance(position);
                    break;
                default:
                    fragment = AllAppsFragment.newInstance(position);
            }
            return fragment;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page's view directly from the pager.
            ViewPager pager = ((ViewPager) container);
            pager.removeView((View) object);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls the superclass, so it never closes the launcher. It undoes the
        // innermost mode first: dragging, then an open folder, and otherwise edit mode.
        if (HomeFragment.isDragging) {
            TileLayoutUtils.exitSecondaryEditMode();
        } else if (HomeFragment.isFolderMode) {
            FolderManager.closeFolder();
        } else {
            TileLayoutUtils.exitEditMode();
        }

        // Then dismisses a visible message panel, following the same rule as the panel's tap
        // handler.
        if(WeatherSettings.messageLayout!=null&&WeatherSettings.messageLayout.getVisibility()==View.VISIBLE){
            WeatherSettings.messageLayout.setVisibility(View.GONE);

            if(WeatherSettings.appNotFoundShown&&HomeFragment.isRearranging){
                TileLayoutUtils.exitEditMode();
                WeatherSettings.appNotFoundShown=false;
            }
        }

        // Returns to the home page from the all-apps page.
        if (pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While no rating is recorded, each resume compares the running index with the target,
        // which is 2 if absent and 4 after first-run seeding. Reaching the target calls
        // saveRaterState with 0 and 4 and shows RateDialog; otherwise the incremented index is
        // passed to saveRaterState along with 0.
        if(!preferences.getBoolean("IS_RATING_DONE",false)){
            int runningIndex=preferences.getInt("APP_RATER_RUNNING_INDEX",1);
            int targetIndex=preferences.getInt("APP_RATER_TARGET_INDEX",2);

            if (runningIndex>=targetIndex) {
                TileLayoutUtils.saveRaterState(0,4, preferences);
                RateDialog.showRateDialog(this,preferences);
            }
            else{
                runningIndex=runningIndex+1;
                TileLayoutUtils.saveRaterState(runningIndex,0, preferences);
            }
        }

        // The ad counter is 1 after first-run seeding and is read as 6 if absent. Each resume
        // below 6 adds one, so starting from 1 it is the sixth resume that reaches the ad branch.
        // The count stays at 6 or more until showAdIfReady actually shows an ad, so every later
        // resume tries again.
        int adCount = preferences.getInt("ADS_COUNT_VALUE_KEY",6);
        if(adCount>=6){
            // setupAds already ran in onCreate, so the ad object is only recreated if it is
            // missing.
            if(interstitialAd == null){
                setupAds();
            }
            loadAdRequest();
            showAdIfReady();
        }
        else{
            adCount = adCount + 1;
            preferences.edit().putInt("ADS_COUNT_VALUE_KEY", adCount).apply();
        }

        // Leaves edit mode under the same condition the panel dismiss handlers use, for when the
        // launcher resumes after the app-not-found panel was shown during rearranging.
        if(WeatherSettings.appNotFoundShown&&HomeFragment.isRearranging){
            TileLayoutUtils.exitEditMode();
            WeatherSettings.appNotFoundShown=false;
        }
    }


    /**
     * Shows the ad only if one has loaded, and resets the counter to 1 so the count toward the
     * next attempt starts over.
     */
    public void showAdIfReady() {
        if (interstitialAd.isLoaded()) {
            preferences.edit().putInt("ADS_COUNT_VALUE_KEY",1).apply();
            interstitialAd.show();
        }
    }

    /**
     * Each call issues a fresh ad request. It is also called from the close listener set in
     * setupAds.
     */
    private void loadAdRequest() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
