/*
 * Lets the user rename the folder tile currently selected on the home screen. The dialog shows a
 * heading, a text field filled with the current name, and Save and Cancel buttons. Save writes the
 * new name as the TILE_NAME tag of the first child of HomeFragment.selectedTile, saves that tile
 * through TileLayoutUtils, and updates TileSettingActivity.folderNameText. All three of these must
 * be set while the dialog is open.
 */
package com.alvaria.winlauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.settings.TileSettingActivity;

public class FolderRenameDialog extends Dialog {

	/**
	 * Initial text for the input field; the dialog only reads it.
	 */
	private String folderName;
	/**
	 * Builds every view and reads every string; it is also passed to super as the dialog's owner.
	 */
	private Context context;

	public FolderRenameDialog(String folderName, Context context) {
		super(context);
		this.folderName = folderName;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the setContentView call at the end, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Width unit: the panel, heading, input and button row are each four fifths of the screen,
		// which is 864 pixels at a 1080 pixel width.
		int dialogBoxWidth = (Launcher.screenWidth / 5);

		LinearLayout dialogBoxLay = new LinearLayout(context);
		LinearLayout.LayoutParams dialogBoxLayParam = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogBoxLay.setLayoutParams(dialogBoxLayParam);
		dialogBoxLay.setOrientation(LinearLayout.VERTICAL);
		// A black window background frames the grey panel.
		getWindow().setBackgroundDrawableResource(android.R.color.black);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#D7D7D7"));
		dialogBoxLay.setBackgroundDrawable(drawable);

		TextView dialogBoxHeading = new TextView(context);
		LinearLayout.LayoutParams dialogBoxHeadingParam = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogBoxHeading.setLayoutParams(dialogBoxHeadingParam);
		dialogBoxHeading.setText(context.getResources().getString(R.string.changeFolderName));
		dialogBoxHeading.setGravity(Gravity.CENTER);
		dialogBoxHeading.setTextSize(20);
		dialogBoxHeading.setTextColor(Color.BLACK);
		dialogBoxHeading.setPadding(0, 5, 0, 10);
		dialogBoxLay.addView(dialogBoxHeading);

		final EditText folderNameInput = new EditText(context);
		LinearLayout.LayoutParams folderNameInputParam = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		folderNameInput.setLayoutParams(folderNameInputParam);
		folderNameInput.setText(folderName);
		folderNameInput.setTextColor(Color.BLACK);
		dialogBoxLay.addView(folderNameInput);

		LinearLayout customizeBtnLay = new LinearLayout(context);
		LinearLayout.LayoutParams customizeBtnLayParam = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		customizeBtnLay.setLayoutParams(customizeBtnLayParam);
		customizeBtnLay.setOrientation(LinearLayout.HORIZONTAL);
		customizeBtnLay.setGravity(Gravity.CENTER);
		dialogBoxLay.addView(customizeBtnLay);

		final Button saveButton = new Button(context);
		saveButton.setText(context.getResources().getString(R.string.save));
		customizeBtnLay.addView(saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = String.valueOf(folderNameInput.getText());
				// A blank field shows a toast and keeps the dialog open; a name made only of
				// spaces is not empty, so it is saved.
				if (!name.isEmpty() && name != "") {
					// The name is set on the tile's first child before the save call, which
					// receives that same tile; the settings screen label is then updated to match.
					HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_NAME, name);
					TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
					TileSettingActivity.folderNameText.setText(name);
					dismiss();	 
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.folderNameEmpty), Toast.LENGTH_SHORT).show();
				}
			}
		});

		final Button cancelButton = new Button(context);
		cancelButton.setText(context.getResources().getString(R.string.cancel));
		customizeBtnLay.addView(cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without changing the tile.
				dismiss();
			}
		});
		setContentView(dialogBoxLay);
	}
}
