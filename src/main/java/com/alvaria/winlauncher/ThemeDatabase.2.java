package com.alvaria.winlauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/*
 Keeps the launcher's tiles and folder tiles in SQLite and exports the current theme
 as SQL insert statements to a text file.
 */
public class ThemeDatabase {

    private DatabaseHelper dbHelper;// create instance of DatabaseHelper
    private SQLiteDatabase database; //create database instance
    private final Context context; // create the context variable

    /**
     * Overwrites every column of one folder's child tile with the values from folderItem.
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
        // Rows are matched by both TILE_NO and FOLDER_ID, so a tile number only needs to be unique
        // within one folder. FOLDER_ID is bound as an argument, while TILE_NO is joined into the
        // clause as a number.
        database.update("CURRENT_THEME_FOLDER",  values, "TILE_NO" + "=" + folderItem.getTileNo()+" and FOLDER_ID=?", new String[]{String.valueOf(folderId)});
    }


    /**
     * This removes only the top-level row. Any CURRENT_THEME_FOLDER rows that share the tile's
     * FOLDER_ID stay in place.
     */
    public void deleteTile(int tileNo) {
        database.delete("CURRENT_THEME", "TILE_NO" + "=" + tileNo, null);

    }

    /**
     * Only the row with this tile number inside the given folder is removed.
     */
    public void deleteFolderTile(int tileNo, String folderId) {
        database.delete("CURRENT_THEME_FOLDER", "TILE_NO" + "=" + tileNo + " and FOLDER_ID=?", new String[]{String.valueOf(folderId)});

    }

    public int getMaxTileNo() {
        // MAX over an empty table still returns one row, holding NULL, so the cursor always has a
        // first row to read.
        String selectQuery = "SELECT MAX(TILE_NO) FROM CURRENT_THEME";
        int maxTileNo=0;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null){
        cursor.moveToFirst();
        maxTileNo=cursor.getInt(0);
        }
        return maxTileNo;
    }


    /**
     * Adds one top-level tile. For a folder tile it also replaces that folder's stored contents.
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
        // A tile typed "FOLDER" must be a FolderTile, because it is cast below. A tile of that
        // type held in a plain FolderItem throws ClassCastException.
        if(folderItem.getTileType().equals("FOLDER")) {
            hasFolder=true;
            FolderTile folderTile=(FolderTile)folderItem;
            folderId=folderTile.getFolderId();
            values.put("FOLDER_ID", folderTile.getFolderId());
            items=folderTile.getFolderItems();
        }else{
            values.put("FOLDER_ID", folderItem.getFolderId());
        }
        // The parent row goes into CURRENT_THEME before its contents are written to
        // CURRENT_THEME_FOLDER.
        database.insert("CURRENT_THEME", null, values);
        insertFolderTiles(hasFolder,items,folderId);
    }

    public void insertFolderTiles(boolean hasFolder,List<FolderItem> items, String folderId) {
        // When hasFolder is false nothing is touched, so items and folderId may be null in that
        // case.
        if(hasFolder) {
            // This clears the folder's existing child rows first, so calling this again with the
            // same folderId replaces its contents instead of adding duplicates. An empty items
            // list leaves the folder with no rows.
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
                values.put("FOLDER_ID", folderId);
                database.insert("CURRENT_THEME_FOLDER", null, values);
            }
        }
    }


    /**
     * Replaces the whole stored layout with the given tiles and the contents of every folder among
     * them.
     */
    public void saveAllTiles(List<FolderItem> tiles) {
        // Both tables are emptied first, so the list passed in becomes the whole theme. An empty
        // list leaves both tables empty.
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
            if(tiles.get(i).getTileType().equals("FOLDER")) {
                hasFolder=true;
                values.put("FOLDER_ID", ((FolderTile)tiles.get(i)).getFolderId());
            }else{
                values.put("FOLDER_ID", tiles.get(i).getFolderId());
            }
            database.insert("CURRENT_THEME", null, values);
        }
        // Folder contents are written in a second pass, after every top-level row is in place.
        // Each folder's contents then replace only the rows with its own FOLDER_ID.
        if(hasFolder){
        for (int i = 0; i < tiles.size(); i++) {
            if(tiles.get(i).getTileType().equals("FOLDER")) {
            FolderTile folderTile=(FolderTile)tiles.get(i);
            insertFolderTiles(hasFolder,folderTile.getFolderItems(),folderTile.getFolderId());
        }
        }
        }
    }


/**
 * Builds a text file of execSQL insert lines that recreate the current theme under theme number
 * themeNo.
 */
