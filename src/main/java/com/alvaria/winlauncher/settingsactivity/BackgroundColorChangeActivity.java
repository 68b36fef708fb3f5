/*
 * Lets the user choose the launcher background from a scrolling grid of 168 colour swatches, the
 * system wallpaper or, where storage reading is granted, an image picked from the gallery.
 * onCreate measures the screen into static sizes, then buildView builds every view in code; the
 * swatches share this activity's onClick and each option has its own listener. A colour or the
 * system wallpaper writes BACKGROUND_COLOR, calls TileLayoutUtils.applyBackgroundColor, updates
 * the static preview in SettingsActivity and the static icon buttons of the fragments, then
 * finishes. The gallery choice writes its preference and opens a picker, and onActivityResult
 * loads the picked image and stores its Uri.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvaria.winlauncher.AllAppsFragment;
import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One onClick method serves every colour cell, because each cell is given this activity as its
 * listener.
 */
public class BackgroundColorChangeActivity extends Activity implements View.OnClickListener{
	  /**
	   * These are static, so they are shared by every instance and hold the values from the latest
	   * onCreate. onDestroy of that instance clears appContext.
	   */
	  static int screenWidth,screenHeight,unit,halfUnit;
	  static SharedPreferences prefs;
	  Activity activity;
	  /**
	   * Set in onCreate and passed to loadGalleryBackground in onActivityResult.
	   */
	  static Context appContext;
	  /**
	   * Holds every swatch in creation order; onClick searches it by identity to find the tapped
	   * cell.
	   */
	  List<RelativeLayout> colorCells;
	  /**
	   * The 168 hex strings from buildColorList; position count in buildView ties each cell to its
	   * string.
	   */
	  List<String> colorHexes;
	  /**
	   * Both state callbacks only call super, so nothing extra is saved and the whole layout is
	   * rebuilt by onCreate after recreation.
	   */
	  @Override
   public void onRestoreInstanceState(Bundle savedInstanceState) {
       super.onRestoreInstanceState(savedInstanceState);	                         
   }

	  
	  @Override
	   public void onSaveInstanceState(Bundle savedInstanceState) {
	      super.onSaveInstanceState(savedInstanceState);
	   }

	  @Override
	   protected void onDestroy() {
	      super.onDestroy();
	      // A newer instance keeps its own context; only this instance's reference is dropped.
	      if (appContext == this)
	          appContext = null;
	   }

