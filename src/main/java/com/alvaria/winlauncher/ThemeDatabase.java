/*
 * Keeps the launcher's tile layout in a local SQLite database and moves it between the live layout
 * and saved themes. The live layout sits in CURRENT_THEME, and the tiles inside each folder sit in
 * CURRENT_THEME_FOLDER, tied to their folder by FOLDER_ID; saved themes sit in TAB_THEME and
 * TAB_THEME_FOLDER keyed by THEME_NO, with per-theme settings in TAB_THEME_CONFIG. Callers must
 * call open() first, which builds the nested helper; when the database file is first created, the
 * helper seeds every table from an asset file. Readers turn cursor rows into FolderItem objects
 * chosen by TILE_TYPE and load a folder's children with a second query. Writers rebuild rows from
 * FolderItem getters, and exportTheme writes the live layout out as a text file of insert
 * statements.
 */
package com.alvaria.winlauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.model.ThemeInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeDatabase {

    // Database fields
    private SQLiteDatabase database;
    /**
     * This helper and the database handle above both stay null until open() runs, so every query
     * method needs open() first; saveCurrentTheme and saveCurrentFolder close the helper when they
     * finish, after which open() must be called again.
     */
    private DatabaseHelper dbHelper;
    /**
     * Handed to the helper, which uses it to locate the database file and to read the seed asset.
     */
    private final Context context;
	
	public ThemeDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new helper on each call and asks it for a writable database, which first runs
	 * onCreate or onUpgrade when the file is new or older than the helper's version; returns this
	 * so open() can be chained onto the constructor.
	 */
	public ThemeDatabase open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper and with it the handle from open(); calling it before open() throws a
	 * NullPointerException because dbHelper is still null.
	 */
	public void close() {
		dbHelper.close();
	}

    /**
     * Reads the live layout, in the order the query returns it, into FolderItem objects chosen by
     * TILE_TYPE: SIMPLE and the five widget types become TileInfo, PEOPLE becomes PeopleTileInfo,
     * and FOLDER becomes a FolderTile filled with its children from CURRENT_THEME_FOLDER. Rows of
     * any other type are dropped, and the method returns null rather than an empty list when the
     * table has no rows.
     */
    public List<FolderItem> getCurrentTiles(){
        String cols[] = {"TILE_NO","TILE_TYPE", "TILE_X", "TILE_Y", "WIDTH", "HEIGHT", "HAS_SETTING", "HAS_DELETE", "HAS_EXPAND", "COLOR", "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
        // The first argument asks for DISTINCT rows, so two rows equal in every selected column
        // come back once.
        Cursor c = database.query(true, "CURRENT_THEME", cols, null, null, null,
                null, null, null);
        List<FolderItem> tilesList = null;
        if(c.getCount() != 0){
            tilesList = new ArrayList<FolderItem>();
            c.moveToFirst();
            while(c.isAfterLast()==false){
                FolderItem folderTile = null;
                String tileType = c.getString(1);
                if("SIMPLE".equals(tileType)){
                    // Cursor indexes follow cols above: 0 is TILE_NO, 1 is TILE_TYPE, 2 to 8 are
                    // the position, size and flag integers, and 9 to 13 are the strings through
                    // FOLDER_ID.
                    folderTile = new TileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                } else if("FOLDER".equals(tileType)){
                    // A folder row's FOLDER_ID links it to its child rows; when the folder has no
                    // children, the lookup returns null and that null is handed to FolderTile.
                    String folderId = c.getString(13);
                    List<FolderItem> tilesInFolder = getCurrentFolderTiles(folderId);
                    folderTile = new FolderTile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), folderId, tilesInFolder);
                } else if("PEOPLE".equals(tileType)){
                    folderTile = new PeopleTileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                } else if("DIGITALCLOCK".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "CALENDER".equals(tileType) || "WEATHER".equals(tileType) || "GALLERY_TILE".equals(tileType)){
                    folderTile = new TileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                }
                // Null here means TILE_TYPE matched none of the branches above, so the row is
                // skipped.
                if(folderTile != null){
                    tilesList.add(folderTile);
                }

                c.moveToNext();
            }
        }
        c.close();
        return tilesList;
    }

	/**
	 * Uses the same type mapping as getCurrentTiles, but for the saved theme numbered themeNo:
	 * tiles come from TAB_THEME and folder children from TAB_THEME_FOLDER under the same theme
	 * number. Returns null when that theme has no tiles.
	 */
	public List<FolderItem> getThemeTiles(int themeNo){
		String cols[] = {"THEME_NO","TILE_NO","TILE_TYPE", "TILE_X", "TILE_Y", "WIDTH", "HEIGHT", "HAS_SETTING", "HAS_DELETE", "HAS_EXPAND", "COLOR", "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
		Cursor c = database.query(true, "TAB_THEME", cols, "THEME_NO="+themeNo, null, null,
				null, null, null);
		List<FolderItem> tilesList = null;
		if(c.getCount() != 0){
			tilesList = new ArrayList<FolderItem>();
			c.moveToFirst();
			while(c.isAfterLast()==false){
                FolderItem folderTile = null;
				String tileType = c.getString(2);
				if("SIMPLE".equals(tileType)){
                    // THEME_NO is column 0 here, so every index is one higher than in
                    // getCurrentTiles: TILE_NO is 1 and FOLDER_ID is 14.
                    folderTile = new TileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                } else if("FOLDER".equals(tileType)){
                    String folderId = c.getString(14);
                    // The children are limited to this theme as well as to this folder id.
                    List<FolderItem> tilesInFolder = getFolderTiles(themeNo, folderId);
                    folderTile = new FolderTile(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), folderId, tilesInFolder);
                } else if("PEOPLE".equals(tileType)){
                    folderTile = new PeopleTileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                } else if("DIGITALCLOCK".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "CALENDER".equals(tileType) || "WEATHER".equals(tileType) || "GALLERY_TILE".equals(tileType)){
                    folderTile = new TileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                }
                if(folderTile != null) {
                    tilesList.add(folderTile);
                }

				c.moveToNext();
			}
		}
		c.close();
		return tilesList;
	}

	/**
	 * Replaces the whole live layout with tileList; the delete and all the inserts are committed
	 * together when setTransactionSuccessful and endTransaction run. TILE_NO is not taken from the
	 * items but numbered in list order, so a list of three tiles always stores 1, 2 and 3,
	 * whatever numbers the items held. Folder children in CURRENT_THEME_FOLDER are left untouched.
	 */
	public void saveCurrentTheme(ArrayList<FolderItem> tileList){
		int srno=1;
		database.beginTransaction();
		String deleteQry = "delete from CURRENT_THEME";
		database.execSQL(deleteQry);
		
		// One compiled statement is reused for every row; its fourteen placeholders match the bind
		// indexes below in column order.
		String query = "insert into CURRENT_THEME(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

		SQLiteStatement sqLiteStatement = database.compileStatement(query);
		for(int i=0;i<tileList.size();i++){
			// Each getter is called on tileList.get(i), so the list may not hold null entries.
			String type = tileList.get(i).getTileType();
			int x = tileList.get(i).getTileX();
			int y = tileList.get(i).getTileY();
			int w = tileList.get(i).getWidth();
			int h = tileList.get(i).getHeight();
			int hs = tileList.get(i).getHasSetting();
			int hd = tileList.get(i).getHasDelete();
			int he = tileList.get(i).getHasExpand();
			String col = tileList.get(i).getColor();
			String name = tileList.get(i).getName();
			String pkg = tileList.get(i).getPkg();
			String iconSize = tileList.get(i).getIconSize();
            String folderId = tileList.get(i).getFolderId();

			sqLiteStatement.bindLong(1, srno);
			// bindString rejects null, so the type, color, name, package, icon size and folder id
			// of every item must be non-null.
			sqLiteStatement.bindString(2, type);
			sqLiteStatement.bindLong(3, x);
			sqLiteStatement.bindLong(4, y);
			sqLiteStatement.bindLong(5, w);
			sqLiteStatement.bindLong(6, h);
			sqLiteStatement.bindLong(7, hs);
			sqLiteStatement.bindLong(8, hd);
			sqLiteStatement.bindLong(9, he);
			sqLiteStatement.bindString(10, col);
			sqLiteStatement.bindString(11, name);
			sqLiteStatement.bindString(12, pkg);
			sqLiteStatement.bindString(13, iconSize);
            sqLiteStatement.bindString(14, folderId);
			sqLiteStatement.executeInsert();

			// Resets all fourteen placeholders before the next item binds its own values.
			sqLiteStatement.clearBindings();

            srno++;
		}
		sqLiteStatement.close();
		
		database.setTransactionSuccessful();
		database.endTransaction();
		// Closing the helper here also closes database, so open() is required before this object
		// is used again.
		dbHelper.close();
	}
	
	/**
	 * Reads the first TAB_THEME_CONFIG row for themeNo and returns its four display settings under
	 * the keys BACKGROUND_COLOR, ICON_BACKGROUND_COLOR, TEXT_ALIGNMENT and ALL_TILE_TRANSPARENCY,
	 * the same keys exportTheme reads from Launcher.preferences. Column 0, THEME_NO, is not
	 * copied, and further rows for the same theme are ignored. Returns null when the theme has no
	 * config row.
	 */
	public Map<String, String> getThemeConfig(int themeNo){
        String cols[] = {"THEME_NO","BACKGROUND", "ICON_COLOR" , "TEXT_ALIGNMENT", "COL_ALL_TILE_TRANS"};
        Cursor c = database.query(true, "TAB_THEME_CONFIG", cols, "THEME_NO="+themeNo, null, null,
                null, null, null);
        Map<String, String> configMap = null;
        if(c.getCount() != 0){
            configMap = new HashMap<String, String>();
            c.moveToFirst();
            configMap.put("BACKGROUND_COLOR", c.getString(1));
            configMap.put("ICON_BACKGROUND_COLOR", c.getString(2));
            configMap.put("TEXT_ALIGNMENT", c.getString(3));
            configMap.put("ALL_TILE_TRANSPARENCY", c.getString(4));
        }
        c.close();
        return configMap;
    }
	
	/**
	 * Lists every TAB_THEME_CONFIG row as a ThemeInfo in query order, reading THEME_ISLOCKED and
	 * THEME_RECENTLY_ADDED as integers; returns null rather than an empty list when no theme
	 * exists.
	 */
	public ArrayList<ThemeInfo> getThemes(){
        String cols[] = {"THEME_NO","THEME_NAME","THEME_DATE","THEME_ISLOCKED", "THEME_RECENTLY_ADDED", "BACKGROUND", "ICON_COLOR" , "TEXT_ALIGNMENT", "COL_ALL_TILE_TRANS"};
		Cursor c  =database.query(true, "TAB_THEME_CONFIG", cols, null, null, null, null, null, null);
		ArrayList<ThemeInfo> themeList = null;
		if(c.getCount() != 0){
			themeList = new ArrayList<ThemeInfo>();
			c.moveToFirst();
			while(c.isAfterLast()==false){
				ThemeInfo th = new ThemeInfo();
				th.setThemeNo(c.getInt(0));
				th.setThemeName(c.getString(1));
				th.setThemeDate(c.getString(2));
				th.setLocked(c.getInt(3));
				th.setRecentlyAdded(c.getInt(4));
				th.setBackground(c.getString(5));
				th.setIconColor(c.getString(6));
				th.setTextAlignment(c.getString(7));
				th.setTransparency(c.getString(8));
				themeList.add(th);
				c.moveToNext();
			}
		}
		c.close();
		return themeList;
	}
	
	/**
	 * Sets both THEME_ISLOCKED and THEME_RECENTLY_ADDED to 0 on every config row with this theme
	 * number; a number that has no row changes nothing.
	 */
	public void clearThemeLock(int themeno){
		ContentValues data = new ContentValues();
		data.put("THEME_ISLOCKED", 0);
		data.put("THEME_RECENTLY_ADDED", 0);
        database.update("TAB_THEME_CONFIG", data, "THEME_NO="+themeno , null);
	}

    /**
     * Does the same rebuild as saveCurrentTheme, but on CURRENT_THEME_FOLDER. It deletes the
     * children of every folder, not just one, and numbers the given items 1, 2, 3 in list order,
     * each keeping the FOLDER_ID its getFolderId returns. The same non-null rule for string fields
     * applies, and the helper is closed at the end.
     */
    public void saveCurrentFolder(ArrayList<FolderItem> tileList){
        int srno=1;
        database.beginTransaction();
        String deleteQry = "delete from CURRENT_THEME_FOLDER";
        database.execSQL(deleteQry);

        String query = "insert into CURRENT_THEME_FOLDER(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        SQLiteStatement sqLiteStatement = database.compileStatement(query);
        for(int i=0;i<tileList.size();i++){
            String type = tileList.get(i).getTileType();
            int x = tileList.get(i).getTileX();
            int y = tileList.get(i).getTileY();
            int w = tileList.get(i).getWidth();
            int h = tileList.get(i).getHeight();
            int hs = tileList.get(i).getHasSetting();
            int hd = tileList.get(i).getHasDelete();
            int he = tileList.get(i).getHasExpand();
            String col = tileList.get(i).getColor();
            String name = tileList.get(i).getName();
            String pkg = tileList.get(i).getPkg();
            String iconSize = tileList.get(i).getIconSize();
            String folderId = tileList.get(i).getFolderId();

            sqLiteStatement.bindLong(1, srno);
            sqLiteStatement.bindString(2, type);
            sqLiteStatement.bindLong(3, x);
            sqLiteStatement.bindLong(4, y);
            sqLiteStatement.bindLong(5, w);
            sqLiteStatement.bindLong(6, h);
            sqLiteStatement.bindLong(7, hs);
            sqLiteStatement.bindLong(8, hd);
            sqLiteStatement.bindLong(9, he);
            sqLiteStatement.bindString(10, col);
            sqLiteStatement.bindString(11, name);
            sqLiteStatement.bindString(12, pkg);
            sqLiteStatement.bindString(13, iconSize);
            sqLiteStatement.bindString(14, folderId);
            sqLiteStatement.executeInsert();

            sqLiteStatement.clearBindings();

            srno++;
        }
        sqLiteStatement.close();

        database.setTransactionSuccessful();
        database.endTransaction();
        dbHelper.close();
    }

    /**
     * Reads the children saved for theme themeNo, limited to one folder when folderId is given and
     * covering every folder of the theme when it is null. Only SIMPLE rows are kept, and the
     * method returns null when nothing matches.
     */
    public List<FolderItem> getFolderTiles(int themeNo, String folderId){
        String cols[] = {"THEME_NO","TILE_NO","TILE_TYPE", "TILE_X", "TILE_Y", "WIDTH", "HEIGHT", "HAS_SETTING", "HAS_DELETE", "HAS_EXPAND", "COLOR", "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
        Cursor c = null;
        if(folderId != null){
            c = database.query(true, "TAB_THEME_FOLDER", cols, "THEME_NO="+themeNo+" and "+"FOLDER_ID=?", new String[]{folderId}, null,
                    null, null, null);
        } else {
            c = database.query(true, "TAB_THEME_FOLDER", cols, "THEME_NO="+themeNo, null, null,
                    null, null, null);
        }

        List<FolderItem> tilesList = null;
        if(c.getCount() != 0){
            tilesList = new ArrayList<FolderItem>();
            c.moveToFirst();
            while(c.isAfterLast()==false){
                // The column layout matches getThemeTiles, with THEME_NO at index 0.
                TileInfo folderTile = null;
                String tileType = c.getString(2);
                if("SIMPLE".equals(tileType)){
                    folderTile = new TileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                }
                if(folderTile != null) {
                    tilesList.add(folderTile);
                }

                c.moveToNext();
            }
        }
        c.close();
        return tilesList;
    }

    /**
     * Reads the live children of one folder from CURRENT_THEME_FOLDER with the same column indexes
     * as getCurrentTiles, keeping only SIMPLE rows. Returns null when the folder has none, and
     * getCurrentTiles passes that null on to FolderTile.
     */
    public List<FolderItem> getCurrentFolderTiles(String folderId){
        String cols[] = {"TILE_NO","TILE_TYPE", "TILE_X", "TILE_Y", "WIDTH", "HEIGHT", "HAS_SETTING", "HAS_DELETE", "HAS_EXPAND", "COLOR", "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
        // a null id is matched as the text "null"
        Cursor c = database.query(true, "CURRENT_THEME_FOLDER", cols, "FOLDER_ID= ?", new String[]{String.valueOf(folderId)}, null,
                null, null, null);
        List<FolderItem> tilesList = null;
        if(c.getCount() != 0){
            tilesList = new ArrayList<FolderItem>();
            c.moveToFirst();
            while(c.isAfterLast()==false){
                TileInfo folderTile = null;
                String tileType = c.getString(1);
                if("SIMPLE".equals(tileType)){
                    folderTile = new TileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                }
                if(folderTile != null) {
                    tilesList.add(folderTile);
                }

                c.moveToNext();
            }
        }
        c.close();
        return tilesList;
    }

    /**
     * Overwrites the live row whose TILE_NO equals the item's tile number with every field of the
     * item; when no row has that number, nothing is added to CURRENT_THEME. For a FOLDER item,
     * insertFolderTiles then replaces the folder's stored children with its current ones; for any
     * other type, that call does nothing.
     */
    public void saveTile(FolderItem folderItem){
        ContentValues initialValues = new ContentValues();
        initialValues.put("TILE_NO", folderItem.getTileNo());
        initialValues.put("TILE_TYPE", folderItem.getTileType());
        initialValues.put("TILE_X", folderItem.getTileX());
        initialValues.put("TILE_Y", folderItem.getTileY());
        initialValues.put("WIDTH", folderItem.getWidth());
        initialValues.put("HEIGHT", folderItem.getHeight());
        initialValues.put("HAS_SETTING", folderItem.getHasSetting());
        initialValues.put("HAS_DELETE", folderItem.getHasDelete());
        initialValues.put("HAS_EXPAND", folderItem.getHasExpand());
        initialValues.put("COLOR", folderItem.getColor());
        initialValues.put("NAME", folderItem.getName());
        initialValues.put("PKG", folderItem.getPkg());
        initialValues.put("ICON_SIZE", folderItem.getIconSize());
        List<FolderItem> subTiles = null;
        boolean isFolder = false;
        String folderId = null;
        // getTileType must not be null, and an item typed FOLDER must be a FolderTile or the cast
        // below throws ClassCastException. Both branches store the same FOLDER_ID; only the folder
        // branch collects the children.
        if(folderItem.getTileType().equals("FOLDER")) {
            isFolder = true;
            folderId = folderItem.getFolderId();
            initialValues.put("FOLDER_ID", folderItem.getFolderId());
            subTiles = ((FolderTile) folderItem).getChildren();
        } else {
            initialValues.put("FOLDER_ID", folderItem.getFolderId());
        }

        // Every live row carrying this tile number is overwritten, so if two rows share a number,
        // both get the item's values.
        String where = "TILE_NO" + "=" + folderItem.getTileNo();
        database.update("CURRENT_THEME", initialValues, where, null);
        insertFolderTiles(isFolder, subTiles, folderId);
    }

    /**
     * Overwrites a child row in CURRENT_THEME_FOLDER picked by both tile number and folder id, so
     * equal tile numbers in different folders do not clash; the stored FOLDER_ID is also set to
     * folderId.
     */
    public void updateFolderTile(FolderItem folderItem, String folderId) {
        ContentValues values = new ContentValues();
        values.put("TILE_NO", folderItem.getTileNo());
        values.put("TILE_TYPE",folderItem.getTileType());
        values.put("TILE_X", folderItem.getTileX());
        values.put("TILE_Y", folderItem.getTileY());
        values.put("WIDTH", folderItem.getWidth());
        values.put("HEIGHT", folderItem.getHeight());
        values.put("HAS_SETTING", folderItem.getHasSetting());
        values.put("HAS_DELETE", folderItem.getHasDelete());
        values.put("HAS_EXPAND", folderItem.getHasExpand());
        values.put("COLOR", folderItem.getColor());
        values.put("NAME", folderItem.getName());
        values.put("PKG", folderItem.getPkg());
        values.put("ICON_SIZE", folderItem.getIconSize());
        values.put("FOLDER_ID", folderId);
        database.update("CURRENT_THEME_FOLDER",  values, "TILE_NO" + "=" + folderItem.getTileNo()+" and FOLDER_ID=?", new String[]{String.valueOf(folderId)});
    }


    /**
     * Removes only the live row with this tile number. Rows in CURRENT_THEME_FOLDER are not
     * touched, so a deleted folder's children stay under its FOLDER_ID.
     */
    public void deleteTile(int tileNo) {
        database.delete("CURRENT_THEME", "TILE_NO" + "=" + tileNo, null);

    }

    /**
     * Removes a single child, picked by its tile number within the given folder.
     */
    public void deleteFolderTile(int tileNo, String folderId) {
        database.delete("CURRENT_THEME_FOLDER", "TILE_NO" + "=" + tileNo + " and FOLDER_ID=?", new String[]{String.valueOf(folderId)});

    }

    /**
     * Returns the highest TILE_NO in CURRENT_THEME only, so numbers used by folder children are
     * not counted. MAX over an empty table yields NULL, which getInt reads as 0, so an empty
     * layout gives 0.
     */
    public int getMaxTileNo() {
        String selectQuery = "SELECT MAX(TILE_NO) FROM CURRENT_THEME";
        int maxTileNo=0;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null){
        cursor.moveToFirst();
        maxTileNo=cursor.getInt(0);
        cursor.close();
        }
        return maxTileNo;
    }


    /**
     * Adds the item as a new live row that keeps its own TILE_NO. For a FOLDER item, it then
     * writes the children under the item's folder id, replacing any children already stored under
     * that id. No existing row is checked first, so calling it twice with the same item adds two
     * rows.
     */
    public void insertTile(FolderItem folderItem) {
        ContentValues values = new ContentValues();
        values.put("TILE_NO", folderItem.getTileNo());
        values.put("TILE_TYPE",folderItem.getTileType());
        values.put("TILE_X", folderItem.getTileX());
        values.put("TILE_Y", folderItem.getTileY());
        values.put("WIDTH", folderItem.getWidth());
        values.put("HEIGHT", folderItem.getHeight());
        values.put("HAS_SETTING", folderItem.getHasSetting());
        values.put("HAS_DELETE", folderItem.getHasDelete());
        values.put("HAS_EXPAND", folderItem.getHasExpand());
        values.put("COLOR", folderItem.getColor());
        values.put("NAME", folderItem.getName());
        values.put("PKG", folderItem.getPkg());
        values.put("ICON_SIZE", folderItem.getIconSize());
        boolean hasFolder=false;
        String folderId=null;
        List<FolderItem> items=null;
        if(folderItem.getTileType().equals("FOLDER")) {
            hasFolder=true;
            FolderTile folderTile=(FolderTile)folderItem;
            folderId=folderTile.getFolderId();
            values.put("FOLDER_ID", folderTile.getFolderId());
            items=folderTile.getChildren();
        }else{
            values.put("FOLDER_ID", folderItem.getFolderId());
        }
        database.insert("CURRENT_THEME", null, values);
        insertFolderTiles(hasFolder,items,folderId);
    }

    /**
     * Does nothing unless hasFolder is true, and items must not be null when it is. It first
     * deletes every child stored under folderId, then inserts each item with that folder id and
     * its own TILE_NO, so a second call with the same id replaces the children instead of adding
     * to them.
     */
    public void insertFolderTiles(boolean hasFolder,List<FolderItem> items, String folderId) {
        if(hasFolder) {
            database.execSQL("delete from CURRENT_THEME_FOLDER where FOLDER_ID=?", new Object[]{String.valueOf(folderId)});
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("TILE_NO", items.get(i).getTileNo());
                values.put("TILE_TYPE", items.get(i).getTileType());
                values.put("TILE_X", items.get(i).getTileX());
                values.put("TILE_Y", items.get(i).getTileY());
                values.put("WIDTH", items.get(i).getWidth());
                values.put("HEIGHT", items.get(i).getHeight());
                values.put("HAS_SETTING", items.get(i).getHasSetting());
                values.put("HAS_DELETE", items.get(i).getHasDelete());
                values.put("HAS_EXPAND", items.get(i).getHasExpand());
                values.put("COLOR", items.get(i).getColor());
                values.put("NAME", items.get(i).getName());
                values.put("PKG", items.get(i).getPkg());
                values.put("ICON_SIZE", items.get(i).getIconSize());
                // Every child is stored under the folder's id, not under the id the child item
                // itself returns.
                values.put("FOLDER_ID", folderId);
                database.insert("CURRENT_THEME_FOLDER", null, values);
            }
        }
    }


    /**
     * Replaces the whole live layout, folders included, with tiles, keeping each tile's own
     * TILE_NO, unlike saveCurrentTheme, which renumbers. Both tables are emptied first and all
     * top-level rows inserted; only then, and only when at least one FOLDER was seen, are the
     * children of each folder written. The statements run without a transaction of their own, so
     * each one commits alone unless the caller wraps them.
     */
    public void saveAllTiles(List<FolderItem> tiles) {
        database.execSQL("delete from CURRENT_THEME");
        database.execSQL("delete from CURRENT_THEME_FOLDER");
        boolean hasFolder=false;
        for (int i = 0; i < tiles.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("TILE_NO", tiles.get(i).getTileNo());
            values.put("TILE_TYPE",tiles.get(i).getTileType());
            values.put("TILE_X",tiles.get(i).getTileX());
            values.put("TILE_Y", tiles.get(i).getTileY());
            values.put("WIDTH", tiles.get(i).getWidth());
            values.put("HEIGHT", tiles.get(i).getHeight());
            values.put("HAS_SETTING", tiles.get(i).getHasSetting());
            values.put("HAS_DELETE", tiles.get(i).getHasDelete());
            values.put("HAS_EXPAND", tiles.get(i).getHasExpand());
            values.put("COLOR", tiles.get(i).getColor());
            values.put("NAME", tiles.get(i).getName());
            values.put("PKG", tiles.get(i).getPkg());
            values.put("ICON_SIZE", tiles.get(i).getIconSize());
            // An item typed FOLDER must be a FolderTile here and in the second pass, or the cast
            // throws ClassCastException.
            if(tiles.get(i).getTileType().equals("FOLDER")) {
                hasFolder=true;
                values.put("FOLDER_ID", ((FolderTile)tiles.get(i)).getFolderId());
            }else{
                values.put("FOLDER_ID", tiles.get(i).getFolderId());
            }
            database.insert("CURRENT_THEME", null, values);
        }
        // Two folders sharing one id end up with only the later folder's children, because
        // insertFolderTiles deletes that id's rows before it inserts.
        if(hasFolder){
        for (int i = 0; i < tiles.size(); i++) {
            if(tiles.get(i).getTileType().equals("FOLDER")) {
            FolderTile folderTile=(FolderTile)tiles.get(i);
            insertFolderTiles(hasFolder,folderTile.getChildren(),folderTile.getFolderId());
        }
        }
        }
    }


