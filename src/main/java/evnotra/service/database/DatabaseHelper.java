/*
 * Creates and upgrades the app's ORMLite-backed SQLite database "evnotra.db" at schema version 8
 * and hands out DAOs for its eleven entity tables. onCreate creates each table only if it is
 * absent, so migration steps can call it too. onUpgrade runs DatabaseMigrations one version step
 * at a time inside a single transaction. If any step fails, or the version does not rise, it runs
 * TableDropper.dropAll and then onCreate. Each DAO is looked up lazily and kept in its field.
 */
package evnotra.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import evnotra.common.AppLog;
import evnotra.common.TableDropper;
import evnotra.model.entity.AgeRating;
import evnotra.model.entity.ConfigurationAPI;
import evnotra.model.entity.Dictionary;
import evnotra.model.entity.DownloadItem;
import evnotra.model.entity.Genre;
import evnotra.model.entity.Language;
import evnotra.model.entity.Operator;
import evnotra.model.entity.OperatorParameter;
import evnotra.model.entity.Settings;
import evnotra.model.entity.ToastHistory;
import evnotra.model.entity.Tracking;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String logTag = DatabaseHelper.class.getName();
	/**
	 * Each DAO field starts null and is filled by its getter on the first successful lookup.
	 */
	private Dao<ToastHistory, Integer> toastHistoryDao = null;
	private Dao<ConfigurationAPI, Integer> configurationApiDao = null;
	private Dao<Settings, Integer> settingsDao = null;
	private Dao<Language, Integer> languageDao = null;
	private Dao<AgeRating, Integer> ageRatingDao = null;
	private Dao<Dictionary, Integer> dictionaryDao = null;
	private Dao<Genre, Integer> genreDao = null;
	private Dao<Operator, Integer> operatorDao = null;
	private Dao<OperatorParameter, Integer> operatorParameterDao = null;
	private Dao<DownloadItem, Integer> downloadItemDao = null;
	private Dao<Tracking, Integer> trackingDao = null;

	private Context context;

	public DatabaseHelper(Context context) {
		// A database stored at a lower version makes the framework call onUpgrade with newVersion
		// 8.
		super(context, "evnotra.db", null, 8);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		// createTableIfNotExists leaves existing tables and their rows alone, which lets
		// migrations and recreate call this on a populated database.
		try {
			AppLog.logInfo(logTag, "onCreate");
			TableUtils.createTableIfNotExists(connectionSource, AgeRating.class);
			TableUtils.createTableIfNotExists(connectionSource, ConfigurationAPI.class);
			TableUtils.createTableIfNotExists(connectionSource, Dictionary.class);
			TableUtils.createTableIfNotExists(connectionSource, Genre.class);
			TableUtils.createTableIfNotExists(connectionSource, ToastHistory.class);
			TableUtils.createTableIfNotExists(connectionSource, Language.class);
			TableUtils.createTableIfNotExists(connectionSource, Operator.class);
			TableUtils.createTableIfNotExists(connectionSource, OperatorParameter.class);
			TableUtils.createTableIfNotExists(connectionSource, Settings.class);
			TableUtils.createTableIfNotExists(connectionSource, DownloadItem.class);
			TableUtils.createTableIfNotExists(connectionSource, Tracking.class);


		} catch (SQLException e) {
			// An SQLException is rethrown unchecked; inside a migration step that RuntimeException
			// is caught and counts as a failed step.
			AppLog.logErrorWithCause(logTag, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
		AppLog.logInfo(logTag, "onUpgrade");
		// Example: from 5 to 8 the loop calls migrate with 5, 6 and 7, and each step's result
		// decides whether the next one runs.
		if (newVersion > oldVersion) {
			// All steps share one transaction, so when one fails, endTransaction without
			// setTransactionSuccessful rolls back the earlier steps as well.
			database.beginTransaction();

			boolean success = true;
			for (int version = oldVersion; version < newVersion; version++) {
				success = DatabaseMigrations.migrate(this, database, source, version);
				if (!success) {
					break;
				}
			}

			if (success) {
				database.setTransactionSuccessful();
			}
			database.endTransaction();

			// After a rollback the schema is rebuilt: recreate calls TableDropper.dropAll and then
			// onCreate.
			if (!success) {
				recreate(database);
			}
		} else {
			// A newVersion that is not above oldVersion goes straight to recreate without trying
			// any migration.
			recreate(database);
		}
	}

	/**
	 * Returns null if getDao throws; the field stays null, so the next call tries again. All the
	 * getters below follow this pattern.
	 */
	public final Dao<ToastHistory, Integer> getToastHistoryDao() {
		if (null == toastHistoryDao) {
			try {
				toastHistoryDao = getDao(ToastHistory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return toastHistoryDao;
	}

	public final Dao<ConfigurationAPI, Integer> getConfigurationApiDao() {
		if (null == configurationApiDao) {
			try {
				configurationApiDao = getDao(ConfigurationAPI.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return configurationApiDao;
	}

	public final Dao<Settings, Integer> getSettingsDao() {
		if (null == settingsDao) {
			try {
				settingsDao = getDao(Settings.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return settingsDao;
	}

	public final Dao<Language, Integer> getLanguageDao() {
		if (null == languageDao) {
			try {
				languageDao = getDao(Language.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return languageDao;
	}

	public final Dao<AgeRating, Integer> getAgeRatingDao() {
		if (null == ageRatingDao) {
			try {
				ageRatingDao = getDao(AgeRating.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ageRatingDao;
	}

	public final Dao<Dictionary, Integer> getDictionaryDao() {
		if (null == dictionaryDao) {
			try {
				dictionaryDao = getDao(Dictionary.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dictionaryDao;
	}

	public final Dao<Genre, Integer> getGenreDao() {
		if (null == genreDao) {
			try {
				genreDao = getDao(Genre.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return genreDao;
	}

	public final Dao<Operator, Integer> getOperatorDao() {
		if (null == operatorDao) {
			try {
				operatorDao = getDao(Operator.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return operatorDao;
	}

	public final Dao<OperatorParameter, Integer> getOperatorParameterDao() {
		if (null == operatorParameterDao) {
			try {
				operatorParameterDao = getDao(OperatorParameter.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return operatorParameterDao;
	}

	public final Dao<Tracking, Integer> getTrackingDao() {
		if (trackingDao == null) {
			try {
				trackingDao = getDao(Tracking.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return trackingDao;
	}

	public final Dao<DownloadItem, Integer> getDownloadItemDao() {
		if (null == downloadItemDao) {
			try {
				downloadItemDao = getDao(DownloadItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return downloadItemDao;
	}

	/**
	 * Called by onUpgrade after a failed migration or when the version does not rise.
	 */
	private void recreate(SQLiteDatabase db) {
		TableDropper.dropAll(db);
		onCreate(db);
	}
}
