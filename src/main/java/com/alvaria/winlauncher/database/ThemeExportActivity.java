/*
 * Shows the theme_export screen with no title bar and a black status bar, then exports a theme
 * when the button is tapped. A tap reads the text field as a theme number, opens a ThemeDatabase,
 * calls exportTheme with that number and closes the database. A toast appears only when
 * exportTheme returns false.
 */
package com.alvaria.winlauncher.database;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvaria.winlauncher.ThemeDatabase;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.R;

public class ThemeExportActivity extends Activity {
	EditText input;
	Button exportButton;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_export);
		activity = this;
		TileLayoutUtils.setupWindow(this);
		// setStatusBarColor exists only from API 21, so older devices keep their default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}
		input = findViewById(R.id.editText);
		exportButton = findViewById(R.id.button1);
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The field must hold a decimal int; on empty or non-numeric text the tap does nothing.
				int themeNo;
				try {
					themeNo=Integer.parseInt(input.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				ThemeDatabase themeDb;
				// The database is opened and closed around the single export call, so no
				// connection is held between taps.
				themeDb = new ThemeDatabase(ThemeExportActivity.this);
				themeDb.open();
				boolean written = themeDb.exportTheme(themeNo);
				themeDb.close();
				// On success nothing is shown and the screen stays open, so the user can export
				// another number.
				if (!written)
					Toast.makeText(ThemeExportActivity.this, R.string.themeNotExported, Toast.LENGTH_SHORT).show();
				
				
			}
		}); 
	}
}
