/*
 * Shows a searchable list of the installed apps that have a launch intent, handing each list entry
 * and the frame number from the starting intent to an AppBindAdapter. onCreate inflates the
 * layout, reads the frame number, and starts LoadAppsTask, which shows a progress dialog, builds
 * the sorted list with loadLaunchableApps on a background thread, then installs the adapter and
 * dismisses the dialog. The task and the activity share the fields apps, adapter and
 * progressDialog. Since adapter stays null until loading ends, the search box's text watcher
 * checks it before filtering.
 */
package com.alvaria.winlauncher.settingsactivity.bindappactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.settings.AppBindAdapter;
import com.alvaria.winlauncher.settings.AppEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindAppActivity extends Activity {


    Activity activity;
    /**
     * Compares labels with the default-locale Collator, so the order follows locale rules for case
     * and accents rather than raw character codes.
     */
    public static final Comparator<AppEntry> appLabelComparator = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppEntry a, AppEntry b) {
            return collator.compare(a.getLabel(), b.getLabel());
        }
    };
    /**
     * Uses the window token of the focused view, or of a throwaway view when nothing has focus, so
     * the call is made even without focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Called from LoadAppsTask.doInBackground, off the UI thread. Label and icon are loaded here
     * so that this slow work stays on the background thread.
     */
    public ArrayList<AppEntry> loadLaunchableApps() {
        final List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);

        // Guards against a null result from the package manager, which gives an empty list.
        List<ApplicationInfo> appsArray = (apps != null ? apps : new ArrayList<ApplicationInfo>());

        // The size of all installed apps is only an upper bound, because apps without a launch
        // intent are skipped.
        ArrayList<AppEntry> list = new ArrayList<>(appsArray.size());
        for (ApplicationInfo androidApp : appsArray) {
            Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(androidApp.packageName);
            if (launcherIntent != null) {
                AppEntry app = new AppEntry(this, androidApp);
                app.loadLabel();
                app.loadIcon();
                list.add(app);
            }
        }

        Collections.sort(list, appLabelComparator);
        return list;

    }


    /**
     * Runs in order: onPreExecute shows the dialog on the UI thread, doInBackground fills apps,
     * and onPostExecute builds the adapter on the UI thread. The String result is always null and
     * is not used.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, String> {
        Context context;
        public LoadAppsTask(Context context) {
            this.context= context;
        }

        @Override
        protected String doInBackground(String... items) {

            // Writes the outer field apps, which onPostExecute reads only after this has returned.
            apps = loadLaunchableApps();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The adapter is created only here, so any text typed before loading ends is not
            // filtered.
            adapter = new AppBindAdapter(apps,context,frameNo);
            appList.setAdapter(adapter);
            try {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (final Exception e) {
            } finally {
                // Cleared whether or not dismiss succeeded, so onDestroy never dismisses this
                // dialog a second time.
                progressDialog = null;
            }
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog titled from a string resource, with an empty message.
            progressDialog = ProgressDialog.show(context, getResources().getString(R.string.loading_apps), "", true);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    ImageView clearButton;
    ProgressDialog progressDialog;
    ArrayList<AppEntry> apps;
    int frameNo;
    EditText searchEdit;
    AppBindAdapter adapter;
    protected void onCreate(final Bundle savedInstanceState) {
        // The window feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.activity = this;

        setContentView(R.layout.bindapplicationdialog);
        appList = findViewById(R.id.bindAppsListView);
        clearButton = findViewById(R.id.imageView);
        searchEdit = findViewById(R.id.bindappsearch);
        // Falls back to frame 1 when the intent has no "frameNo" extra.
        frameNo = getIntent().getIntExtra("frameNo",1);

        new LoadAppsTask(this).execute();


        TileLayoutUtils.setupWindow(activity);

        //set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, once the adapter exists, filters the list and shows the clear
                // button.
                if(adapter!=null && s!=null) {
                    adapter.getFilter().filter(s.toString());
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Runs after the show above, so empty text always ends with the button hidden;
                // deleting the last character filters with "" and then hides it.
                if(s!=null && s.toString().isEmpty())
                    clearButton.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which resets the filter to "".
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        hideKeyboard(this);

    }
    ListView appList;

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if the activity is destroyed while loading is still in progress.
        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

}
