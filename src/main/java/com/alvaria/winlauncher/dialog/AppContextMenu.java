/*
 * Shows a menu of three rows for one app: pin it to the home grid, uninstall it, or open its
 * system app info page. It comes either as a Dialog built in onCreate or as a plain panel returned
 * by the static createMenu, and both build the same views with the same sizes and share
 * openAppSettings. Pinning measures the current content height of HomeFragment.tileGrid, takes the
 * next tile number from ThemeDatabase, stores a 2 by 2 SIMPLE tile and adds its view to the grid,
 * then turns the pager to its first page. In the dialog form the handlers read the packageName and
 * label fields when a row is tapped, so those fields need their values by then; createMenu takes
 * them as arguments.
 */
package com.alvaria.winlauncher.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.ThemeDatabase;
import com.alvaria.winlauncher.WeatherSettings;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.tiles.StandardTileFactory;

/**
 * Context menu for an app with three actions: pin it to the tile grid, uninstall it, or open its
 * system info page. As a Dialog it builds its content in onCreate. createMenu builds the same rows
 * as a plain layout for the message overlay.
 */
public class AppContextMenu extends Dialog {

	/**
	 * Package of the app the menu acts on; it goes into the uninstall and app info URIs as
	 * "package:" plus this value, and is stored in the pinned tile's TileInfo.
	 */
	String packageName;
	/**
	 * App label stored in the pinned tile's TileInfo.
	 */
	String label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView call at the end, since Android rejects window
		// feature requests once content has been set; dropping the title leaves only the grey
		// panel.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// One fifth of the screen width is the unit for every size here: the panel is four fifths
		// wide, each icon is a one fifth square, and each label is three fifths. With screenWidth
		// 1080 this gives 216, an 864 wide panel, 216 by 216 icons and 648 wide labels.
		int dialogBoxWidth = (Launcher.screenWidth / 5);

		LinearLayout tilePreviewSize = new LinearLayout(Launcher.activity);
		LinearLayout.LayoutParams tilePrevSizeParam = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tilePreviewSize.setLayoutParams(tilePrevSizeParam);
		tilePreviewSize.setOrientation(LinearLayout.VERTICAL);
		// A transparent window background leaves the grey drawable set below as the only visible
		// backdrop.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#D7D7D7"));
		tilePreviewSize.setBackgroundDrawable(drawable);

		LinearLayout tilePinLayout = new LinearLayout(Launcher.appContext);
		LinearLayout.LayoutParams tilePinLayParams = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first row gets a top margin and only the last row a bottom margin, so the 20
		// pixel gap sits above and below the stack, not between rows.
		tilePinLayParams.setMargins(20, 20, 0, 0);
		tilePinLayout.setLayoutParams(tilePinLayParams);
		tilePinLayout.setGravity(Gravity.LEFT);
		tilePinLayout.setOrientation(LinearLayout.HORIZONTAL);
		tilePreviewSize.addView(tilePinLayout);

		ImageView tilePinLayIcon = new ImageView(Launcher.appContext);
		LinearLayout.LayoutParams tilePinLayIconParams = new LinearLayout.LayoutParams(dialogBoxWidth, dialogBoxWidth);
		tilePinLayIcon.setLayoutParams(tilePinLayIconParams);
		tilePinLayIcon.setImageResource(R.drawable.pin_balck_icon);
		// The 20 pixel padding shrinks the pin image inside its one fifth square.
		tilePinLayIcon.setPadding(20, 20, 20, 20);
		tilePinLayout.addView(tilePinLayIcon);

		TextView tilePinLayText = new TextView(Launcher.appContext);
		RelativeLayout.LayoutParams tilePinLayTextParams = new RelativeLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth - dialogBoxWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tilePinLayText.setLayoutParams(tilePinLayTextParams);
		tilePinLayText.setPadding(15, 0, 0, 0);
		tilePinLayText.setText(getContext().getResources().getString(R.string.pin));
		tilePinLayText.setTextSize(18);
		tilePinLayText.setTypeface(null, Typeface.BOLD);
		tilePinLayText.setTextColor(Color.BLACK);
		tilePinLayText.setGravity(Gravity.LEFT | Gravity.CENTER);
		tilePinLayout.addView(tilePinLayText);