/**
 * Builds a text file of execSQL insert lines that recreate the current theme under theme number
 * themeNo. Returns false when the file could not be written.
 */
public boolean exportTheme(int themeNo){

    // The text is built in three blocks, each headed by a // line: tile inserts from
    // CURRENT_THEME, child inserts from CURRENT_THEME_FOLDER, and one config insert.
    StringBuffer stringBuffer =new StringBuffer();

    String columns[]={
            "TILE_NO",
            "TILE_TYPE",
            "TILE_X",
            "TILE_Y",
            "WIDTH",
            "HEIGHT",
            "HAS_SETTING",
            "HAS_DELETE",
            "HAS_EXPAND",
            "COLOR",
            "NAME",
            "PKG",
            "ICON_SIZE",
            "FOLDER_ID"
    };
    // Every live row is written under the given theme number, whichever theme it first came from,
    // and DISTINCT writes identical rows only once.
    Cursor cursor = database.query(true, "CURRENT_THEME", columns, null, null, null, null, null, null);

    stringBuffer.append("//TABLE THEME "+themeNo+" ENTRY\n");
    if(cursor.getCount()>0) {
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int tileNo=cursor.getInt(0);
            String tileType=cursor.getString(1);
            int tileX=cursor.getInt(2);
            int tileY=cursor.getInt(3);
            int width=cursor.getInt(4);
            int height=cursor.getInt(5);
            int hasSetting=cursor.getInt(6);
            int hasDelete=cursor.getInt(7);
            int hasExpand=cursor.getInt(8);
            String color=cursor.getString(9);
            // For example, a name of it's is written as it''s, which SQL reads back as it's.
            String name=String.valueOf(cursor.getString(10)).replace("'", "''");
            String pkg=String.valueOf(cursor.getString(11)).replace("'", "''");
            String iconSize=cursor.getString(12);
            String folderId=cursor.getString(13);
            // Text values are wrapped in single quotes, with any quote in a name or package doubled,
            // and numbers are written bare. With themeNo 3, every line starts with values(3,... and
            // a null column comes out as the text 'null'.
            stringBuffer.append("db.execSQL(\"insert into TAB_THEME(THEME_NO, TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values("+themeNo+","+tileNo+",'"+tileType+"',"+tileX+","+tileY+","+width+","+height+","+hasSetting+","+hasDelete+","+hasExpand+",'"+color+"','"+name+"','"+pkg+"','"+iconSize+"','"+folderId+"')\");");
            stringBuffer.append("\n");
            cursor.moveToNext();
        }
    }
    cursor.close();

    stringBuffer.append("\n\n");
    stringBuffer.append("//TABLE THEME "+themeNo+" FOLDER ENTRY\n");

    String folderColumns[]={
            "TILE_NO",
            "TILE_TYPE",
            "TILE_X",
            "TILE_Y",
            "WIDTH",
            "HEIGHT",
            "HAS_SETTING",
            "HAS_DELETE",
            "HAS_EXPAND",
            "COLOR",
            "NAME",
            "PKG",
            "ICON_SIZE",
            "FOLDER_ID"
    };
    // Children of every live folder are exported, with no check that a live FOLDER row still uses
    // their id.
    Cursor cursorFolder = database.query(true, "CURRENT_THEME_FOLDER", folderColumns, null, null, null, null, null, null);

    if(cursorFolder.getCount()>0) {
        cursorFolder.moveToFirst();
        while (cursorFolder.isAfterLast() == false) {
            int tileNo=cursorFolder.getInt(0);
            String tileType=cursorFolder.getString(1);
            int tileX=cursorFolder.getInt(2);
            int tileY=cursorFolder.getInt(3);
            int width=cursorFolder.getInt(4);
            int height=cursorFolder.getInt(5);
            int hasSetting=cursorFolder.getInt(6);
            int hasDelete=cursorFolder.getInt(7);
            int hasExpand=cursorFolder.getInt(8);
            String color=cursorFolder.getString(9);
            String name=String.valueOf(cursorFolder.getString(10)).replace("'", "''");
            String pkg=String.valueOf(cursorFolder.getString(11)).replace("'", "''");
            String iconSize=cursorFolder.getString(12);
            String folderId=cursorFolder.getString(13);
            // Folder rows carry THEME_NO, like the line built for TAB_THEME.
            stringBuffer.append("db.execSQL(\"insert into TAB_THEME_FOLDER(THEME_NO, TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values("+themeNo+","+tileNo+",'"+tileType+"',"+tileX+","+tileY+","+width+","+height+","+hasSetting+","+hasDelete+","+hasExpand+",'"+color+"','"+name+"','"+pkg+"','"+iconSize+"','"+folderId+"')\");");
            stringBuffer.append("\n");
            cursorFolder.moveToNext();
        }
    }
    cursorFolder.close();

        stringBuffer.append("\n\n");
        stringBuffer.append("//TABLE THEME CONFIG "+themeNo+" ENTRY\n");

        // The config line takes its colors, alignment and transparency from Launcher.preferences,
        // using the defaults shown when a key is unset, and not from TAB_THEME_CONFIG. THEME_NAME
        // is built as Theme plus the number, so theme 3 is named Theme 3, and THEME_DATE and both
        // flags are left out of the insert.
        String icBackgroundColor= Launcher.preferences.getString("ICON_BACKGROUND_COLOR","#d3d3d3");
        String backgroundColor= Launcher.preferences.getString("BACKGROUND_COLOR","#000000");
        String textAlign=Launcher.preferences.getString("TEXT_ALIGNMENT","TEXT_ALIGNMENT_LEFT");
        String tileTransparency=Launcher.preferences.getString("ALL_TILE_TRANSPARENCY","FF");
        stringBuffer.append("db.execSQL(\"insert into TAB_THEME_CONFIG(THEME_NO, THEME_NAME, BACKGROUND, ICON_COLOR, TEXT_ALIGNMENT,COL_ALL_TILE_TRANS ) values("+themeNo+",'Theme "+themeNo+"','"+backgroundColor+"','"+icBackgroundColor+"','"+textAlign+"','"+tileTransparency+"')\");").append("\n");

        // Writes a file named Theme plus the number, with no extension, inside Win_Launcher on
        // external storage; theme 3 gives Win_Launcher/Theme3. exportTheme returns whatever
        // saveTextFile returns.
        return saveTextFile("Theme"+themeNo,stringBuffer.toString(),"Win_Launcher");

}