public void exportTheme(int themeNo){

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
    // The first argument asks for DISTINCT, so fully identical rows are written only once.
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
            String name=cursor.getString(10);
            String pkg=cursor.getString(11);
            String iconSize=cursor.getString(12);
            String folderId=cursor.getString(13);
            // Text values are wrapped in single quotes and numbers are written bare. With themeNo
            // 3, every line starts with values(3,'Theme 3',... and a null column comes out as the
            // text 'null'.
            stringBuffer.append("db.execSQL(\"insert into TAB_THEME(THEME_NO, THEME_NAME, TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values("+themeNo+",'Theme "+themeNo+"',"+tileNo+",'"+tileType+"',"+tileX+","+tileY+","+width+","+height+","+hasSetting+","+hasDelete+","+hasExpand+",'"+color+"','"+name+"','"+pkg+"','"+iconSize+"','"+folderId+"')\");");
            stringBuffer.append("\n");
            cursor.moveToNext();
        }
        cursor.close();
    }

    stringBuffer.append("\n\n");
    stringBuffer.append("//TABLE THEME "+themeNo+" FOLDER ENTRY\n");

    String folerColumns[]={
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
    Cursor cursorFolder = database.query(true, "CURRENT_THEME_FOLDER", folerColumns, null, null, null, null, null, null);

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
            String name=cursorFolder.getString(10);
            String pkg=cursorFolder.getString(11);
            String iconSize=cursorFolder.getString(12);
            String folderId=cursorFolder.getString(13);
            // Folder rows carry THEME_NO but no THEME_NAME, unlike the line built for TAB_THEME.
            stringBuffer.append("db.execSQL(\"insert into TAB_THEME_FOLDER(THEME_NO, TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values("+themeNo+","+tileNo+",'"+tileType+"',"+tileX+","+tileY+","+width+","+height+","+hasSetting+","+hasDelete+","+hasExpand+",'"+color+"','"+name+"','"+pkg+"','"+iconSize+"','"+folderId+"')\");");
            stringBuffer.append("\n");
            cursorFolder.moveToNext();
        }

        // the theme config entry and the file are only written when folder tiles exist
        stringBuffer.append("\n\n");
        stringBuffer.append("//TABLE THEME CONFIG "+themeNo+" ENTRY\n");

        // These are the values used when the preference has never been set: icon background
        // #d3d3d3, background #000000, left-aligned text and transparency FF.
        String icBackgroundColor= Launcher.preferences.getString("ICON_BACKGROUND_COLOR","#d3d3d3");
        String backgroundColor= Launcher.preferences.getString("BACKGROUND_COLOR","#000000");
        String textAlign=Launcher.preferences.getString("TEXT_ALIGNMENT","TEXT_ALIGNMENT_LEFT");
        String tileTransparency=Launcher.preferences.getString("ALL_TILE_TRANSPARENCY","FF");
        stringBuffer.append("db.execSQL(\"insert into TAB_THEME_CONFIG(THEME_NO, BACKGROUND, ICON_COLOR, TEXT_ALIGNMENT,COL_ALL_TILE_TRANS ) values("+themeNo+",'"+backgroundColor+"','"+icBackgroundColor+"','"+textAlign+"','"+tileTransparency+"')\");").append("\n");

        // With themeNo 3 the file is named "Theme3" and has no extension. It is placed in the
        // Win_Launcher folder under external storage.
        saveTextFile("Theme"+themeNo,stringBuffer.toString(),"Win_Launcher");
    }

}


public void saveTextFile(String fileName, String fileContent,String folderName) {
    try {

        // mkdirs also creates any missing parent folders. Its result is not checked, so if it
        // fails the FileWriter below throws and the exception is only printed.
        File root = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!root.exists()) {
            root.mkdirs();
        }
        File gpxfile = new File(root, fileName);
        // FileWriter without an append flag truncates, so an earlier export of the same theme
        // number is overwritten.
        FileWriter writer = new FileWriter(gpxfile);
        writer.append(fileContent);
        writer.flush();
        writer.close();
        Log.i("File written",fileName);
        } catch (IOException e) {
        e.printStackTrace();
    }
}



    /**
     * create helper class *
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // Raising this version number makes SQLiteOpenHelper run onUpgrade on devices that
            // already have the database. onCreate runs only when the file does not exist yet.
            super(context, "8-1Enhancement.db", null, 285);
        }

        /**
         * create database
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failing statement skips the ones after it, and the error is only printed, so the
            // helper still treats the database as created.
            try {
                Log.i("create sql tables: ", "create");
                db.execSQL("CREATE TABLE [CURRENT_THEME] ([TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                db.execSQL("CREATE TABLE [CURRENT_THEME_FOLDER] ([TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                // The theme tables repeat the CURRENT_THEME columns with THEME_NO in front, so one
                // database can hold several numbered themes.
                db.execSQL("CREATE TABLE [TAB_THEME] ([THEME_NO] Integer,       [TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                db.execSQL("CREATE TABLE [TAB_THEME_FOLDER] ([THEME_NO] Integer,       [TILE_NO] Integer,       [TILE_TYPE] VARCHAR2(200), [TILE_X] Integer,       [TILE_Y] Integer,       [WIDTH] Integer,       [HEIGHT] Integer,       [HAS_SETTING] Integer,       [HAS_DELETE] Integer,       [HAS_EXPAND] Integer,       [COLOR] VARCHAR2(200), [NAME] VARCHAR2(200), [PKG] VARCHAR2(200), [ICON_SIZE] VARCHAR2(200), [FOLDER_ID] VARCHAR2(200)  );");
                db.execSQL("CREATE TABLE [TAB_THEME_CONFIG] ([THEME_NO] Integer,       [THEME_NAME] VARCHAR2(200), [THEME_DATE] VARCHAR2(200), [THEME_ISLOCKED] Integer, [THEME_RECENTLY_ADDED] Integer, [BACKGROUND] VARCHAR2(200), [ICON_COLOR] VARCHAR2(200), [TEXT_ALIGNMENT] VARCHAR2(200), [COL_ALL_TILE_TRANS] VARCHAR2(200)  );");
                createTables(db);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

    }

}
