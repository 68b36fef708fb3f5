/*
 * Builds a dark panel telling the user an app could not be found. It offers two buttons: one opens
 * BindAppActivity and the other opens the store page for the package. Building the panel sets
 * WeatherSettings.appNotFoundShown, and the store button uses that flag with
 * HomeFragment.isRearranging to decide whether to leave edit mode. Both buttons hide
 * WeatherSettings.messageLayout.
 */
package com.alvaria.winlauncher.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.WeatherSettings;
import com.alvaria.winlauncher.settingsactivity.bindappactivity.BindAppActivity;

public class AppNotFoundView {

	/**
	 * packageName is appended to the store link as the package id. The caller attaches the
	 * returned layout; nothing here adds it to a parent.
	 */
	public static LinearLayout createView(final Context context, int screenWidth, int screenHeight, final String packageName) {

		LinearLayout tilePreview = new LinearLayout(context);
		LinearLayout.LayoutParams tilePrevParam = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		tilePreview.setLayoutParams(tilePrevParam);
		tilePreview.setOrientation(LinearLayout.VERTICAL);
		
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor("#151515"));
		tilePreview.setBackgroundDrawable(drawable);
		
		LinearLayout tilePreviewLay = new LinearLayout(context);
		LinearLayout.LayoutParams tilePrevLayParam = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		tilePreviewLay.setLayoutParams(tilePrevLayParam);
		tilePreviewLay.setPadding(20, 20, 20, 20);
		tilePreviewLay.setOrientation(LinearLayout.VERTICAL);
		tilePreview.addView(tilePreviewLay);

		// The flag is set each time a panel is built; the install button's handler checks and
		// clears it, while the bind button leaves it set.
		WeatherSettings.appNotFoundShown = true;

		TextView titleText = new TextView(context);
		LinearLayout.LayoutParams titleTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(titleTextParam);
		titleText.setText(context.getResources().getString(R.string.appnotfound));
		titleText.setTextSize(18);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.LEFT);
		titleText.setPadding(7, 7, 7, 7);
		tilePreviewLay.addView(titleText);

		TextView messageText = new TextView(context);
		LinearLayout.LayoutParams messageTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageText.setLayoutParams(messageTextParam);
		messageText.setText(context.getResources().getString(R.string.messageappnotfnd));
		messageText.setTextSize(14);
		messageText.setTextColor(Color.GRAY);
		messageText.setGravity(Gravity.LEFT);
		messageText.setPadding(7, 7, 7, 7);
		tilePreviewLay.addView(messageText);

		LinearLayout tileAllBtnLay = new LinearLayout(context);
		LinearLayout.LayoutParams tileAllBtnLayParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tileAllBtnLay.setLayoutParams(tileAllBtnLayParam);
		tileAllBtnLay.setOrientation(LinearLayout.HORIZONTAL);
		tileAllBtnLay.setGravity(Gravity.CENTER);
		tilePreviewLay.addView(tileAllBtnLay);
		
		LinearLayout tileAddTileBtn = new LinearLayout(context);
		LinearLayout.LayoutParams tileAddTileBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top and bottom margins scale with the width: at 1080 pixels they are 1080 / 25 = 43 and
		// 1080 / 20 = 54. The 40 pixel right margin separates this button from the install button.
		tileAddTileBtnParam.setMargins(0, screenWidth / 25, 40, screenWidth / 20);
		tileAddTileBtn.setLayoutParams(tileAddTileBtnParam);
		tileAddTileBtn.setOrientation(LinearLayout.HORIZONTAL);
		tileAddTileBtn.setBackgroundResource(R.drawable.all_corner_white);
		tileAddTileBtn.setGravity(Gravity.CENTER);
		tileAllBtnLay.addView(tileAddTileBtn);

		// Hides the overlay before opening the binding screen; appNotFoundShown stays true on this
		// path.
		tileAddTileBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WeatherSettings.messageLayout.setVisibility(View.GONE);
				context.startActivity(new Intent(context, BindAppActivity.class));
			}
		});
		
		// Both button labels share this width, about 43 percent of the screen: at 1080 pixels it
		// is 360 + 108 = 468.
		int btnWidth = screenWidth / 3 + screenWidth / 10;
		
		TextView addTileBtnText = new TextView(context);
		LinearLayout.LayoutParams addTileBtnTextParam = new LinearLayout.LayoutParams(btnWidth, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addTileBtnText.setLayoutParams(addTileBtnTextParam);
		addTileBtnText.setText(context.getResources().getString(R.string.bindApp));
		addTileBtnText.setTextSize(16);
		addTileBtnText.setTextColor(Color.WHITE);
		addTileBtnText.setGravity(Gravity.CENTER);
		addTileBtnText.setPadding(10, 10, 10, 10);
		tileAddTileBtn.addView(addTileBtnText);
		
		LinearLayout tileAllTileBtn = new LinearLayout(context);
		LinearLayout.LayoutParams tileAllTileBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tileAllTileBtnParam.setMargins(0, screenWidth / 25, 0, screenWidth / 20);
		tileAllTileBtn.setLayoutParams(tileAllTileBtnParam);
		tileAllTileBtn.setOrientation(LinearLayout.HORIZONTAL);
		tileAllTileBtn.setBackgroundResource(R.drawable.all_corner_white);
		tileAllTileBtn.setGravity(Gravity.CENTER);
		tileAllBtnLay.addView(tileAllTileBtn);

		tileAllTileBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Any exception from startActivity, such as when nothing handles the market: link,
				// is caught and ignored, so the overlay below is still hidden.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (Exception e) {
				}
				WeatherSettings.messageLayout.setVisibility(View.GONE);
				// Edit mode is left only when this panel was shown and tiles are being rearranged,
				// and the flag is cleared afterwards.
				if (WeatherSettings.appNotFoundShown && HomeFragment.isRearranging) {
					TileLayoutUtils.exitEditMode();
					WeatherSettings.appNotFoundShown = false;
				}
			}
		});
		
		TextView allTileBtnText = new TextView(context);
		LinearLayout.LayoutParams allTileBtnTextParam = new LinearLayout.LayoutParams(btnWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		allTileBtnText.setLayoutParams(allTileBtnTextParam);
		allTileBtnText.setText(context.getResources().getString(R.string.installapp));
		allTileBtnText.setTextSize(16);
		allTileBtnText.setTextColor(Color.WHITE);
		allTileBtnText.setGravity(Gravity.CENTER);
		allTileBtnText.setPadding(10, 10, 10, 10);
		tileAllTileBtn.addView(allTileBtnText);
		
		// Only the outer dark panel is returned; the inner layout inside it carries the 20 pixel
		// padding.
		return tilePreview;

	}
	
}
