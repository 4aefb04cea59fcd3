/*
 * Builds a DatabaseHelper per construction; the public static instance field is not set here.
 */
package evnotra.service.database;

import android.content.Context;

public final class DatabaseManager {

    public static DatabaseManager instance;

    public DatabaseHelper helper;

    public DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }
}
