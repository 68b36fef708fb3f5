/*
 * Reads a theme number typed by the user and, when the button is tapped, asks ThemeDatabase to
 * export that theme. A short toast appears only when the export reports failure.
 */
package com.alvaria.winlauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ThemeExport extends Activity {
	
	EditText codeInput;
	Button exportButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_export);
		
		
		codeInput = findViewById(R.id.editText);
		exportButton = findViewById(R.id.button1);
		
		exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Non-numeric or empty input makes parseInt throw NumberFormatException; the tap
				// then does nothing.
				int currentID;
				try {
					currentID = Integer.parseInt(codeInput.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
			
				ThemeDatabase themeDb = new ThemeDatabase(ThemeExport.this);
				themeDb.open();
				// exportTheme returns whether the export succeeded. The database is closed before
				// the result is checked, and success shows no message.
				boolean written = themeDb.exportTheme(currentID);
				themeDb.close();
				if (!written)
					Toast.makeText(ThemeExport.this, R.string.themeNotExported, Toast.LENGTH_SHORT).show();
            }
        });
	}


}
