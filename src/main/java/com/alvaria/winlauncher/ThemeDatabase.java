package com.alvaria.winlauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.model.ThemeInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes theme tiles. Queries use the open database, so open() must run before any read
 * or write. Both save methods close the helper, so open() is needed again after them.
 */
public class ThemeDatabase {

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private final Context context;
	
	public ThemeDatabase(Context context) {
		this.context = context;
	}

	public ThemeDatabase open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

    /**
     * Returns null, not an empty list, when CURRENT_THEME is empty. The query is DISTINCT, so
     * fully identical rows come back once.
     */
    public List<FolderItem> getCurrentTiles(){
        String cols[] = {"TILE_NO","TILE_TYPE", "TILE_X", "TILE_Y", "WIDTH", "HEIGHT", "HAS_SETTING", "HAS_DELETE", "HAS_EXPAND", "COLOR", "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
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
                    folderTile = new TileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                } else if("FOLDER".equals(tileType)){
                    String folderId = c.getString(13);
                    // Children of a folder tile come from CURRENT_THEME_FOLDER, matched on this
                    // row's FOLDER_ID.
                    List<FolderItem> tilesInFolder = getCurrentFolderTiles(folderId);
                    folderTile = new FolderTile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), folderId, tilesInFolder);
                } else if("PEOPLE".equals(tileType)){
                    folderTile = new PeopleTileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                } else if("DIGITALCLOCK".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "CALENDER".equals(tileType) || "WEATHER".equals(tileType) || "GALLERY_TILE".equals(tileType)){
                    folderTile = new TileInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13));
                }
                // Unknown tile types are skipped, so the list can be shorter than the row count.
                if(folderTile != null){
                    tilesList.add(folderTile);
                }

                c.moveToNext();
            }
        }
        return tilesList;
    }

	/**
	 * Returns null, not an empty list, when the theme has no rows. Every column index is one
	 * higher than in getCurrentTiles because THEME_NO sits at index 0. For example, TILE_TYPE is
	 * index 2 here and index 1 there.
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
                    folderTile = new TileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                } else if("FOLDER".equals(tileType)){
                    String folderId = c.getString(14);
                    // Folder children come from TAB_THEME_FOLDER for the same theme number and
                    // this row's FOLDER_ID.
                    List<FolderItem> tilesInFolder = getFolderTiles(themeNo, folderId);
                    folderTile = new FolderTile(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), folderId, tilesInFolder);
                } else if("PEOPLE".equals(tileType)){
                    folderTile = new PeopleTileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                } else if("DIGITALCLOCK".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "CALENDER".equals(tileType) || "WEATHER".equals(tileType) || "GALLERY_TILE".equals(tileType)){
                    folderTile = new TileInfo(c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                }
                // Rows whose TILE_TYPE matches none of the listed types are dropped silently.
                if(folderTile != null) {
                    tilesList.add(folderTile);
                }

				c.moveToNext();
			}
		}
		return tilesList;
	}

	/**
	 * Replaces the whole CURRENT_THEME table with tileList. The delete and the inserts share one
	 * transaction, so other connections never see a half-written table.
	 */
	public void saveCurrentTheme(ArrayList<FolderItem> tileList){
		int srno=1;
		database.beginTransaction();
		String deleteQry = "delete from CURRENT_THEME";
		database.execSQL(deleteQry);
		
		String query = "insert into CURRENT_THEME(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

		SQLiteStatement sqLiteStatement = database.compileStatement(query);
		// Each item's own tile number is not stored. TILE_NO is set to its 1-based position in the
		// list, so the third item is stored as 3.
		for(int i=0;i<tileList.size();i++){
			int tileNo = tileList.get(i).getTileNo();
			String type = tileList.get(i).getType();
			int x = tileList.get(i).getX();
			int y = tileList.get(i).getY();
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
			// bindString rejects null, so color, name, pkg, icon size and folder id must all be
			// non-null for every item.
			sqLiteStatement.bindString(10, col);
			sqLiteStatement.bindString(11, name);
			sqLiteStatement.bindString(12, pkg);
			sqLiteStatement.bindString(13, iconSize);
            sqLiteStatement.bindString(14, folderId);
			sqLiteStatement.executeInsert();

			// Clearing the bindings stops values from the previous row carrying over into the next
			// insert.
			sqLiteStatement.clearBindings();

            srno++;
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();
		// This closes the helper, so later calls on this object need open() again.
		dbHelper.close();
	}
	
	/**
	 * Only the first matching row is read. The column names are mapped to different map keys, for
	 * example BACKGROUND becomes BACKGROUND_COLOR. Returns null when the theme has no config row.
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
        return configMap;
    }
	
	/**
	 * Returns null, not an empty list, when TAB_THEME_CONFIG has no rows.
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
		return themeList;
	}
	
	/**
	 * Clears both the locked flag and the recently-added flag for the theme.
	 */
	public void clearThemeLock(int themeno){
		ContentValues data = new ContentValues();
		data.put("THEME_ISLOCKED", 0);
		data.put("THEME_RECENTLY_ADDED", 0);
        database.update("TAB_THEME_CONFIG", data, "THEME_NO="+themeno , null);
	}

    /**
     * Replaces CURRENT_THEME_FOLDER with tileList in one transaction, using the same rules as
     * saveCurrentTheme. TILE_NO is renumbered from 1, every string field must be non-null, and the
     * helper is closed afterwards.
     */
    public void saveCurrentFolder(ArrayList<FolderItem> tileList){
        int srno=1;
        database.beginTransaction();
        String deleteQry = "delete from CURRENT_THEME_FOLDER";
        database.execSQL(deleteQry);

        String query = "insert into CURRENT_THEME_FOLDER(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        SQLiteStatement sqLiteStatement = database.compileStatement(query);
        for(int i=0;i<tileList.size();i++){
            int tileNo = tileList.get(i).getTileNo();
            String type = tileList.get(i).getType();
            int x = tileList.get(i).getX();
            int y = tileList.get(i).getY();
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

        database.setTransactionSuccessful();
        database.endTransaction();
        dbHelper.close();
    }

    /**
     * A null folderId returns the folder tiles of every folder in the theme. A non-null folderId
     * filters to that folder and is passed as a bound argument. Only SIMPLE tiles are returned.
     * Returns null when no rows match.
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
        return tilesList;
    }

    /**
     * Only SIMPLE tiles are returned. Returns null when no rows match.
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
        return tilesList;
    }

    /**
     * Updates the CURRENT_THEME row whose TILE_NO equals the item's tile number. If no row has
     * that number, nothing is written to CURRENT_THEME.
     */
    public void saveTile(FolderItem folderItem){
        ContentValues initialValues = new ContentValues();
        initialValues.put("TILE_NO", folderItem.getTileNo());
        initialValues.put("TILE_TYPE", folderItem.getType());
        initialValues.put("TILE_X", folderItem.getX());
        initialValues.put("TILE_Y", folderItem.getY());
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
        // A FOLDER item must be a FolderTile, or the cast throws. Its folder id and child tiles
        // are passed on to insertFolderTiles.
        if(folderItem.getType().equals("FOLDER")) {
            isFolder = true;
            folderId = ((FolderTile)folderItem).getFolderId();
            initialValues.put("FOLDER_ID", ((FolderTile)folderItem).getFolderId());
            subTiles = ((FolderTile) folderItem).getChildTiles();
        } else {
            initialValues.put("FOLDER_ID", folderItem.getFolderId());
        }

        String where = "TILE_NO" + "=" + folderItem.getTileNo();
        database.update("CURRENT_THEME", initialValues, where, null);
        // For non-folder tiles this is called with isFolder false, a null child list and a null
        // folder id.
        insertFolderTiles(isFolder, subTiles, folderId);
    }
}