/**
 * Writes fileContent as the whole content of folderName/fileName under the external storage root,
 * replacing any file already there. Returns true on success; on any IOException, it prints the
 * stack trace and returns false.
 */
public boolean saveTextFile(String fileName, String fileContent,String folderName) {
    try {

        // mkdirs also creates any missing parent folders. Its result is not checked, so if it
        // fails the FileWriter below throws and false is returned.
        File root = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!root.exists()) {
            root.mkdirs();
        }
        File file = new File(root, fileName);
        // FileWriter opens the file for overwriting and encodes text in the platform's default
        // charset.
        FileWriter writer = new FileWriter(file);
        try {
            writer.append(fileContent);
            writer.flush();
        } finally {
            // The finally block closes the writer even when append or flush throws; that
            // IOException then reaches the catch, and the method returns false.
            writer.close();
        }
        Log.i("File written",fileName);
        return true;
        } catch (IOException e) {
        e.printStackTrace();
        return false;
    }
}



    /**
     * create helper class *
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Kept so createTables can open the seed file from the app's assets.
         */
        private final Context context;

        /**
         * Names the database file and its schema version. Raising the version makes onUpgrade run
         * on the next open, which discards every table, the live layout included.
         */
        public DatabaseHelper(Context context) {
            super(context, "8-1Enhancement.db", null, 285);
            this.context = context;
        }

        /**
         * create database
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The five tables are created before seeding, because createTables inserts into them
            // by name. Everything sits in one try, so a failure anywhere, including a missing or
            // malformed seed file, is printed and swallowed, leaving whatever tables and rows were
            // made before it.
            try {
                Log.i("create sql tables: ", "create");
                // The two live tables have no THEME_NO column, so copies from the theme tables
                // must name their columns explicitly.
                db.execSQL("CREATE TABLE [CURRENT_THEME] ([TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                db.execSQL("CREATE TABLE [CURRENT_THEME_FOLDER] ([TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                db.execSQL("CREATE TABLE [TAB_THEME] ([THEME_NO] Integer,       [TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                db.execSQL("CREATE TABLE [TAB_THEME_FOLDER] ([THEME_NO] Integer,       [TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                // The config table has no tile columns; its rows, keyed by THEME_NO, hold a
                // theme's name, date, two flags and display settings.
                db.execSQL("CREATE TABLE [TAB_THEME_CONFIG] ([THEME_NO] Integer,       [THEME_NAME] VARCHAR2(200), [THEME_DATE] VARCHAR2(200), [THEME_ISLOCKED] Integer, [THEME_RECENTLY_ADDED] Integer, [BACKGROUND] VARCHAR2(200), [ICON_COLOR] VARCHAR2(200), [TEXT_ALIGNMENT] VARCHAR2(200), [COL_ALL_TILE_TRANS] VARCHAR2(200)  );");
                createTables(db);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        /**
         * Drops every table and builds the database again from the seed.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The table names are fixed strings, so a table added to onCreate must also be added
            // here. Otherwise it survives the drop, and its CREATE in onCreate fails on the
            // existing table.
            for (String table : new String[]{"CURRENT_THEME", "CURRENT_THEME_FOLDER", "TAB_THEME", "TAB_THEME_FOLDER", "TAB_THEME_CONFIG"}) {
                db.execSQL("DROP TABLE IF EXISTS [" + table + "]");
            }
            // Calling onCreate after the drops rebuilds the schema and reseeds it from the asset,
            // so any user layout stored before the upgrade is gone.
            onCreate(db);
        }

        /**
         * Fills the theme tables from assets/themes.txt, one row a line, the table's name and then
         * its columns in order, separated by ';'. Theme 6, the default theme, becomes the current
         * layout.
         */
        private void createTables(SQLiteDatabase db) throws IOException {
            // The asset is read as UTF-8 text, one line at a time, and blank lines are skipped.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("themes.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so a line ending in ;; still yields
                // one value per column. For example, TAB_THEME_CONFIG followed by nine fields
                // gives an array of length 10, nine ? placeholders and nine bound strings.
                String[] values = line.split(";", -1);
                String[] params = new String[values.length - 1];
                Arrays.fill(params, "?");
                // No column list is given, so each line's fields must follow the column order of
                // that table's CREATE statement. Every value binds as a string; the Integer column
                // affinity turns numeric text into integers, and an empty field is stored as an
                // empty string, not NULL.
                db.execSQL("insert into " + values[0] + " values (" + TextUtils.join(",", params) + ")", Arrays.copyOfRange(values, 1, values.length));
            }
            reader.close();
            // THEME_NO is left out of the selected columns because the two live tables lack it,
            // which leaves fourteen columns that line up with theirs.
            String columns = "TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID";
            db.execSQL("insert into CURRENT_THEME select " + columns + " from TAB_THEME where THEME_NO=?", new Object[]{6});
            db.execSQL("insert into CURRENT_THEME_FOLDER select " + columns + " from TAB_THEME_FOLDER where THEME_NO=?", new Object[]{6});
        }
    }
}