	    @Override
	      protected void onCreate(Bundle savedInstanceState) {
	          super.onCreate(savedInstanceState);
	          
	          // Android requires the feature to be requested before content is set, and
	          // setContentView comes last in this method.
	          requestWindowFeature(Window.FEATURE_NO_TITLE);

	          // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and setStatusBarColor exist from API 21; the
	          // colour takes effect only with that flag added.
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.BLACK);
				}
	          appContext = this;
	          activity = this;
	          prefs=TileLayoutUtils.getPreferences(this);
	          screenWidth=appContext.getResources().getDisplayMetrics().widthPixels;
	          screenHeight=appContext.getResources().getDisplayMetrics().heightPixels;
	          // Every margin and padding is derived from unit, one sixtieth of the width; at 1080
	          // px wide, unit is 18 and halfUnit is 9 (integer division).
	          unit=screenWidth/60;
	          halfUnit=unit/2;
				TileLayoutUtils.setupWindow(activity);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setStatusBarColor(Color.parseColor("#000000"));
				}
	          // The layout is built in code from the sizes above, so they must be set before this
	          // call.
	          setContentView(buildView(appContext));
	      }
	      
	      private View buildView(Context context)
			{
				// Recreated on every build so it holds only the cells of the current view.
				colorCells= new LinkedList<RelativeLayout>();
				LinearLayout esMainContainer = new LinearLayout(context);
		        // The outer box and the ScrollView share a height of screenHeight minus half the
		        // width; at 1920 by 1080 that is 1920 - 540 = 1380 px, and the grid scrolls inside
		        // it.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight-screenWidth/2);
		        esMainContainer.setLayoutParams(params);
		        esMainContainer.setOrientation(LinearLayout.VERTICAL);
		        esMainContainer.setGravity(Gravity.CENTER);
		        esMainContainer.setBackgroundColor(Color.BLACK);
		        
		        ScrollView scrollView=new ScrollView(context);
		        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,screenHeight-screenWidth/2);
		        scrollView.setLayoutParams(scrollParams);
		        esMainContainer.addView(scrollView);
		        
		        LinearLayout scrollContent = new LinearLayout(context);
		        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        scrollContent.setLayoutParams(params1);
		        scrollContent.setOrientation(LinearLayout.VERTICAL);
		        scrollContent.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		        scrollContent.setBackgroundColor(Color.BLACK);
		        
		        scrollView.addView(scrollContent);
				
				TextView titleTextView=new TextView(context);
				LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(
				        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleTextView.setLayoutParams(titleTextViewParams);
				titleTextView.setText(context.getResources().getString(R.string.changeBackColor));
				titleTextView.setTextColor(Color.WHITE);
				titleTextView.setTextSize(20);
				titleTextView.setGravity(Gravity.LEFT);
				titleTextView.setPadding(0,2*unit,0,2*unit);
				scrollContent.addView(titleTextView);
				
				// The grid reads 24 x 7 = 168 entries; buildColorList returns exactly 168, and a
				// shorter list would throw IndexOutOfBoundsException at get(count).
				colorHexes=buildColorList();
				
				// count walks the list row by row, so row i, column j uses index i*7+j; row 2,
				// column 3 takes entry 17.
				int count=0;
				for(int i=0;i<24;i++)
				{
					LinearLayout esContainer = new LinearLayout(context);
			        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
			        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			        esContainer.setLayoutParams(containerParams);
			        esContainer.setOrientation(LinearLayout.HORIZONTAL);
			        esContainer.setGravity(Gravity.CENTER);
			        scrollContent.addView(esContainer);
					for(int j=0;j<7;j++)
					{
						RelativeLayout colorCell=new RelativeLayout(context);
				        // Each cell is an eighth of the width square, so a row of seven takes 7/8
				        // of it; at 1080 px each cell is 135 px and a row 945 px.
				        colorCell.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/8,screenWidth/8));
				        GradientDrawable gd = new GradientDrawable();
				        gd.setStroke(15, Color.TRANSPARENT);
				        gd.setColor(Color.parseColor(colorHexes.get(count)));
				        colorCell.setBackgroundDrawable(gd);
				        colorCell.setGravity(Gravity.CENTER);
				        // The hex string is stored under the key R.string.COLOR and read back by
				        // onClick; the resource id serves only as a tag key.
				        colorCell.setTag(R.string.COLOR,colorHexes.get(count));
				        colorCells.add(colorCell);
				        esContainer.addView(colorCell);
				        colorCell.setOnClickListener(this);
				        count++;
					}
				}
				
				// Both the wallpaper and the gallery option need API 16, so older devices show
				// only the grid.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) //if SDK version is >= 16
				{
					
					LinearLayout esAddContainer = new LinearLayout(context);
					LinearLayout.LayoutParams addContParams = new LinearLayout.LayoutParams(
					        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// With halfUnit 9 this gives 9 px at the sides and 27 px above and below.
					addContParams.setMargins(halfUnit, 3*halfUnit, halfUnit,3*halfUnit);
					esAddContainer.setLayoutParams(addContParams);
					esAddContainer.setOrientation(LinearLayout.VERTICAL);
					esAddContainer.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
					esAddContainer.setBackgroundColor(Color.parseColor("#FF404040"));
					scrollContent.addView(esAddContainer);
					
					
					
					TextView useSysWall=new TextView(context);
					LinearLayout.LayoutParams useSysWallParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					useSysWall.setLayoutParams(useSysWallParams);
					useSysWall.setText(context.getResources().getString(R.string.useSystemWallpaper));
					useSysWall.setPadding(halfUnit,3*halfUnit,halfUnit,3*halfUnit);    
					useSysWall.setGravity(Gravity.CENTER);
					useSysWall.setTextColor(Color.WHITE);
					esAddContainer.addView(useSysWall);
					// The listener is on the grey box, so a tap anywhere in it, not only on the
					// text, selects the wallpaper.
					esAddContainer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// As in onClick, the preference is written before applyBackgroundColor
							// runs.
							prefs.edit().putString("BACKGROUND_COLOR","Wallpaper").apply();
							TileLayoutUtils.applyBackgroundColor();
							prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
							
							// The preview becomes full width with wrapped height so it can show
							// the label, unlike the 40 by 40 swatch set in onClick.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(2*unit, unit, unit, unit);
					        // SettingsActivity.backgroundPreview and the fragment buttons are
					        // static views used directly, so they must already have been created
					        // before this runs.
					        SettingsActivity.backgroundPreview.setLayoutParams(params);
							SettingsActivity.backgroundPreview.setText(context.getResources().getString(R.string.systemWallpaper));
							SettingsActivity.backgroundPreview.setBackgroundColor(Color.TRANSPARENT);
							
							// The wallpaper gets white icons, the same as every non-white colour
							// in onClick.
							AllAppsFragment.backButton.setImageResource(R.drawable.arrow_left_white);
							AllAppsFragment.settingsButton.setImageResource(R.drawable.settings_white);
							HomeFragment.nextArrow.setImageResource(R.drawable.arrow_right_white);
							AllAppsFragment.themeButton.setImageResource(R.drawable.theme_white);
							
							finish();
						}
					});
				}
				
				
				// Built every time but attached only when the check below passes; otherwise this
				// box and its listener never appear.
				LinearLayout esImageContainer = new LinearLayout(context);
				LinearLayout.LayoutParams imageContParams = new LinearLayout.LayoutParams(
				        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageContParams.setMargins(halfUnit, 3*halfUnit, halfUnit,3*halfUnit);
				esImageContainer.setLayoutParams(imageContParams);
				esImageContainer.setOrientation(LinearLayout.VERTICAL);
				esImageContainer.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				esImageContainer.setBackgroundColor(Color.parseColor("#FF404040"));
				
				// Permission is checked once while the view is built, so a grant given later shows
				// the option only after the activity is created again.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN 
						&& ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) //if SDK version is >= 16
				{
					scrollContent.addView(esImageContainer);
				}
				
				TextView addFromGalleryTextView=new TextView(context);
				LinearLayout.LayoutParams addFromGalleryTextViewParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				addFromGalleryTextView.setLayoutParams(addFromGalleryTextViewParams);
				addFromGalleryTextView.setText(context.getResources().getString(R.string.selectWallFromGallery));
				addFromGalleryTextView.setPadding(halfUnit,3*halfUnit,halfUnit,3*halfUnit);    
				addFromGalleryTextView.setGravity(Gravity.CENTER);
				addFromGalleryTextView.setTextColor(Color.WHITE);
				esImageContainer.addView(addFromGalleryTextView);	
				
				esImageContainer.setOnClickListener(new View.OnClickListener() {

					@Override
			        public void onClick(View v) {
						// The preference and preview change before the picker opens, so they read
						// galleryWallpaper even if the user cancels.
						prefs.edit().putString("BACKGROUND_COLOR","galleryWallpaper").apply();
						SettingsActivity.backgroundPreview.setText(context.getResources().getString(R.string.galleryWallpaper));
						SettingsActivity.backgroundPreview.setBackgroundColor(Color.TRANSPARENT);
						
						try
						{	        			    
		        			Intent galleryIntent=new Intent();
		        			galleryIntent.setType("image/*");
		        			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		        			// Request code 1 must match the check in onActivityResult.
		        			startActivityForResult(Intent.createChooser(galleryIntent, context.getResources().getString(R.string.selectMsgWall)),1);
						}
						catch (Exception exc)
						{
			          	  // Any exception from starting the picker is shown as a long toast and
			          	  // logged with the exception's class name as the tag.
			          	  Toast.makeText(BackgroundColorChangeActivity.this.getApplicationContext(), exc.getMessage(), Toast.LENGTH_LONG).show();
			              Log.e(exc.getClass().getName(), exc.getMessage(), exc);  
						}
					}
				});
				// The returned box has the fixed height set above, which bounds the scroll area.
				return esMainContainer;
			}
	      
	      private List<String> buildColorList()
			{
				// Order sets grid position: the first seven entries form the first row, and so on.
				// There are 28 entries, then 140 more. Some hex values appear more than once and
				// each still gets its own cell. Adding or removing an entry shifts every later
				// cell.
				List<String> list=new ArrayList<String>();
				list.add("#FF0050EF");
				list.add("#FF33FFD4");
				list.add("#FF404040");
				list.add("#FFCCCCCC");
				list.add("#FFE51400");
				list.add("#FFF472D0");
				list.add("#FFD80073");
				list.add("#FF60A917");
				list.add("#FF008A00");
				list.add("#FF00ABA9");
				list.add("#FFA4C400");
				list.add("#FFAA00FF");
				list.add("#FF1BA1E2");
				list.add("#FF6A00FF");
				list.add("#FFA20025");
				list.add("#FF647687");
				list.add("#FFE3C800");
				list.add("#FFFA6800");
				list.add("#FFE3C800");
				list.add("#FF76608A");
				list.add("#FF87794E");
				list.add("#FF6D8764");
				list.add("#FF825A2C");
				list.add("#FFF0A30A");
				list.add("#FF808080");
				list.add("#FF000000");
				list.add("#FFCCFF66");
				list.add("#FFFFFFFF");
				
				list.add("#FFB71C1C");
				list.add("#FFC62828");
				list.add("#FFD32F2F");
				list.add("#FFE53935");
				list.add("#FFF44336");
				list.add("#FFEF5350");
				list.add("#FFE57373");
				list.add("#FF880E4F");
				list.add("#FFAD1457");
				list.add("#FFC2185B");
				list.add("#FFD81B60");
				list.add("#FFE91E63");
				list.add("#FFEC407A");
				list.add("#FFF06292");
				list.add("#FF4A148C");
				list.add("#FF6A1B9A");
				list.add("#FF7B1FA2");
				list.add("#FF8E24AA");
				list.add("#FF9C27B0");
				list.add("#FFAB47BC");
				list.add("#FFBA68C8");
				list.add("#FF311B92");
				list.add("#FF4527A0");
				list.add("#FF512DA8");
				list.add("#FF5E35B1");
				list.add("#FF673AB7");
				list.add("#FF7E57C2");
				list.add("#FF9575CD");
				list.add("#FF1A237E");
				list.add("#FF283593");
				list.add("#FF303F9F");
				list.add("#FF3949AB");
				list.add("#FF3F51B5");
				list.add("#FF5C6BC0");
				list.add("#FF7986CB");
				list.add("#FF0D47A1");
				list.add("#FF1565C0");
				list.add("#FF1976D2");
				list.add("#FF039BE5");
				list.add("#FF2196F3");
				list.add("#FF42A5F5");
				list.add("#FF64B5F6");
				list.add("#FF01579B");
				list.add("#FF0277BD");
				list.add("#FF0288D1");
				list.add("#FF039BE5");
				list.add("#FF03A9F4");
				list.add("#FF29B6F6");
				list.add("#FF4FC3F7");
				list.add("#FF006064");
				list.add("#FF00838F");
				list.add("#FF00796B");
				list.add("#FF00897B");
				list.add("#FF009688");
				list.add("#FF26A69A");
				list.add("#FF4DB6AC");
				list.add("#FF004D40");
				list.add("#FF00695C");
				list.add("#FF00796B");
				list.add("#FF00897B");
				list.add("#FF009688");
				list.add("#FF26A69A");
				list.add("#FF4DB6AC");
				list.add("#FF1B5E20");
				list.add("#FF2E7D32");
				list.add("#FF388E3C");
				list.add("#FF43A047");
				list.add("#FF4CAF50");
				list.add("#FF66BB6A");
				list.add("#FF81C784");
				list.add("#FF33691E");
				list.add("#FF558B2F");
				list.add("#FF689F38");
				list.add("#FF7CB342");
				list.add("#FF8BC34A");
				list.add("#FF9CCC65");
				list.add("#FFAED581");
				list.add("#FF827717");
				list.add("#FF9E9D24");
				list.add("#FFAFB42B");
				list.add("#FFC0CA33");
				list.add("#FFCDDC39");
				list.add("#FFD4E157");
				list.add("#FFDCE775");
				list.add("#FFF57F17");
				list.add("#FFF9A825");
				list.add("#FFFBC02D");
				list.add("#FFFDD835");
				list.add("#FFFFEB3B");
				list.add("#FFFFEE58");
				list.add("#FFFFF176");
				list.add("#FFFF6F00");
				list.add("#FFFF8F00");
				list.add("#FFFFA000");
				list.add("#FFFFB300");
				list.add("#FFFFC107");
				list.add("#FFFFCA28");
				list.add("#FFFFD54F");
				list.add("#FFE65100");
				list.add("#FFEF6C00");
				list.add("#FFF57C00");
				list.add("#FFFB8C00");
				list.add("#FFFF9800");
				list.add("#FFFFA726");
				list.add("#FFFFB74D");
				list.add("#FFBF360C");
				list.add("#FFD84315");
				list.add("#FFE64A19");
				list.add("#FFF4511E");
				list.add("#FFFF5722");
				list.add("#FFFF7043");
				list.add("#FFFF8A65");
				list.add("#FF3E2723");
				list.add("#FF4E342E");
				list.add("#FF5D4037");
				list.add("#FF6D4C41");
				list.add("#FF795548");
				list.add("#FF8D6E63");
				list.add("#FFA1887F");
				list.add("#FF212121");
				list.add("#FF424242");
				list.add("#FF616161");
				list.add("#FF757575");
				list.add("#FF9E9E9E");
				list.add("#FFBDBDBD");
				list.add("#FFE0E0E0");
				list.add("#FF263238");
				list.add("#FF37474F");
				list.add("#FF455A64");
				list.add("#FF546E7A");
				list.add("#FF607D8B");
				list.add("#FF78909C");
				list.add("#FF90A4AE");
				list.add("#FFC0B283");
				list.add("#FFC6B98F");
				list.add("#FFCCC19B");
				list.add("#FFD2C9A8");
				list.add("#FFD9D0B4");
				list.add("#FFDFD8C1");
				list.add("#FFE5E0CD");
				return list;
			}
	      @Override
	      protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	        {
	        	// Only the gallery picker's request code is handled; a cancelled result is ignored
	        	// and leaves BACKGROUND_COLOR as galleryWallpaper.
	        	if(requestCode==1)
	        	{
	        		if (resultCode == Activity.RESULT_OK) 
	        		{
	        			// The same String.valueOf form of the Uri is passed to the loader and
	        			// saved under GALLERY_IMAGE_FILE_PATH.
	        			Uri selectedImage = imageReturnedIntent.getData();
		        		try
		        		{
		        			// The image is applied before its Uri is saved. If loadGalleryBackground
		        			// throws, the preference is not updated and the error is printed and
		        			// shown to the user.
		        			TileLayoutUtils.loadGalleryBackground(String.valueOf(selectedImage), appContext);
		        			prefs.edit().putString("GALLERY_IMAGE_FILE_PATH",String.valueOf(selectedImage)).apply();
		        		}
			            catch (Exception e) 
			            {
			                e.printStackTrace();
			                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			            }
			        }
	        	}
	        }
			
			@Override
			public void onClick(View v) 
			{
				// Cells are compared by identity, so two cells with the same hex are still told
				// apart; a view not in the list matches nothing and the tap does nothing.
				for(int i=0;i<colorCells.size();i++)
				{
					if(v==colorCells.get(i))
					{
						String bgColor=String.valueOf(v.getTag(R.string.COLOR));
						
						// The preview becomes a 40 by 40 px swatch in raw pixels with its text
						// cleared, with a 2*unit left margin and unit on the other sides.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40,40);
						params.setMargins(2*unit, unit, unit, unit);
				        SettingsActivity.backgroundPreview.setLayoutParams(params);
						SettingsActivity.backgroundPreview.setText("");
						 GradientDrawable gd = new GradientDrawable();
						 gd.setColor(Color.parseColor(bgColor));
					        gd.setStroke(1, Color.WHITE);
					        // setBackground exists only from API 16, so older devices use
					        // setBackgroundDrawable.
					        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
					        {
					        	 SettingsActivity.backgroundPreview.setBackgroundDrawable(gd);
					        }
					        else
					        {
					        	SettingsActivity.backgroundPreview.setBackground(gd);
					        }
						// The preference is saved before applyBackgroundColor so that listeners read
						// the new colour.
						prefs.edit().putString("BACKGROUND_COLOR",bgColor).apply();
						TileLayoutUtils.applyBackgroundColor();
						// This is an exact string match, so only "#FFFFFFFF" gets black icons;
						// light swatches such as "#FFE5E0CD" still get white ones.
						if(bgColor.equals("#FFFFFFFF"))
						{
							AllAppsFragment.backButton.setImageResource(R.drawable.arrow_left_black);
							AllAppsFragment.settingsButton.setImageResource(R.drawable.settings_black);
							HomeFragment.nextArrow.setImageResource(R.drawable.arrow_right_black);
							AllAppsFragment.themeButton.setImageResource(R.drawable.theme_black);
						}
						else
						{
							AllAppsFragment.backButton.setImageResource(R.drawable.arrow_left_white);
							AllAppsFragment.settingsButton.setImageResource(R.drawable.settings_white);
							HomeFragment.nextArrow.setImageResource(R.drawable.arrow_right_white);
							AllAppsFragment.themeButton.setImageResource(R.drawable.theme_white);
						}
						// finish only schedules the close and execution continues, so break is
						// what stops the scan.
						prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
						finish();
						break;
					}
				}
			}
}
