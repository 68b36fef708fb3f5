/*
 * Shows a fixed list of display languages and, when a row is tapped, stores its label and code in
 * the launcher's shared preferences, switches the app locale and rebuilds the launcher. onCreate
 * fills the list from languageNames through an ArrayAdapter. The click listener maps each list
 * position to a language code and then calls applyLanguage. applyLanguage relies on state owned by
 * other screens: Launcher.preferences, Launcher.activity and SettingsActivity.activity must
 * already be set when a row is tapped. The stored LANGUAGE_CODE is what
 * Launcher.applyStoredLanguage reads back when the recreated launcher starts.
 */
package com.alvaria.winlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alvaria.winlauncher.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LanguageActivity extends Activity {
	
	Context context;
	
	ListView languageList;
	
	/**
	 * Labels are shown in this order, and the switch in onItemClick depends on it: position i
	 * stores languageNames[i] and applies the code written in case i. Inserting or reordering an
	 * entry therefore means shifting every case below it.
	 */
	String []languageNames = {"العربية(Arabic) ","简体中文 (Chinese simplified)","中國傳統的 (Chinese traditional)","English",
			"français (French)","Deutsche (German)","ελληνικά (Greek)","हिंदी (Hindi)","Magyar (Hungarian)","bahasa Indonesia (Indonesian)",
			"italiano (Italian)","日本語 (Japanese)","Melayu (Malay)","Polskie (Polish)","português (Portugues)","Română (Romanian)",
			"русский (Russian)","Српски (Serbian)","Español (Spanish)","ไทย (Thai)","Türk (Turkish)","український (Ukrainian)",
			"Tiếng Việt (Vietnamese)"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or requesting the window feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
			// Without this flag the status bar color set on the next line is not drawn.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xFF000000);
        }
		
		setContentView(R.layout.language_activity);
		
		languageList = findViewById(R.id.listViewLanguage);
		
		context = this;
		
		ArrayList<String> allLanguagesList = new ArrayList<String>();
		// Copies the labels into a list for the adapter, while the array itself stays in use for
		// the labels written to preferences.
		Collections.addAll(allLanguagesList, languageNames);
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_item_textview, allLanguagesList);  
		
		languageList.setAdapter(adapter);
		
		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
				// Every case does the same two steps: save the tapped label as
				// SELECTED_LANGUAGE_NAME, then apply its code. For example, position 4 saves the
				// French label and applies "fr".
				switch(position) {
					case 0: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[0]).apply();
						applyLanguage("ar");
						break;
						
					case 1: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[1]).apply();
						applyLanguage("zh-rCN");
						break;
					
					case 2: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[2]).apply();
						applyLanguage("zh-rTW");
						break;
						
					case 3: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[3]).apply();
						applyLanguage("en");
						break;
						
					case 4: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[4]).apply();
						applyLanguage("fr");
						break;
					
					case 5: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[5]).apply();
						applyLanguage("de");
						break;
					
					case 6: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[6]).apply();
						applyLanguage("el");
						break;
						
					case 7: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[7]).apply();
						applyLanguage("hi");
						break;
					
					case 8: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[8]).apply();
						applyLanguage("hu");
						break;
						
					case 9: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[9]).apply();
						applyLanguage("in");
						break;
						
					case 10: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[10]).apply();
						applyLanguage("it");
						break;
						
					case 11: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[11]).apply();
						applyLanguage("ja");
						break;
						
					case 12: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[12]).apply();
						applyLanguage("ms");
						break;
						
					case 13: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[13]).apply();
						applyLanguage("pl");
						break;
						
					case 14: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[14]).apply();
						applyLanguage("pt");
						break;
						
					case 15: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[15]).apply();
						applyLanguage("ro");
						break;
						
					case 16: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[16]).apply();
						applyLanguage("ru");
						break;
						
					case 17: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[17]).apply();
						applyLanguage("sr");
						break;
						
					case 18: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[18]).apply();
						applyLanguage("es");
						break;
					
					case 19: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[19]).apply();
						applyLanguage("th");
						break;
						
					case 20: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[20]).apply();
						applyLanguage("tr");
						break;
						
					case 21: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[21]).apply();
						applyLanguage("uk");
						break;
						
					case 22: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[22]).apply();
						applyLanguage("vi");
						break;
						
					// Positions outside 0 to 22 fall back to the English label and "en".
					default: 
						Launcher.preferences.edit().putString("SELECTED_LANGUAGE_NAME", "English").apply();
						applyLanguage("en");
						break;
				}
            }
        });
	
	}
	
	private void applyLanguage(String languageCode) {
		// Written first because Launcher.recreate at the end runs applyStoredLanguage, which reads
		// this key. apply updates the in-memory preferences at once, so the new value is visible
		// there even before the disk write finishes.
		Launcher.preferences.edit().putString("LANGUAGE_CODE", languageCode).apply();
		
		Locale locale=new Locale(languageCode);
		
		// The two Chinese codes carry a region suffix in resource-qualifier form, so they are
		// replaced by the library's simplified and traditional Chinese locales instead of the
		// Locale built from the raw string.
		if(languageCode.equals("zh-rTW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		}
		else if(languageCode.equals("zh-rCN")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
				   
		// Updates the base context's resources so strings fetched afterwards, including the toast
		// text below, come from the new locale.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		Toast.makeText(context, context.getResources().getString(R.string.languageChangerMsg), Toast.LENGTH_LONG).show();
		// Closes this screen and the settings screen, then recreates the launcher so its onCreate
		// reapplies the stored language. SettingsActivity.activity and Launcher.activity must both
		// be non-null here.
		finish();
		SettingsActivity.activity.finish();
		Launcher.activity.recreate();
	}
	
	
}