		// Pins the app as a new tile on the home grid. The grid is measured before the new view is
		// added, so the tile's row comes from the height the grid has without it.
		tilePinLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	
				Toast.makeText(Launcher.appContext, getContext().getResources().getString(R.string.pin), Toast.LENGTH_SHORT).show();
		    	// Content height of the grid with its current children; it sets both the new
		    	// tile's row and the height passed to createTileLayout.
		    	int height = TileLayoutUtils.getContentHeight(HomeFragment.tileGrid.getChildCount(), false, HomeFragment.tileGrid); 
		    	
		    	ThemeDatabase tileDBAdapter = new ThemeDatabase(Launcher.appContext);
				tileDBAdapter.open();
				// One more than the highest tile number in the database, so the id is above every
				// stored one: with a maximum of 7 the new tile gets 8. It is read after open and
				// before insertTile.
				int tileId = tileDBAdapter.getMaxTileNo() + 1;
				// Pixel values become grid units by integer division. With tileSize 200,
				// gridSpacing 100 and height 1000, tileX is 200 / 100 = 2 and tileY is (1000 -
				// 200) / 100 = 8.
				int tileX = (Launcher.tileSize + 0) / Launcher.gridSpacing;
				int tileY = (height - Launcher.tileSize) / Launcher.gridSpacing;

