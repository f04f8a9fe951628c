/*
 * Room database implementation that creates, checks, empties and drops twelve SQLite tables and
 * hands out one data-access object per DAO type. Room calls createOpenHelper once. The
 * RoomOpenHelper it builds runs the inner delegate: createAllTables on a new file,
 * onValidateSchema after a migration, dropAllTables on a destructive migration, and onOpen every
 * time a connection opens. onOpen stores the database and starts the invalidation tracker, which
 * watches the same twelve tables listed in createInvalidationTracker. Each DAO getter builds its
 * implementation lazily with this database as its argument and caches it in a volatile field, so
 * all callers share one instance.
 */
package org.dalvolor.b2.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;


import app.bookmark.dao.BookmarkDao;
import app.bookmark.dao.BookmarkDaoImpl;
import dao.DownloadDaoImpl;
import app.bookmark.dao.FileStore;
import app.bookmark.dao.FilterDao;
import app.bookmark.dao.FilterDaoImpl;
import app.bookmark.dao.FolderDao;
import dao.FolderDaoImpl;
import app.bookmark.dao.HistoryDao;
import app.bookmark.dao.HistoryRepository;
import app.bookmark.dao.HomeDao;
import app.bookmark.dao.KeywordDao;
import app.bookmark.dao.PlayRecordDao;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.bookmark.dao.SearchEngineDao;
import dao.SearchEngineDaoImpl;
import app.bookmark.dao.UserScriptDao;
import dao.UserScriptDaoImpl;
import app.bookmark.dao.VideoInfoDaoImpl;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.dao.WebPasswordDaoImpl;
import app.bookmark.dao.WebSetupDao;
import app.bookmark.dao.WebSetupDaoImpl;

