package com.alvaria.winlauncher.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Wraps an installed app's ApplicationInfo and loads its icon and label lazily. The apk file at
 * sourceDir is checked first, because the app may have been removed.
 */
public class AppEntry {

    private final Context context;
    private final ApplicationInfo appInfo;
    private final File sourceFile;
    private String sortKey;
    
    public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	private Drawable icon;
    private String label, name;
    /**
     * False while the icon, or the label, is a fallback value. Each load method retries while its
     * own flag is false.
     */
    private boolean iconLoaded, labelLoaded;

    public AppEntry(Context context, ApplicationInfo info) {
        this.context = context;
        appInfo = info;
        sourceFile = new File(info.sourceDir);
    }

    public ApplicationInfo getApplicationInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return getApplicationInfo().packageName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The first call falls back to the system default icon if the apk is gone. A later call loads
     * the real icon once the file exists again.
     */
    public void loadIcon() {
        if (icon == null) {
            if (sourceFile.exists()) {
                iconLoaded = true;
                icon = appInfo.loadIcon(context.getPackageManager());
            }
            else {
                // apk missing: fall back to the default app icon
                iconLoaded = false;
                icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        }
        else if (!iconLoaded) {
            if (sourceFile.exists()) {
                iconLoaded = true;
                icon = appInfo.loadIcon(context.getPackageManager());
            }
        }
    }

    public void loadLabel() {
        // The label is recomputed while labelLoaded is false, that is after the package name
        // fallback, so the real label replaces it once the apk is back.
        if ((label == null && name == null) || (!labelLoaded)) {
            if (!sourceFile.exists()) {
                labelLoaded = false;
                label = appInfo.packageName;
            }
            else {
                labelLoaded = true;
                CharSequence labelSeq = appInfo.loadLabel(context.getPackageManager());
                // loadLabel may yield null, so the package name is used instead. getLabel
                // therefore returns null only before loadLabel has been called.
                label = labelSeq != null ? labelSeq.toString() : appInfo.packageName;
            }
        }
    }
}