				// Tile colour is the ICON_BACKGROUND_COLOR preference, or #d3d3d3 when that key is
				// absent.
				String color = Launcher.preferences.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");
				TileInfo tileInfo = new TileInfo(tileId, "SIMPLE", tileX, tileY, 2, 2, 1, 1, 1, color, label, packageName, "CENTER", "");
				// The view is 2 grid spacings wide and tall, matching the 2 by 2 size given in
				// tileInfo.
				RelativeLayout tile = TileLayoutUtils.createTileLayout(Launcher.appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize, height, Launcher.unitSize, "SIMPLE");
				StandardTileFactory factory = new StandardTileFactory();
				tile.addView(factory.createStandardTile(Launcher.appContext, tileInfo));
				// Touches on the new tile go to a fresh HomeFragment instance acting as its touch
				// listener.
				tile.setOnTouchListener(new HomeFragment());
				// The tile is stored before the database is closed; only then is its view added to
				// the grid.
				tileDBAdapter.insertTile(tileInfo);
				tileDBAdapter.close();
				HomeFragment.tileGrid.addView(tile);
				// The grid height is recomputed after the child is added, and then the pager turns
				// to its first page.
				TileLayoutUtils.updateGridHeight(false, 0);
				Launcher.pager.setCurrentItem(0);
				dismiss();
			}
		});
		
		LinearLayout tileUninstLayout = new LinearLayout(Launcher.appContext);
		LinearLayout.LayoutParams tileUninstLayParams = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tileUninstLayParams.setMargins(20, 0, 0, 0);
		tileUninstLayout.setLayoutParams(tileUninstLayParams);
		tileUninstLayout.setGravity(Gravity.LEFT);
		tileUninstLayout.setOrientation(LinearLayout.HORIZONTAL);
		tilePreviewSize.addView(tileUninstLayout);

		ImageView tileUninstLayIcon = new ImageView(Launcher.appContext);
		LinearLayout.LayoutParams tileUninstLayIconParams = new LinearLayout.LayoutParams(dialogBoxWidth, dialogBoxWidth);
		tileUninstLayIcon.setLayoutParams(tileUninstLayIconParams);
		tileUninstLayIcon.setImageResource(R.drawable.delete_black_icon);
		tileUninstLayIcon.setPadding(20, 20, 20, 20);
		tileUninstLayout.addView(tileUninstLayIcon);

		TextView tileUninstLayText = new TextView(Launcher.appContext);
		RelativeLayout.LayoutParams tileUninstLayTextParams = new RelativeLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth - dialogBoxWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tileUninstLayText.setLayoutParams(tileUninstLayTextParams);
		tileUninstLayText.setPadding(15, 0, 0, 0);
		tileUninstLayText.setText(getContext().getResources().getString(R.string.uninstall));
		tileUninstLayText.setTextSize(18);
		tileUninstLayText.setTypeface(null, Typeface.BOLD);
		tileUninstLayText.setTextColor(Color.BLACK);
		tileUninstLayText.setGravity(Gravity.LEFT | Gravity.CENTER);
		tileUninstLayout.addView(tileUninstLayText);

		tileUninstLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		
				// The package: URI names the app for the system uninstall screen; the menu closes
				// right after the request is sent, without waiting for any result.
				Uri packageUri = Uri.parse("package:" + packageName);
				Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
				Launcher.appContext.startActivity(uninstallIntent);
				dismiss();
			}
		});
		
		LinearLayout tileAppSettingLayout = new LinearLayout(Launcher.appContext);
		LinearLayout.LayoutParams tileAppSettingLayParams = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 20 pixel bottom margin closes the panel under the last row.
		tileAppSettingLayParams.setMargins(20, 0, 0, 20);
		tileAppSettingLayout.setLayoutParams(tileAppSettingLayParams);
		tileAppSettingLayout.setGravity(Gravity.LEFT);
		tileAppSettingLayout.setOrientation(LinearLayout.HORIZONTAL);
		tilePreviewSize.addView(tileAppSettingLayout);

		ImageView tileAppSettingLayIcon = new ImageView(Launcher.appContext);
		LinearLayout.LayoutParams tileAppSettingLayIconParams = new LinearLayout.LayoutParams(dialogBoxWidth, dialogBoxWidth);
		tileAppSettingLayIcon.setLayoutParams(tileAppSettingLayIconParams);
		tileAppSettingLayIcon.setImageResource(R.drawable.appinfo_black_icon);
		tileAppSettingLayIcon.setPadding(20, 20, 20, 20);
		tileAppSettingLayout.addView(tileAppSettingLayIcon);

		TextView tileAppSettingLayText = new TextView(Launcher.appContext);
		RelativeLayout.LayoutParams tileAppSettingLayTextParams = new RelativeLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth - dialogBoxWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tileAppSettingLayText.setLayoutParams(tileAppSettingLayTextParams);
		tileAppSettingLayText.setPadding(15, 0, 0, 0);
		tileAppSettingLayText.setText(getContext().getResources().getString(R.string.appInfo));
		tileAppSettingLayText.setTextSize(18);
		tileAppSettingLayText.setTypeface(null, Typeface.BOLD);
		tileAppSettingLayText.setTextColor(Color.BLACK);
		tileAppSettingLayText.setGravity(Gravity.LEFT | Gravity.CENTER);
		tileAppSettingLayout.addView(tileAppSettingLayText);

		// This row opens the app info page but, unlike the pin and uninstall rows, does not
		// dismiss the dialog.
		tileAppSettingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAppSettings(packageName);
			}
		});
		// The panel built above becomes the whole dialog content.
		setContentView(tilePreviewSize);
	}
	
	/**
	 * Opens the system details page for pkg. Being static, it can be called both from onCreate's
	 * handlers and from the static createMenu.
	 */
	private static void openAppSettings(String pkg) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + pkg));
		Launcher.appContext.startActivity(intent);
	}
	
	
	/**
	 * Builds the same three rows as onCreate, but as a standalone layout for the message overlay.
	 * Each action hides WeatherSettings.messageLayout instead of dismissing a dialog. The arguments
	 * are copied into finals so the click handlers can capture them.
	 */
	public static LinearLayout createMenu(String pkgName, String applicationLabel) {
		
		final String packageName = pkgName;
		final String label = applicationLabel;
		// Same one fifth unit as onCreate, so the overlay panel matches the dialog's size.
		int dialogBoxWidth = (Launcher.screenWidth / 5);

		LinearLayout tilePreviewSize = new LinearLayout(Launcher.activity);
		LinearLayout.LayoutParams tilePrevSizeParam = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tilePreviewSize.setLayoutParams(tilePrevSizeParam);
		tilePreviewSize.setOrientation(LinearLayout.VERTICAL);
		
		// There is no dialog window here, so no transparent window background is set; the grey
		// drawable is the panel's own backdrop.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#D7D7D7"));
		tilePreviewSize.setBackgroundDrawable(drawable);

		LinearLayout tilePinLayout = new LinearLayout(Launcher.appContext);
		LinearLayout.LayoutParams tilePinLayParams = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tilePinLayParams.setMargins(20, 20, 0, 0);
		tilePinLayout.setLayoutParams(tilePinLayParams);
		tilePinLayout.setGravity(Gravity.LEFT);
		tilePinLayout.setOrientation(LinearLayout.HORIZONTAL);
		tilePreviewSize.addView(tilePinLayout);

		ImageView tilePinLayIcon = new ImageView(Launcher.appContext);
		LinearLayout.LayoutParams tilePinLayIconParams = new LinearLayout.LayoutParams(dialogBoxWidth, dialogBoxWidth);
		tilePinLayIcon.setLayoutParams(tilePinLayIconParams);
		tilePinLayIcon.setImageResource(R.drawable.pin_balck_icon);
		tilePinLayIcon.setPadding(20, 20, 20, 20);
		tilePinLayout.addView(tilePinLayIcon);

		TextView tilePinLayText = new TextView(Launcher.appContext);
		RelativeLayout.LayoutParams tilePinLayTextParams = new RelativeLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth - dialogBoxWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tilePinLayText.setLayoutParams(tilePinLayTextParams);
		tilePinLayText.setPadding(15, 0, 0, 0);
		// Strings come from Launcher.appContext because this static method has no dialog context.
		tilePinLayText.setText(Launcher.appContext.getResources().getString(R.string.pin));
		tilePinLayText.setTextSize(18);
		tilePinLayText.setTypeface(null, Typeface.BOLD);
		tilePinLayText.setTextColor(Color.BLACK);
		tilePinLayText.setGravity(Gravity.LEFT | Gravity.CENTER);
		tilePinLayout.addView(tilePinLayText);

		// Same pin steps as the dialog's pin row, ending by hiding the overlay instead of
		// dismissing.
		tilePinLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Toast.makeText(Launcher.appContext, Launcher.appContext.getResources().getString(R.string.pin), Toast.LENGTH_SHORT).show();
		    	int height = TileLayoutUtils.getContentHeight(HomeFragment.tileGrid.getChildCount(), false, HomeFragment.tileGrid); 
		    	
		    	ThemeDatabase tileDBAdapter = new ThemeDatabase(Launcher.appContext);
				tileDBAdapter.open();
				int tileId = tileDBAdapter.getMaxTileNo() + 1;
				// Same grid-unit conversion as in onCreate: tileSize 200 and gridSpacing 100 give
				// column 2.
				int tileX = (Launcher.tileSize + 0) / Launcher.gridSpacing;
				int tileY = (height - Launcher.tileSize) / Launcher.gridSpacing;

				String color = Launcher.preferences.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");
				TileInfo tileInfo = new TileInfo(tileId, "SIMPLE", tileX, tileY, 2, 2, 1, 1, 1, color, label, packageName, "CENTER", "");
				RelativeLayout tile = TileLayoutUtils.createTileLayout(Launcher.appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize, height, Launcher.unitSize, "SIMPLE");
				StandardTileFactory factory = new StandardTileFactory();
				tile.addView(factory.createStandardTile(Launcher.appContext, tileInfo));
				tile.setOnTouchListener(new HomeFragment());
				tileDBAdapter.insertTile(tileInfo);
				tileDBAdapter.close();
				HomeFragment.tileGrid.addView(tile);
				TileLayoutUtils.updateGridHeight(false, 0);
				Launcher.pager.setCurrentItem(0);
				WeatherSettings.messageLayout.setVisibility(View.GONE);
			}
		});
		
		LinearLayout tileUninstLayout = new LinearLayout(Launcher.appContext);
		LinearLayout.LayoutParams tileUninstLayParams = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tileUninstLayParams.setMargins(20, 0, 0, 0);
		tileUninstLayout.setLayoutParams(tileUninstLayParams);
		tileUninstLayout.setGravity(Gravity.LEFT);
		tileUninstLayout.setOrientation(LinearLayout.HORIZONTAL);
		tilePreviewSize.addView(tileUninstLayout);

		ImageView tileUninstLayIcon = new ImageView(Launcher.appContext);
		LinearLayout.LayoutParams tileUninstLayIconParams = new LinearLayout.LayoutParams(dialogBoxWidth, dialogBoxWidth);
		tileUninstLayIcon.setLayoutParams(tileUninstLayIconParams);
		tileUninstLayIcon.setImageResource(R.drawable.delete_black_icon);
		tileUninstLayIcon.setPadding(20, 20, 20, 20);
		tileUninstLayout.addView(tileUninstLayIcon);

		TextView tileUninstLayText = new TextView(Launcher.appContext);
		RelativeLayout.LayoutParams tileUninstLayTextParams = new RelativeLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth - dialogBoxWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tileUninstLayText.setLayoutParams(tileUninstLayTextParams);
		tileUninstLayText.setPadding(15, 0, 0, 0);
		tileUninstLayText.setText(Launcher.appContext.getResources().getString(R.string.uninstall));
		tileUninstLayText.setTextSize(18);
		tileUninstLayText.setTypeface(null, Typeface.BOLD);
		tileUninstLayText.setTextColor(Color.BLACK);
		tileUninstLayText.setGravity(Gravity.LEFT | Gravity.CENTER);
		tileUninstLayout.addView(tileUninstLayText);

		tileUninstLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri packageUri = Uri.parse("package:" + packageName);
				Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
				Launcher.appContext.startActivity(uninstallIntent);
				// The overlay is hidden right after the uninstall request is sent.
				WeatherSettings.messageLayout.setVisibility(View.GONE);
			}
		});
		
		LinearLayout tileAppSettingLayout = new LinearLayout(Launcher.appContext);
		LinearLayout.LayoutParams tileAppSettingLayParams = new LinearLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tileAppSettingLayParams.setMargins(20, 0, 0, 20);
		tileAppSettingLayout.setLayoutParams(tileAppSettingLayParams);
		tileAppSettingLayout.setGravity(Gravity.LEFT);
		tileAppSettingLayout.setOrientation(LinearLayout.HORIZONTAL);
		tilePreviewSize.addView(tileAppSettingLayout);

		ImageView tileAppSettingLayIcon = new ImageView(Launcher.appContext);
		LinearLayout.LayoutParams tileAppSettingLayIconParams = new LinearLayout.LayoutParams(dialogBoxWidth, dialogBoxWidth);
		tileAppSettingLayIcon.setLayoutParams(tileAppSettingLayIconParams);
		tileAppSettingLayIcon.setImageResource(R.drawable.appinfo_black_icon);
		tileAppSettingLayIcon.setPadding(20, 20, 20, 20);
		tileAppSettingLayout.addView(tileAppSettingLayIcon);

		TextView tileAppSettingLayText = new TextView(Launcher.appContext);
		RelativeLayout.LayoutParams tileAppSettingLayTextParams = new RelativeLayout.LayoutParams(Launcher.screenWidth - dialogBoxWidth - dialogBoxWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tileAppSettingLayText.setLayoutParams(tileAppSettingLayTextParams);
		tileAppSettingLayText.setPadding(15, 0, 0, 0);
		tileAppSettingLayText.setText(Launcher.appContext.getResources().getString(R.string.appInfo));
		tileAppSettingLayText.setTextSize(18);
		tileAppSettingLayText.setTypeface(null, Typeface.BOLD);
		tileAppSettingLayText.setTextColor(Color.BLACK);
		tileAppSettingLayText.setGravity(Gravity.LEFT | Gravity.CENTER);
		tileAppSettingLayout.addView(tileAppSettingLayText);

		// As in onCreate, tapping the app info row leaves the overlay visible.
		tileAppSettingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAppSettings(packageName);
			}
		});
		
	// The caller attaches the returned panel to its own parent.
	return tilePreviewSize;
	}

	/**
	 * The dialog is tied to the context held in Launcher.activity rather than to a context passed
	 * in.
	 */
	protected AppContextMenu() {
		super(Launcher.activity);
	}
}
