/*
 * Lists the user tables from sqlite_master and closes the cursor, and only then drops the tables
 * one by one.
 */
package evnotra.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the tables of a database.
 */
public final class TableDropper
{
    private TableDropper()
    {
    }

    /**
     * Drops every table of the database except SQLite's and Android's own.
     */
    public static void dropAll(final SQLiteDatabase db)
    {
        final List<String> tables = new ArrayList<String>();
        // The filters are bound arguments. The type filter leaves out indexes, views and triggers.
        // In LIKE, "%" matches any run of characters and "_" matches any one character.
        final Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ?",
                new String[] { "table", "sqlite_%", "android_metadata" });
        try
        {
            while (cursor.moveToNext())
            {
                tables.add(cursor.getString(0));
            }
        }
        finally
        {
            cursor.close();
        }
        for (String table : tables)
        {
            // The name is quoted, with inner quotes doubled, so a name holding a space or a quote
            // still forms one identifier. Dropping a table also removes its indexes and triggers.
            db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
    }
}
