/*
 * Maps each schema version step to the SQL that creates missing tables or adds columns to Settings
 * and Operator, and reports whether the step succeeded. DatabaseHelper.onUpgrade calls migrate
 * once per version, from the old one upward, and stops at the first false. Each step catches every
 * exception, logs its message and returns false instead of throwing.
 */
package evnotra.service.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import evnotra.common.AppLog;

public final class DatabaseMigrations {

	private static final String logTag = DatabaseHelper.class.getName();

	/**
	 * A step from version v runs case v, so an upgrade from 2 first runs the case 2 method. A
	 * version without a case, such as 0 or 8, returns false, and onUpgrade then rolls back and
	 * rebuilds.
	 */
	public static boolean migrate(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource source, int version) {
		boolean success = false;

		switch (version) {
			case 1:
				success = migrateToVersion1(databaseHelper, database, source);
				break;
			case 2:
				success = migrateToVersion2(databaseHelper, database, source);
				break;
			case 3:
				success = migrateToVersion3(databaseHelper);
				break;
			case 4:
				success = migrateToVersion4(databaseHelper);
				break;
			case 5:
				success = migrateToVersion5(databaseHelper);
				break;
			case 6:
				success = migrateToVersion6(databaseHelper);
				break;
			case 7:
				success = migrateToVersion7(databaseHelper);
				break;
			default:
				break;
		}

		return success;
	}

	private static boolean migrateToVersion1(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource source) {
		boolean success = true;

		try {
			// onCreate only adds missing tables, and the ALTERs then add columns. If SQLite
			// rejects an ALTER, for example for a column that already exists, the step returns
			// false.
			databaseHelper.onCreate(database, source);
			databaseHelper.getOperatorDao().executeRaw("ALTER TABLE `Operator` ADD COLUMN DownloadSupport INTEGER;");
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN GoogleAppId TEXT;");
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN GoogleTrackCode TEXT;");
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}

		return success;
	}

	private static boolean migrateToVersion2(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource source) {
		boolean success = true;

		try {
			// Only adds missing tables; no columns change.
			databaseHelper.onCreate(database, source);
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}

		return success;
	}

	private static boolean migrateToVersion3(DatabaseHelper databaseHelper) {
		boolean success = true;

		try {
			// The two statements run in order; if the second throws, the first is rolled back with
			// onUpgrade's shared transaction.
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN PushNotificationDeregisterUrl TEXT;");
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN PushNotificationRegisterUrl TEXT;");
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}
		return success;
	}

	private static boolean migrateToVersion4(DatabaseHelper databaseHelper) {
		boolean success = true;

		try {
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN GoogleSenderId TEXT;");
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}
		return success;
	}

	private static boolean migrateToVersion5(DatabaseHelper databaseHelper) {
		boolean success = true;

		try {
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN ChromecastAppId TEXT;");
			// Stored as INTEGER, like DownloadSupport on Operator.
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN AllowChromecast INTEGER;");
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}

		return success;

	}

	private static boolean migrateToVersion6(DatabaseHelper databaseHelper) {
		boolean success = true;

		try {
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN AndroidBaseUrl TEXT;");
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}
		return success;
	}

	private static boolean migrateToVersion7(DatabaseHelper databaseHelper) {
		boolean success = true;

		try {
			databaseHelper.getSettingsDao().executeRaw("ALTER TABLE `Settings` ADD COLUMN PushNotificationTrackUrl TEXT;");
		} catch (Exception e) {
			AppLog.logError(logTag, e.getMessage());
			success = false;
		}
		return success;
	}
}
