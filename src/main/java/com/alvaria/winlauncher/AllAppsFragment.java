/*
 * Shows an alphabetical, searchable list of launchable installed apps, with letter header rows and
 * a touchable side strip of letters for jumping to a section. AppIndexTask loads and sorts the
 * apps off the main thread. Back on the main thread it builds the rows with headers, records each
 * header's list position and each section's range, hands the rows to the adapter through
 * filterApps, and then calls buildSectionIndex to draw the letters. Touches on the strip, and
 * drags caught by the gesture detector, update touchX and touchY, which scrollToTouchedSection
 * turns into a section and a selected row. Typing in the search field refilters the apps by label
 * and hides the strip until the field is empty again.
 */
package com.alvaria.winlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.dialog.AppContextMenu;
import com.alvaria.winlauncher.settings.AppEntry;
import com.alvaria.winlauncher.settingsactivity.SettingsActivity;
import com.alvaria.winlauncher.settings.Themes;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class AllAppsFragment extends ListFragment {

    /**
     * Static, so each onCreateView overwrites them with the views of the newest layout, and the
     * icon-color helpers and click handlers act on those.
     */
    public static ImageView backButton, settingsButton, themeButton, clearSearchButton, searchIcon;
    public static TextView sectionLabel;
    /**
     * Loaded from preferences in AppIndexTask.onPostExecute; buildSectionIndex parses
     * iconFontTextColor with Color.parseColor, so it must be loaded before that call.
     */
    public static String iconFontTextColor, textStyle;
    public static LinearLayout searchLayout;
    public static int textSize = 16;
    /**
     * Set true when a drag on the root view lands on a section, and reset to false on ACTION_UP.
     */
    public static boolean isSideIndexScrolling = false;

    /**
     * Taken from the "val" argument that newInstance stores, or 1 when the fragment has no
     * arguments.
     */
    int startIndex;
    LinearLayout alphabetIndexLayout, sideIndexLayout;
    TextView alphabetIndexText;
    View rootView;

    /**
     * Touch position used to pick a section. The strip's touch listener sets it absolutely, and
     * the gesture detector shifts it by each drag step; only touchY decides the section.
     */
    private static float touchX, touchY;
    ArrayList<AppEntry> appList;
    Bundle savedState;
    EditText searchField;
    private AppListAdapter adapter = new AppListAdapter();
    /**
     * Full list with header rows from the last finished AppIndexTask; null until the first one
     * finishes.
     */
    private List<AppListAdapter.Item> allItems;
    private GestureDetector gestureDetector;
    /**
     * One Object[3] per section: the upper-cased first letter, the list position where the section
     * starts (its header), and the position of its last app row.
     */
    private List<Object[]> sectionIndex = new ArrayList<Object[]>();
    /**
     * Maps an upper-cased section letter to the list position of its header row.
     */
    private HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();
    /**
     * Letters already drawn during one buildSectionIndex call, so each letter is drawn once even
     * if two entries share it.
     */
    private Set<String> seenSections = new LinkedHashSet<String>();
    /**
     * Number of sectionIndex entries at the last buildSectionIndex; scrollToTouchedSection divides
     * the strip height by it.
     */
    private int sectionCount;

    private int sideIndexHeight;

    /**
     * Stores num under "val", which onCreate reads back as startIndex.
     */
    static AllAppsFragment newInstance(int num) {
        AllAppsFragment f = new AllAppsFragment();
        Bundle args = new Bundle();
        args.putInt("val", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedState) {
        this.savedState = savedState;
        super.onCreate(savedState);
        startIndex = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows consume the long press so no menu opens; app rows open a menu for
                // the package and label tagged on the row view.
                if (parent.getItemAtPosition(position) instanceof AppListAdapter.SectionItem) {
                    return true;
                }

                // The context menu is drawn inside the first child of the shared message layout,
                // replacing whatever that child held.
                RelativeLayout r = (RelativeLayout) WeatherSettings.messageLayout.getChildAt(0);
                r.removeAllViews();
                r.addView(AppContextMenu.createMenu(String.valueOf(view.getTag(R.string.ALL_APP_PACKAGE_NAME)), String.valueOf(view.getTag(R.string.ALL_APP_APP_NAME))));
                WeatherSettings.messageLayout.setVisibility(View.VISIBLE);

                return true;
            }
        });

        // Any change of scroll state hides the large letter overlay shown while using the side
        // strip.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (alphabetIndexLayout != null) {
                    alphabetIndexLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Runs on the background thread from doInBackground. Keeps only packages that have a launch
     * intent, loads each label and icon, sets the sort key, and sorts the result with
     * appNameComparator. A null package list is treated as empty, so the result is then an empty
     * list.
     */
    public ArrayList<AppEntry> loadInstalledApps() {
        List<ApplicationInfo> packages = Launcher.appContext.getPackageManager().getInstalledApplications(0);
        if (packages == null) {
            packages = new ArrayList<ApplicationInfo>();
        }
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>(packages.size());
        for (ApplicationInfo app : packages) {
            if (Launcher.appContext.getPackageManager().getLaunchIntentForPackage(app.packageName) != null) {
                AppEntry entry = new AppEntry(Launcher.appContext, app);
                entry.loadLabel();
                entry.loadIcon();
                if (entry.getLabel().isEmpty() || entry.getLabel().equals("")) {
                    // Apps without a label sort to the end of the list
                    entry.setSortKey("zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss");
                } else {
                    entry.setSortKey(entry.getLabel());
                }
                apps.add(entry);
            }
        }
        Collections.sort(apps, appNameComparator);
        return apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.allapps_fragment, container, false);
        alphabetIndexLayout = (LinearLayout) rootView.findViewById(R.id.alphabetSideIndex);
        alphabetIndexText = (TextView) rootView.findViewById(R.id.alphabetSideIndexTextView);
        sideIndexLayout = (LinearLayout) rootView.findViewById(R.id.sideIndex);
        settingsButton = (ImageView) rootView.findViewById(R.id.openSetting);
        backButton = (ImageView) rootView.findViewById(R.id.backPage);
        themeButton = (ImageView) rootView.findViewById(R.id.openTheme);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.searchBaseLayout);
        clearSearchButton = (ImageView) rootView.findViewById(R.id.cancelIv);
        searchIcon = (ImageView) rootView.findViewById(R.id.searchIv);

        searchField = (EditText) rootView.findViewById(R.id.searchEt);

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchButton.setVisibility(View.GONE);
                searchField.setText("");
            }
        });

        // filterApps runs only once appList is loaded; before that, typing only toggles the clear
        // button and the side strip.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null && appList != null) {
                    filterApps(s.toString());
                    // The if below then decides the strip's visibility, showing it again when the
                    // text is empty.
                    sideIndexLayout.setVisibility(View.GONE);
                }
                if (s.toString().isEmpty()) {
                    clearSearchButton.setVisibility(View.GONE);
                    sideIndexLayout.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    sideIndexLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each new view starts a fresh load, and the list fills when the task finishes.
        AppIndexTask aiTask = new AppIndexTask(Launcher.appContext);
        aiTask.execute();

        // onDown returns true so the detector keeps getting the drag. In onScroll the distance is
        // previous minus current position, so subtracting it moves touchX and touchY with the
        // finger: touchY 100 and a 30 px move down give distanceY -30 and touchY 130. It jumps
        // only while both values are not negative.
        gestureDetector = new GestureDetector(Launcher.appContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                touchX -= distanceX;
                touchY -= distanceY;
                if (touchX >= 0 && touchY >= 0) {
                    scrollToTouchedSection();
                    isSideIndexScrolling = true;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

        });

        // Returns true for every event, so the root view consumes each touch that reaches it.
        // ACTION_UP and ACTION_POINTER_UP hide the overlay, and ACTION_UP also ends side-strip
        // scrolling.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    alphabetIndexLayout.setVisibility(View.INVISIBLE);
                    isSideIndexScrolling = false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (alphabetIndexLayout == view) {
                        alphabetIndexLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (MotionEvent.ACTION_POINTER_UP == motionEvent.getAction()) {
                    if (alphabetIndexLayout != null)
                        alphabetIndexLayout.setVisibility(View.INVISIBLE);
                }

                if (gestureDetector.onTouchEvent(motionEvent)) {
                }
                return true;
            }
        });

        // Picks the icon set from ICON_COLOR; the background check further down runs afterwards
        // and can replace this choice.
        String iconColor = Launcher.preferences.getString("ICON_COLOR", "ICON_COLOR_WHITE");
        if (iconColor.equals("ICON_COLOR_BLACK")) {
            setBlackIcons();
        } else if (iconColor.equals("ICON_COLOR_WHITE")) {
            setWhiteIcons();
        } else {
            if (Launcher.preferences.getString("ICON_COLOR", "ICON_COLOR_WHITE").equals("ICON_COLOR_WHITE")) {
                setWhiteIcons();
            } else {
                setBlackIcons();
            }
        }

        // Goes back to the pager's first page.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Launcher.pager != null) {
                    Launcher.pager.setCurrentItem(0);
                }
            }
        });

        // Before opening SettingsActivity, this first leaves whichever home mode is active:
        // secondary edit mode while dragging, the open folder in folder mode, or else edit mode.
        // It then returns the pager from page 1 to page 0.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeFragment.isDragging) {
                    TileLayoutUtils.exitSecondaryEditMode();
                } else if (HomeFragment.isFolderMode) {
                    FolderManager.closeFolder();
                } else {
                    TileLayoutUtils.exitEditMode();
                }
                if (Launcher.pager.getCurrentItem() == 1) {
                    Launcher.pager.setCurrentItem(0);
                }
                Intent appInfo = new Intent(Launcher.appContext, SettingsActivity.class);
                startActivity(appInfo);
            }
        });

        // Same steps as the settings button, then opens Themes.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeFragment.isDragging) {
                    TileLayoutUtils.exitSecondaryEditMode();
                } else if (HomeFragment.isFolderMode) {
                    FolderManager.closeFolder();
                } else {
                    TileLayoutUtils.exitEditMode();
                }
                if (Launcher.pager.getCurrentItem() == 1) {
                    Launcher.pager.setCurrentItem(0);
                }
                Intent appInfo = new Intent(Launcher.appContext, Themes.class);
                startActivity(appInfo);
            }
        });

        // A white background forces black icons and a black one forces white icons. Any other
        // color uses white icons when ICON_COLOR is ICON_COLOR_WHITE or unset, and black icons
        // otherwise.
        String bgColor = Launcher.preferences.getString("BACKGROUND_COLOR", "#FF000000");

        if (bgColor.equals("#FFFFFFFF")) {
            setBlackIcons();
        } else if (bgColor.equals("#FF000000")) {
            setWhiteIcons();
        } else {
            if (Launcher.preferences.getString("ICON_COLOR", "ICON_COLOR_WHITE").equals("ICON_COLOR_WHITE")) {
                setWhiteIcons();
            } else {
                setBlackIcons();
            }
        }
        return rootView;
    }

    /**
     * Dark drawables for the header buttons and search box.
     */
    private void setBlackIcons() {
        settingsButton.setImageResource(R.drawable.settings_black);
        themeButton.setImageResource(R.drawable.theme_black);
        backButton.setImageResource(R.drawable.arrow_left_black);
        searchLayout.setBackgroundResource(R.drawable.search_box_round_black);
        clearSearchButton.setImageResource(R.drawable.cancel_black);
        searchIcon.setImageResource(R.drawable.search_black);
    }

    /**
     * Light drawables for the header buttons and search box.
     */
    private void setWhiteIcons() {
        settingsButton.setImageResource(R.drawable.settings_white);
        themeButton.setImageResource(R.drawable.theme_white);
        backButton.setImageResource(R.drawable.arrow_left_white);
        searchLayout.setBackgroundResource(R.drawable.search_box_round_white);
        clearSearchButton.setImageResource(R.drawable.cancel);
        searchIcon.setImageResource(R.drawable.search);
    }

    /**
     * Redraws the letters of the side strip from sectionIndex, thinning them when they do not fit.
     * With 30 sections and a 500 px strip there is room for 25, so preLogResult halves to 15, the
     * stride is 30/15 = 2, and sections 1, 3, …, 29 are drawn. If the strip has no height yet,
     * room is 0, preLogResult halves down to 0, the stride falls back to 1, and every section is
     * drawn.
     */
    public void buildSectionIndex() {
        double oneUnit;
        int preLogResult;

        LinearLayout sideIndex = (LinearLayout) rootView.findViewById(R.id.sideIndex);
        sideIndex.removeAllViews();

        seenSections.clear();

        sectionCount = sectionIndex.size();

        if (sectionCount >= 1) {

            // Integer division happens before widening, so a 530 px strip gives 26 slots.
            double numAlphaChars = sideIndex.getHeight() / 20;
            preLogResult = sectionCount;

            // Halve the number of shown letters until they fit the side index
            while (preLogResult > numAlphaChars) {
                preLogResult /= 2;
            }

            double progressThreshold = 0;

            if (preLogResult > 0) {
                // Integer division too: 27 sections over 13 slots give a stride of 2, so 14
                // letters are drawn.
                progressThreshold = sectionCount / preLogResult;
            } else {
                progressThreshold = 1;
            }

            String bgColor = Launcher.preferences.getString("BACKGROUND_COLOR", "#FF000000");

            for (oneUnit = 1; oneUnit <= sectionCount; oneUnit += progressThreshold) {
                String currentLetter = sectionIndex.get((int) (oneUnit - 1))[0].toString();

                if (seenSections.add(currentLetter)) {
                    sectionLabel = new TextView(Launcher.appContext);
                    sectionLabel.setText(currentLetter);
                    sectionLabel.setGravity(Gravity.CENTER);
                    sectionLabel.setTypeface(null, Typeface.BOLD);
                    sectionLabel.setTextSize(15f);
                    sectionLabel.setTextColor(Color.parseColor(iconFontTextColor));
                    // When the text color matches a pure white or pure black background, a
                    // contrasting color is used so the letters stay visible.
                    if (bgColor.equals("#FFFFFFFF") && iconFontTextColor.equals("#FFFFFFFF")) {
                        sectionLabel.setTextColor(Color.parseColor("#FF000000"));
                    } else if (bgColor.equals("#FF000000") && iconFontTextColor.equals("#FF000000")) {
                        sectionLabel.setTextColor(Color.parseColor("#d3d3d3"));
                    }
                    // A weight of 1 on each letter makes them share the strip's height evenly.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    sectionLabel.setLayoutParams(params);
                    sideIndex.addView(sectionLabel);
                }
            }

            sideIndexHeight = sideIndex.getHeight();

            // Stores coordinates relative to the strip, shows the overlay, and jumps at once;
            // returning false leaves the event unconsumed by this listener.
            sideIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                    alphabetIndexLayout.setVisibility(View.VISIBLE);
                    scrollToTouchedSection();
                    return false;
                }
            });

        }
    }

    /**
     * Compares sort keys with a Collator for the default locale, taken once when the class loads,
     * so labels follow locale ordering rather than raw character codes.
     */
    public static final Comparator<AppEntry> appNameComparator = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppEntry object1, AppEntry object2) {

            return compareEntries(object1, object2);
        }

        public int compareEntries(AppEntry object1, AppEntry object2) {
            return collator.compare(object1.getSortKey(), object2.getSortKey());
        }
    };

    /**
     * Splits the strip height evenly among all sectionCount sections, however many letters were
     * drawn. With a 600 px strip and 30 sections, each gets 20 px, so touchY 130 picks index 6,
     * the seventh section. An index past the list is ignored, as happens when the strip height is
     * 0 and the division gives infinity.
     */
    public void scrollToTouchedSection() {
        sideIndexHeight = ((LinearLayout) rootView.findViewById(R.id.sideIndex)).getHeight();
        double y = touchY;
        double sectionHeight = (double) sideIndexHeight / sectionCount;
        int sectionIndex = (int) (y / sectionHeight);
        if (sectionIndex < this.sectionIndex.size()) {
            Object[] section = this.sectionIndex.get(sectionIndex);
            // The key has the same casing as the sectionPositions keys, so the lookup finds the
            // section's header row.
            int position = sectionPositions.get(section[0]);
            getListView().setSelection(position);
            alphabetIndexText.setText(String.valueOf(section[0]));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Launches the package tagged on the clicked row view.
        TileLayoutUtils.startPackageActivity(Launcher.appContext, Launcher.appContext.getPackageManager(), String.valueOf(v.getTag(R.string.ALL_APP_PACKAGE_NAME)));
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one package change triggers one reload.
        if (Launcher.preferences.getBoolean("IS_PACKAGE_ADDED_REMOVED", false)) {
            Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", false).apply();
            AppIndexTask aiTask = new AppIndexTask(Launcher.appContext);
            aiTask.execute();
        }

    }

    /**
     * Matches the query as a case-insensitive substring of each label, using the default locale's
     * lower case. The matches carry no header rows.
     */
    private void filterApps(String searchText) {
        List<AppListAdapter.Item> items = new ArrayList<AppListAdapter.Item>();
        for (AppEntry appEntry : appList) {
            if (appEntry.getLabel().toLowerCase().contains(searchText.toLowerCase())) {
                items.add(new AppListAdapter.AppItem(appEntry));
            }
        }
        // An empty query shows the full list again, with the header rows the side index points at, once
        // AppIndexTask has built it; a page restored before then shows every app without headers.
        adapter.setItems(searchText.isEmpty() && allItems != null ? allItems : items);
        // Setting the adapter again after changing its rows makes the list show the new rows.
        setListAdapter(adapter);
    }

    /**
     * Loads the apps in doInBackground and builds the rows, sections and side strip in
     * onPostExecute on the main thread.
     */
    public class AppIndexTask extends AsyncTask<String, Void, String> {
        Context context;

        public AppIndexTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onProgressUpdate(Void... items) {
        }

        @Override
        protected String doInBackground(String... params) {
            // Written on the background thread; onPostExecute reads it only after this returns.
            appList = loadInstalledApps();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared here on the main thread just before they are filled, so a reload, or a second
            // task that overlaps this one, does not add sections to the old ones.
            sectionIndex.clear();
            sectionPositions.clear();

            List<AppListAdapter.Item> items = new ArrayList<AppListAdapter.Item>();
            String lastLabel = null;
            String currentLabel = null;

            int sectionStartPosition = 0;
            int appCount = 0;

            // Matches a single digit; label holds at most one character, so matches() tests just
            // that character.
            Pattern pattern = Pattern.compile("[0-9]");

            for (AppEntry appEntry : appList) {
                // An app with an empty label gets "." as its section.
                String label = ".";
                if (!appEntry.getLabel().isEmpty()) {
                    label = appEntry.getLabel().substring(0, 1);
                }

                // The previous app's section label, upper-cased; null for the first app.
                lastLabel = currentLabel != null ? currentLabel.toUpperCase() : null;

                // All apps starting with a digit share the "#" section
                if (pattern.matcher(label).matches()) {
                    currentLabel = "#";
                } else {
                    currentLabel = label;
                }

                // A section closes when the upper-cased first letter changes. For Alarm, bank,
                // Browser: header A is at 0 and Alarm at 1; at bank, section A is recorded as [0,
                // 1] and the start moves to 2; header "b" is at 2, bank at 3, and Browser at 4
                // joins the same section.
                if (lastLabel != null && !currentLabel.toUpperCase().equals(lastLabel)) {
                    Object[] section = new Object[3];
                    // lastLabel is already cased with the default locale, the casing of the
                    // sectionPositions keys; Locale.UK leaves it as it is.
                    section[0] = lastLabel.toUpperCase(Locale.UK);
                    section[1] = sectionStartPosition;
                    section[2] = appCount - 1;
                    sectionIndex.add(section);
                    sectionStartPosition = appCount;
                }

                // True for the first app, since lastLabel is then null, so the list always begins
                // with a header. The header shows the letter in its own case, such as "b".
                if (!currentLabel.toUpperCase().equals(lastLabel)) {
                    items.add(new AppListAdapter.SectionItem(currentLabel));
                    // The key is cased with the default locale, as is every section[0] (see below).
                    sectionPositions.put(currentLabel.toUpperCase(), appCount);
                    appCount++;
                }

                items.add(new AppListAdapter.AppItem(appEntry));
                appCount++;
            }

            // currentLabel stays null only when appList is empty, and then sectionIndex stays
            // empty. The last section runs to the final row, e.g. B as [2, 4] above.
            if (currentLabel != null) {
                Object[] section = new Object[3];
                section[0] = currentLabel.toUpperCase();
                section[1] = sectionStartPosition;
                section[2] = items.size() - 1;
                sectionIndex.add(section);
            }

            // Loaded before filterApps and buildSectionIndex, which use these values.
            iconFontTextColor = Launcher.preferences.getString("ICON_FONT_TEXT_COLOR", "#FFFFFFFF");
            textStyle = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
            textSize = Launcher.preferences.getInt("TEXT_SIZE", 16);

            // The adapter gets the full list with headers at the positions recorded above, or the
            // matches of a query still in the search field. buildSectionIndex runs last because it
            // needs the sections and the color settings loaded just before.
            allItems = items;
            filterApps(searchField.getText().toString());

            String bgColor = Launcher.preferences.getString("BACKGROUND_COLOR", "#FF000000");

            // Same contrast rule as the strip letters, applied to the large overlay letter.
            if (bgColor.equals("#FFFFFFFF") && iconFontTextColor.equals("#FFFFFFFF")) {
                alphabetIndexText.setTextColor(Color.parseColor("#000000"));
            } else if (bgColor.equals("#FF000000") && iconFontTextColor.equals("#FF000000")) {
                alphabetIndexText.setTextColor(Color.parseColor("#d3d3d3"));
            } else {
                alphabetIndexText.setTextColor(Color.parseColor(iconFontTextColor));
            }

            // The search text and hint take the chosen font color.
            searchField.setHintTextColor(Color.parseColor(iconFontTextColor));
            searchField.setTextColor(Color.parseColor(iconFontTextColor));

            buildSectionIndex();
        }
    }
}
