package com.alvaria.winlauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the launcher under Robolectric, Android's stand-in here: installs a few stand-in apps,
 * creates Launcher, prints what the home and all-apps pages show and writes a screenshot of the
 * home page to target/home.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HostApps.installDefaults();
        Launcher launcher = HostApps.startLauncher().get();
        System.out.println("Home page tiles:");
        for (String tile : HostApps.homeTiles()) {
            System.out.println("  " + tile);
        }

        View home = launcher.getWindow().getDecorView();
        // The bitmap takes the launcher's own screen size. The drawn decor view has real pixels
        // only because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(Launcher.screenWidth, Launcher.screenHeight, Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the home page: " + png.getAbsolutePath());

        Launcher.pager.setCurrentItem(1);
        // Settling after the page switch lets the all-apps list be built before its adapter is
        // read.
        HostApps.settle();
        // Fragment index 1 is taken to be the AllAppsFragment; any other order fails this cast.
        ListAdapter apps = ((AllAppsFragment) launcher.getSupportFragmentManager().getFragments().get(1)).getListAdapter();
        System.out.println("All-apps page:");
        for (int i = 0; i < apps.getCount(); i++) {
            Object item = apps.getItem(i);
            // Every item must be either an AppItem or a SectionItem; any other type throws
            // ClassCastException.
            System.out.println(item instanceof AppListAdapter.AppItem ? "  " + ((AppListAdapter.AppItem) item).app.getLabel() : " [" + ((AppListAdapter.SectionItem) item).title + "]");
        }
    }
}