/**
 * Concrete AppDatabase that Room instantiates; every table name appears in five places (create,
 * validate, drop, delete, tracker), and a new table must be added to all five.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Constant fixed at 0 in the static initializer below; nothing else in this class reads it.
   */
  public static final int DEFAULT_VALUE;

  /**
   * Cache for getBookmarkDao; volatile so the unlocked first read in the getter sees a fully
   * constructed object published by another thread.
   */
  public volatile BookmarkDao bookmarkDao;

  /**
   * Cache for getDownloadDao, holding a FolderDaoImpl once first requested; guarded the same
   * double-checked way as every other DAO field here.
   */
  public volatile FolderDao historyDao;

  /**
   * Cache for getRuleDao, holding a RuleDaoImpl after the first call.
   */
  public volatile RuleDao speedDialDao;

  /**
   * Cache for getSearchDao, holding a FilterDaoImpl after the first call.
   */
  public volatile FilterDao downloadDao;

  /**
   * Cache for getHistoryDao, holding a DownloadDaoImpl after the first call.
   */
  public volatile HistoryRepository scriptDao;

  /**
   * Cache for getVideoDao, holding a UserScriptDaoImpl after the first call.
   */
  public volatile UserScriptDao filterRuleDao;

  /**
   * Cache for getSetupDao, holding a HistoryDao after the first call.
   */
  public volatile KeywordDao webSetupDao;

  /**
   * Cache for getHistoryEntryDao, holding a FileStore after the first call.
   */
  public volatile HomeDao webPasswordDao;

  /**
   * Cache for getJavascriptDao, holding a SearchEngineDaoImpl after the first call.
   */
  public volatile SearchEngineDao searchesDao;

  /**
   * Cache for getCookieDao, holding a VideoInfoDaoImpl after the first call.
   */
  public volatile PlayRecordDao playRecordDao;

  /**
   * Cache for getWebSetupDao, holding a WebSetupDaoImpl after the first call.
   */
  public volatile WebSetupDao videoInfoDao;

  /**
   * Cache for getWebPasswordDao, holding a WebPasswordDaoImpl after the first call.
   */
  public volatile WebPasswordDao filterSubscribeDao;

  static {
    DEFAULT_VALUE = 0;
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 7 passed to the delegate is the schema version Room compares with the file's stored
    // version to decide between create, migrate or destructive reset; the two hash strings at the
    // end are the identity hash and the legacy hash RoomOpenHelper checks against
    // room_master_table on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Called only for a brand-new database file; each statement uses IF NOT EXISTS, so
      // re-running it over existing tables changes nothing.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Schema statements run directly on the underlying framework database
        final SupportSQLiteDatabase frameworkDb = db;
        // The column names, types, NOT NULL flags and primary key here must agree exactly with the
        // bookmark entry built in onValidateSchema, or the next post-migration validation fails.
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`title` TEXT, `url` TEXT, `icon` TEXT, `time` INTEGER, `type` INTEGER NOT NULL, `parent` TEXT, `ordinal` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `isSelected` INTEGER NOT NULL)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `history` (`title` TEXT, `url` TEXT, `icon` TEXT, `time` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `speed_dial` (`title` TEXT, `url` TEXT, `icon` TEXT, `ordinal` INTEGER, `type` INTEGER NOT NULL, `parent` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Unlike bookmark and history, download2 declares url, filename and path NOT NULL, so
        // inserting a row with any of them null fails at the SQLite level.
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `download2` (`url` TEXT NOT NULL, `filename` TEXT NOT NULL, `path` TEXT NOT NULL, `time` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `javascript2` (`title` TEXT, `domain` TEXT, `code` TEXT, `enabled` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `user_agent` (`type` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `selected` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Five of the seven web_setup2 columns are NOT NULL integers, so every row must carry a
        // value for each flag and uaChoice.
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `web_setup2` (`url` TEXT, `javascript` INTEGER NOT NULL, `cookies` INTEGER NOT NULL, `image` INTEGER NOT NULL, `uaChoice` INTEGER NOT NULL, `popup` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `web_password` (`url` TEXT, `username` TEXT, `password` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `searches` (`title` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `filter_rule` (`url` TEXT, `checked` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `filter_subscribe` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `video_info` (`url` TEXT NOT NULL, `position` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // room_master_table is Room's bookkeeping table; it holds a single row whose identity_hash
        // RoomOpenHelper reads back on every open.
        frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row at the fixed id; the stored hash must equal the
        // identity hash passed to the RoomOpenHelper constructor, otherwise opening the file fails
        // with an identity mismatch.
        frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2cee37ebb30cb339007a620ffc9fa9b8')");
      }

      // Run after migrations have been applied; it rebuilds the expected shape of each table and
      // compares it with what the file actually contains, stopping at the first table that
      // differs.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each Column takes name, SQL type, notNull, primary-key position (0 means not part of the
        // key), default value and a source flag; the map's initial capacity equals the table's
        // column count.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(9);
        _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        // type and isSelected are the only NOT NULL columns in bookmark, matching the CREATE
        // statement above.
        _columnsBookmark.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBookmark.put("parent", new TableInfo.Column("parent", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("ordinal", new TableInfo.Column("ordinal", "INTEGER", false, 0, null, 1));
        // id is reported with notNull false and key position 1 because an INTEGER PRIMARY KEY
        // declared without NOT NULL reads back from SQLite as nullable.
        _columnsBookmark.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsBookmark.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        // Empty foreign-key and index sets mean the existing table must also have none for equals
        // to succeed.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        // Reads the live table's columns, foreign keys and indices from the open file, so this
        // comparison reflects the real schema rather than the entity definitions.
        final TableInfo _existingBookmark = TableInfo.read(db, "bookmark");
        // Example: if a migration recreated bookmark with `type INTEGER` lacking NOT NULL, the
        // read column has notNull false against the expected true, equals fails, and the message
        // starting with the table and entity names is returned.
        if (!_infoBookmark.equals(_existingBookmark)) {
          // A false result makes Room throw with this text, so the app stops instead of running
          // DAOs against a schema they don't match.
          return new RoomOpenHelper.ValidationResult(false, "bookmark(org.dalvolor.b2.database.entity.Bookmark).\n"
              + " Expected:\n" + _infoBookmark + "\n"
              + " Found:\n" + _existingBookmark);
        }
        // history has no NOT NULL columns apart from the implicit key; five entries match its five
        // CREATE columns.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsHistory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsHistory.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(org.dalvolor.b2.database.entity.History).\n"
              + " Expected:\n" + _infoHistory + "\n"
              + " Found:\n" + _existingHistory);
        }
        // speed_dial mirrors bookmark minus time and isSelected; only type is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSpeedDial = new HashMap<String, TableInfo.Column>(7);
        _columnsSpeedDial.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("ordinal", new TableInfo.Column("ordinal", "INTEGER", false, 0, null, 1));
        _columnsSpeedDial.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSpeedDial.put("parent", new TableInfo.Column("parent", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeedDial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpeedDial = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeedDial = new TableInfo("speed_dial", _columnsSpeedDial, _foreignKeysSpeedDial, _indicesSpeedDial);
        final TableInfo _existingSpeedDial = TableInfo.read(db, "speed_dial");
        if (!_infoSpeedDial.equals(_existingSpeedDial)) {
          return new RoomOpenHelper.ValidationResult(false, "speed_dial(org.dalvolor.b2.database.entity.SpeedDial).\n"
              + " Expected:\n" + _infoSpeedDial + "\n"
              + " Found:\n" + _existingSpeedDial);
        }
        // Three TEXT columns are marked notNull true here, matching the NOT NULL declarations in
        // download2's CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDownload = new HashMap<String, TableInfo.Column>(5);
        _columnsDownload.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsDownload.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, 1));
        _columnsDownload.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        _columnsDownload.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsDownload.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownload = new TableInfo("download2", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final TableInfo _existingDownload = TableInfo.read(db, "download2");
        if (!_infoDownload.equals(_existingDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "download2(org.dalvolor.b2.database.entity.Download).\n"
              + " Expected:\n" + _infoDownload + "\n"
              + " Found:\n" + _existingDownload);
        }
        // javascript2 requires only enabled; title, domain and code may be null.
        final HashMap<String, TableInfo.Column> _columnsJavascript = new HashMap<String, TableInfo.Column>(5);
        _columnsJavascript.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsJavascript.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, 1));
        _columnsJavascript.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsJavascript.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsJavascript.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJavascript = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJavascript = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJavascript = new TableInfo("javascript2", _columnsJavascript, _foreignKeysJavascript, _indicesJavascript);
        final TableInfo _existingJavascript = TableInfo.read(db, "javascript2");
        if (!_infoJavascript.equals(_existingJavascript)) {
          return new RoomOpenHelper.ValidationResult(false, "javascript2(org.dalvolor.b2.database.entity.Script).\n"
              + " Expected:\n" + _infoJavascript + "\n"
              + " Found:\n" + _existingJavascript);
        }
        // Both integer columns, type and selected, are NOT NULL in user_agent.
        final HashMap<String, TableInfo.Column> _columnsUserAgent = new HashMap<String, TableInfo.Column>(5);
        _columnsUserAgent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsUserAgent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsUserAgent.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsUserAgent.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        _columnsUserAgent.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAgent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAgent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAgent = new TableInfo("user_agent", _columnsUserAgent, _foreignKeysUserAgent, _indicesUserAgent);
        final TableInfo _existingUserAgent = TableInfo.read(db, "user_agent");
        if (!_infoUserAgent.equals(_existingUserAgent)) {
          return new RoomOpenHelper.ValidationResult(false, "user_agent(org.dalvolor.b2.database.entity.UserAgent).\n"
              + " Expected:\n" + _infoUserAgent + "\n"
              + " Found:\n" + _existingUserAgent);
        }
        // Seven entries, of which the five integer flags and choices are notNull true, matching
        // web_setup2's CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWebSetup = new HashMap<String, TableInfo.Column>(7);
        _columnsWebSetup.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsWebSetup.put("javascript", new TableInfo.Column("javascript", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("cookies", new TableInfo.Column("cookies", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("image", new TableInfo.Column("image", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("uaChoice", new TableInfo.Column("uaChoice", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("popup", new TableInfo.Column("popup", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebSetup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebSetup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebSetup = new TableInfo("web_setup2", _columnsWebSetup, _foreignKeysWebSetup, _indicesWebSetup);
        final TableInfo _existingWebSetup = TableInfo.read(db, "web_setup2");
        if (!_infoWebSetup.equals(_existingWebSetup)) {
          return new RoomOpenHelper.ValidationResult(false, "web_setup2(org.dalvolor.b2.database.entity.WebSetup).\n"
              + " Expected:\n" + _infoWebSetup + "\n"
              + " Found:\n" + _existingWebSetup);
        }
        // web_password stores all three text columns as nullable.
        final HashMap<String, TableInfo.Column> _columnsWebPassword = new HashMap<String, TableInfo.Column>(4);
        _columnsWebPassword.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsWebPassword.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsWebPassword.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsWebPassword.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebPassword = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebPassword = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebPassword = new TableInfo("web_password", _columnsWebPassword, _foreignKeysWebPassword, _indicesWebPassword);
        final TableInfo _existingWebPassword = TableInfo.read(db, "web_password");
        if (!_infoWebPassword.equals(_existingWebPassword)) {
          return new RoomOpenHelper.ValidationResult(false, "web_password(org.dalvolor.b2.database.entity.WebPassword).\n"
              + " Expected:\n" + _infoWebPassword + "\n"
              + " Found:\n" + _existingWebPassword);
        }
        // searches has just two columns, and title is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSearches = new HashMap<String, TableInfo.Column>(2);
        _columnsSearches.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsSearches.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearches = new TableInfo("searches", _columnsSearches, _foreignKeysSearches, _indicesSearches);
        final TableInfo _existingSearches = TableInfo.read(db, "searches");
        if (!_infoSearches.equals(_existingSearches)) {
          return new RoomOpenHelper.ValidationResult(false, "searches(org.dalvolor.b2.database.entity.Searches).\n"
              + " Expected:\n" + _infoSearches + "\n"
              + " Found:\n" + _existingSearches);
        }
        // filter_rule requires checked; url may be null.
        final HashMap<String, TableInfo.Column> _columnsFilterRule = new HashMap<String, TableInfo.Column>(3);
        _columnsFilterRule.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsFilterRule.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
        _columnsFilterRule.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterRule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterRule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterRule = new TableInfo("filter_rule", _columnsFilterRule, _foreignKeysFilterRule, _indicesFilterRule);
        final TableInfo _existingFilterRule = TableInfo.read(db, "filter_rule");
        if (!_infoFilterRule.equals(_existingFilterRule)) {
          return new RoomOpenHelper.ValidationResult(false, "filter_rule(org.dalvolor.b2.database.entity.FilterRule).\n"
              + " Expected:\n" + _infoFilterRule + "\n"
              + " Found:\n" + _existingFilterRule);
        }
        // All three data columns of filter_subscribe are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsFilterSubscribe = new HashMap<String, TableInfo.Column>(4);
        _columnsFilterSubscribe.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsFilterSubscribe.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsFilterSubscribe.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsFilterSubscribe.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterSubscribe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterSubscribe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterSubscribe = new TableInfo("filter_subscribe", _columnsFilterSubscribe, _foreignKeysFilterSubscribe, _indicesFilterSubscribe);
        final TableInfo _existingFilterSubscribe = TableInfo.read(db, "filter_subscribe");
        if (!_infoFilterSubscribe.equals(_existingFilterSubscribe)) {
          return new RoomOpenHelper.ValidationResult(false, "filter_subscribe(org.dalvolor.b2.database.entity.FilterSubscribe).\n"
              + " Expected:\n" + _infoFilterSubscribe + "\n"
              + " Found:\n" + _existingFilterSubscribe);
        }
        // video_info requires both url and position.
        final HashMap<String, TableInfo.Column> _columnsVideoInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsVideoInfo.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsVideoInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoInfo = new TableInfo("video_info", _columnsVideoInfo, _foreignKeysVideoInfo, _indicesVideoInfo);
        final TableInfo _existingVideoInfo = TableInfo.read(db, "video_info");
        if (!_infoVideoInfo.equals(_existingVideoInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "video_info(org.dalvolor.b2.database.entity.VideoInfo).\n"
              + " Expected:\n" + _infoVideoInfo + "\n"
              + " Found:\n" + _existingVideoInfo);
        }
        // Reached only when all twelve tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }


      // Used when a migration path is missing and destructive fallback is enabled; tables are
      // dropped here and recreated by createAllTables afterwards.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        db.execSQL("DROP TABLE IF EXISTS `history`");
        db.execSQL("DROP TABLE IF EXISTS `speed_dial`");
        db.execSQL("DROP TABLE IF EXISTS `download2`");
        db.execSQL("DROP TABLE IF EXISTS `javascript2`");
        db.execSQL("DROP TABLE IF EXISTS `user_agent`");
        db.execSQL("DROP TABLE IF EXISTS `web_setup2`");
        db.execSQL("DROP TABLE IF EXISTS `web_password`");
        db.execSQL("DROP TABLE IF EXISTS `searches`");
        db.execSQL("DROP TABLE IF EXISTS `filter_rule`");
        db.execSQL("DROP TABLE IF EXISTS `filter_subscribe`");
        db.execSQL("DROP TABLE IF EXISTS `video_info`");
        // mCallbacks is null when no callbacks were registered on the builder, hence the guard;
        // each registered callback is told the data was wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once, right after createAllTables on a new file: this is where SeedDataMigration
      // writes the seed rows.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Forwards creation to every callback registered on the builder, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migrate step.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database reference must be stored before the tracker is initialised, since the
        // tracker works on this same connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        // Callbacks see the database only after the tracker is ready, so writes they make can
        // already be observed.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations run so migration SQL can alter
      // tables without them firing.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty: nothing is recreated after a migration.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }
    }, "2cee37ebb30cb339007a620ffc9fa9b8", "76a6964840dc8ebe1eaec3491dafa597");
    // Context and name come from the builder configuration; a null name lets the factory create an
    // in-memory database.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Fails fast before any helper is built when no context was supplied.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Wires the RoomOpenHelper above in as the callback, so the factory's helper drives create,
    // upgrade, downgrade and open through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Empties the twelve app tables in one transaction, then checkpoints and vacuums the file
   * outside the transaction, as Room's generated code does.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because deleting and vacuuming can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deletes run inside one transaction so either every table is emptied or, on failure, none
    // are.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `speed_dial`");
      _db.execSQL("DELETE FROM `download2`");
      _db.execSQL("DELETE FROM `javascript2`");
      _db.execSQL("DELETE FROM `user_agent`");
      _db.execSQL("DELETE FROM `web_setup2`");
      _db.execSQL("DELETE FROM `web_password`");
      _db.execSQL("DELETE FROM `searches`");
      _db.execSQL("DELETE FROM `filter_rule`");
      _db.execSQL("DELETE FROM `filter_subscribe`");
      _db.execSQL("DELETE FROM `video_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs whether or not the deletes succeeded, because it sits in finally;
      // closing the returned cursor releases it right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller already held an outer transaction,
      // endTransaction leaves it open and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Built once by Room; the tracker records writes to the listed tables so observers of those
   * tables are notified.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmark","history","speed_dial","download2","javascript2","user_agent","web_setup2","web_password","searches","filter_rule","filter_subscribe","video_info");
  }

  /**
   * Double-checked locking: the first null check avoids the lock once the DAO exists, the second,
   * under the lock, stops two racing threads from each building one; for example, if two threads
   * both see null, the second to enter finds the field set and returns the first thread's object.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        if(bookmarkDao == null) {
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  /**
   * Same lazy pattern as getBookmarkDao; the returned FolderDao lives for as long as this database
   * instance.
   */
  @Override
  public FolderDao getDownloadDao() {
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new FolderDaoImpl(this);
        }
        return historyDao;
      }
    }
  }

  /**
   * Same lazy pattern; builds a RuleDaoImpl at most once.
   */
  @Override
  public RuleDao getRuleDao() {
    if (speedDialDao != null) {
      return speedDialDao;
    } else {
      synchronized(this) {
        if(speedDialDao == null) {
          speedDialDao = new RuleDaoImpl(this);
        }
        return speedDialDao;
      }
    }
  }

  /**
   * Same lazy pattern; builds a FilterDaoImpl at most once.
   */
  @Override
  public FilterDao getSearchDao() {
    if (downloadDao != null) {
      return downloadDao;
    } else {
      synchronized(this) {
        if(downloadDao == null) {
          downloadDao = new FilterDaoImpl(this);
        }
        return downloadDao;
      }
    }
  }

  /**
   * Same lazy pattern; the HistoryRepository returned is a DownloadDaoImpl built at most once.
   */
  @Override
  public HistoryRepository getHistoryDao() {
    if (scriptDao != null) {
      return scriptDao;
    } else {
      synchronized(this) {
        if(scriptDao == null) {
          scriptDao = new DownloadDaoImpl(this);
        }
        return scriptDao;
      }
    }
  }

  /**
   * Same lazy pattern; builds a UserScriptDaoImpl at most once.
   */
  @Override
  public UserScriptDao getVideoDao() {
    if (filterRuleDao != null) {
      return filterRuleDao;
    } else {
      synchronized(this) {
        if(filterRuleDao == null) {
          filterRuleDao = new UserScriptDaoImpl(this);
        }
        return filterRuleDao;
      }
    }
  }

  /**
   * Same lazy pattern; the KeywordDao returned is a HistoryDao built with this database.
   */
  @Override
  public KeywordDao getSetupDao() {
    if (webSetupDao != null) {
      return webSetupDao;
    } else {
      synchronized(this) {
        if(webSetupDao == null) {
          webSetupDao = new HistoryDao(this);
        }
        return webSetupDao;
      }
    }
  }

  /**
   * Same lazy pattern; the HomeDao returned is a FileStore built with this database.
   */
  @Override
  public HomeDao getHistoryEntryDao() {
    if (webPasswordDao != null) {
      return webPasswordDao;
    } else {
      synchronized(this) {
        if(webPasswordDao == null) {
          webPasswordDao = new FileStore(this);
        }
        return webPasswordDao;
      }
    }
  }

  /**
   * Same lazy pattern; builds a SearchEngineDaoImpl at most once.
   */
  @Override
  public SearchEngineDao getJavascriptDao() {
    if (searchesDao != null) {
      return searchesDao;
    } else {
      synchronized(this) {
        if(searchesDao == null) {
          searchesDao = new SearchEngineDaoImpl(this);
        }
        return searchesDao;
      }
    }
  }

  /**
   * Same lazy pattern; the PlayRecordDao returned is a VideoInfoDaoImpl built at most once.
   */
  @Override
  public PlayRecordDao getCookieDao() {
    if (playRecordDao != null) {
      return playRecordDao;
    } else {
      synchronized(this) {
        if(playRecordDao == null) {
          playRecordDao = new VideoInfoDaoImpl(this);
        }
        return playRecordDao;
      }
    }
  }

  /**
   * Same lazy pattern; builds a WebPasswordDaoImpl at most once.
   */
  @Override
  public WebPasswordDao getWebPasswordDao() {
    if (filterSubscribeDao != null) {
      return filterSubscribeDao;
    } else {
      synchronized(this) {
        if(filterSubscribeDao == null) {
          filterSubscribeDao = new WebPasswordDaoImpl(this);
        }
        return filterSubscribeDao;
      }
    }
  }

  /**
   * Same lazy pattern; builds a WebSetupDaoImpl at most once and returns it on every later call.
   */
  @Override
  public WebSetupDao getWebSetupDao() {
    if (videoInfoDao != null) {
      return videoInfoDao;
    } else {
      synchronized(this) {
        if(videoInfoDao == null) {
          videoInfoDao = new WebSetupDaoImpl(this);
        }
        return videoInfoDao;
      }
    }
  }
}
