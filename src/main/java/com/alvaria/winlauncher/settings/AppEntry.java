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
    private String value;
    
    public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	private Drawable icon;
    private String label, name;
    /**
     * False while the icon or label is a fallback value. Both load methods retry while it is
     * false.
     */
    private boolean iconLoaded;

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
        // The condition is re-evaluated whenever iconLoaded is false. Because this also happens
        // after the icon fallback, a label can be recomputed more than once.
        if ((label == null && name == null) || (!iconLoaded)) {
            if (!sourceFile.exists()) {
                iconLoaded = false;
                label = appInfo.packageName;
            }
            else {
                iconLoaded = true;
                CharSequence labelSeq = appInfo.loadLabel(context.getPackageManager());
                // loadLabel may yield null, so the package name is used instead. getLabel
                // therefore returns null only before loadLabel has been called.
                label = labelSeq != null ? labelSeq.toString() : appInfo.packageName;
            }
        }
    }
}
