package org.dalvolor.b2.database;

import android.content.Context;

import j1.i_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import l1.c_2;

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

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Assigned in the static block rather than at the declaration, so it is not a compile-time
   * constant. Other classes read it at run time instead of inlining the 0.
   */
  public static final int DEFAULT_VALUE;

  /**
   * Each DAO field is volatile so that a thread reading it outside the lock in its getter sees a
   * fully constructed object, not a reference published before its constructor finished.
   */
  public volatile BookmarkDao bookmarkDao;

  public volatile FolderDao historyDao;

  public volatile RuleDao speedDialDao;

  public volatile FilterDao downloadDao;

  public volatile HistoryRepository scriptDao;

  public volatile UserScriptDao filterRuleDao;

  public volatile KeywordDao webSetupDao;

  public volatile HomeDao webPasswordDao;

  public volatile SearchEngineDao searchesDao;

  public volatile PlayRecordDao playRecordDao;

  public volatile WebSetupDao videoInfoDao;

  public volatile WebPasswordDao filterSubscribeDao;

  static {
    DEFAULT_VALUE = 0;
  }

  @Override
  public n1.b_2 e(final j1.a_2 configuration) {
    // The first string after the callback must stay identical to the identity hash written into
    // room_master_table below. A schema change that updates one but not the other leaves the two
    // out of step.
    final i_2 _openCallback = new i_2(configuration, new i_2.a_2(7) {
      @Override
      public void a(final n1.a_2 db) {
        // Schema statements run directly on the underlying framework database
        final o1.a_2 frameworkDb = (o1.a_2) db;
        // IF NOT EXISTS makes this block safe to run again on a file that already has the tables.
        // It never alters an existing table, so a changed column list here does not reach old
        // files; the check in b() catches the difference instead.
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`title` TEXT, `url` TEXT, `icon` TEXT, `time` INTEGER, `type` INTEGER NOT NULL, `parent` TEXT, `ordinal` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `isSelected` INTEGER NOT NULL)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `history` (`title` TEXT, `url` TEXT, `icon` TEXT, `time` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `speed_dial` (`title` TEXT, `url` TEXT, `icon` TEXT, `ordinal` INTEGER, `type` INTEGER NOT NULL, `parent` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `download2` (`url` TEXT NOT NULL, `filename` TEXT NOT NULL, `path` TEXT NOT NULL, `time` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `javascript2` (`title` TEXT, `domain` TEXT, `code` TEXT, `enabled` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `user_agent` (`type` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `selected` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `web_setup2` (`url` TEXT, `javascript` INTEGER NOT NULL, `cookies` INTEGER NOT NULL, `image` INTEGER NOT NULL, `uaChoice` INTEGER NOT NULL, `popup` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `web_password` (`url` TEXT, `username` TEXT, `password` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `searches` (`title` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `filter_rule` (`url` TEXT, `checked` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `filter_subscribe` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `video_info` (`url` TEXT NOT NULL, `position` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Created after the twelve app tables so the hash row below has a table to go into.
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Always writes row 42, and INSERT OR REPLACE overwrites it on each run, so the table
        // holds one hash row at most. The hash literal must equal the first string passed to the
        // callback constructor.
        frameworkDb.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2cee37ebb30cb339007a620ffc9fa9b8')");
      }

      // Compares each of the twelve tables, in creation order, with what the file actually holds.
      // It returns at the first mismatch, so a later table with its own mismatch is not reported
      // until the earlier one is resolved.
      @Override
      public i_2.b_2 b(final n1.a_2 db) {
        // Each entry mirrors a column of the bookmark DDL above. The boolean is true exactly for
        // the NOT NULL columns (type, isSelected), and the following number is 1 only for id, the
        // AUTOINCREMENT primary key. Editing the DDL without editing these entries makes every
        // open fail this check.
        final HashMap<String, c_2.a_2> _columnsBookmark = new HashMap<String, c_2.a_2>(9);
        _columnsBookmark.put("title", new c_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("icon", new c_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("time", new c_2.a_2("time", "INTEGER", false, 0, null, 1));
        _columnsBookmark.put("type", new c_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsBookmark.put("parent", new c_2.a_2("parent", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("ordinal", new c_2.a_2("ordinal", "INTEGER", false, 0, null, 1));
        _columnsBookmark.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsBookmark.put("isSelected", new c_2.a_2("isSelected", "INTEGER", true, 0, null, 1));
        // Empty because the DDL declares no foreign keys or indices. Adding either to a CREATE
        // TABLE requires a matching entry here, or equals below reports a mismatch.
        final HashSet<c_2.b_2> _foreignKeysBookmark = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesBookmark = new HashSet<c_2.d_2>(0);
        final c_2 _infoBookmark = new c_2("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        // The description read from the file is compared as a whole, so a column the file has but
        // the map lacks fails the check just as a missing one does.
        final c_2 _existingBookmark = c_2.a(db, "bookmark");
        // Only equals decides the outcome. The failure text names the table and its entity class
        // and prints both descriptions, so the differing column can be read from the message.
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new i_2.b_2(false, "bookmark(org.dalvolor.b2.database.entity.Bookmark).\n"
              + " Expected:\n" + _infoBookmark + "\n"
              + " Found:\n" + _existingBookmark);
        }
        final HashMap<String, c_2.a_2> _columnsHistory = new HashMap<String, c_2.a_2>(5);
        _columnsHistory.put("title", new c_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsHistory.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsHistory.put("icon", new c_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsHistory.put("time", new c_2.a_2("time", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysHistory = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesHistory = new HashSet<c_2.d_2>(0);
        final c_2 _infoHistory = new c_2("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final c_2 _existingHistory = c_2.a(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new i_2.b_2(false, "history(org.dalvolor.b2.database.entity.History).\n"
              + " Expected:\n" + _infoHistory + "\n"
              + " Found:\n" + _existingHistory);
        }
        final HashMap<String, c_2.a_2> _columnsSpeedDial = new HashMap<String, c_2.a_2>(7);
        _columnsSpeedDial.put("title", new c_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("icon", new c_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("ordinal", new c_2.a_2("ordinal", "INTEGER", false, 0, null, 1));
        _columnsSpeedDial.put("type", new c_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsSpeedDial.put("parent", new c_2.a_2("parent", "TEXT", false, 0, null, 1));
        _columnsSpeedDial.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysSpeedDial = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesSpeedDial = new HashSet<c_2.d_2>(0);
        final c_2 _infoSpeedDial = new c_2("speed_dial", _columnsSpeedDial, _foreignKeysSpeedDial, _indicesSpeedDial);
        final c_2 _existingSpeedDial = c_2.a(db, "speed_dial");
        if (!_infoSpeedDial.equals(_existingSpeedDial)) {
          return new i_2.b_2(false, "speed_dial(org.dalvolor.b2.database.entity.SpeedDial).\n"
              + " Expected:\n" + _infoSpeedDial + "\n"
              + " Found:\n" + _existingSpeedDial);
        }
        // Unlike most tables, url, filename and path are NOT NULL here, hence true for all three;
        // time stays nullable.
        final HashMap<String, c_2.a_2> _columnsDownload = new HashMap<String, c_2.a_2>(5);
        _columnsDownload.put("url", new c_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsDownload.put("filename", new c_2.a_2("filename", "TEXT", true, 0, null, 1));
        _columnsDownload.put("path", new c_2.a_2("path", "TEXT", true, 0, null, 1));
        _columnsDownload.put("time", new c_2.a_2("time", "INTEGER", false, 0, null, 1));
        _columnsDownload.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysDownload = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesDownload = new HashSet<c_2.d_2>(0);
        final c_2 _infoDownload = new c_2("download2", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final c_2 _existingDownload = c_2.a(db, "download2");
        if (!_infoDownload.equals(_existingDownload)) {
          return new i_2.b_2(false, "download2(org.dalvolor.b2.database.entity.Download).\n"
              + " Expected:\n" + _infoDownload + "\n"
              + " Found:\n" + _existingDownload);
        }
        final HashMap<String, c_2.a_2> _columnsJavascript = new HashMap<String, c_2.a_2>(5);
        _columnsJavascript.put("title", new c_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsJavascript.put("domain", new c_2.a_2("domain", "TEXT", false, 0, null, 1));
        _columnsJavascript.put("code", new c_2.a_2("code", "TEXT", false, 0, null, 1));
        _columnsJavascript.put("enabled", new c_2.a_2("enabled", "INTEGER", true, 0, null, 1));
        _columnsJavascript.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysJavascript = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesJavascript = new HashSet<c_2.d_2>(0);
        final c_2 _infoJavascript = new c_2("javascript2", _columnsJavascript, _foreignKeysJavascript, _indicesJavascript);
        final c_2 _existingJavascript = c_2.a(db, "javascript2");
        if (!_infoJavascript.equals(_existingJavascript)) {
          return new i_2.b_2(false, "javascript2(org.dalvolor.b2.database.entity.Script).\n"
              + " Expected:\n" + _infoJavascript + "\n"
              + " Found:\n" + _existingJavascript);
        }
        final HashMap<String, c_2.a_2> _columnsUserAgent = new HashMap<String, c_2.a_2>(5);
        _columnsUserAgent.put("type", new c_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsUserAgent.put("title", new c_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsUserAgent.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsUserAgent.put("selected", new c_2.a_2("selected", "INTEGER", true, 0, null, 1));
        _columnsUserAgent.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysUserAgent = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesUserAgent = new HashSet<c_2.d_2>(0);
        final c_2 _infoUserAgent = new c_2("user_agent", _columnsUserAgent, _foreignKeysUserAgent, _indicesUserAgent);
        final c_2 _existingUserAgent = c_2.a(db, "user_agent");
        if (!_infoUserAgent.equals(_existingUserAgent)) {
          return new i_2.b_2(false, "user_agent(org.dalvolor.b2.database.entity.UserAgent).\n"
              + " Expected:\n" + _infoUserAgent + "\n"
              + " Found:\n" + _existingUserAgent);
        }
        final HashMap<String, c_2.a_2> _columnsWebSetup = new HashMap<String, c_2.a_2>(7);
        _columnsWebSetup.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsWebSetup.put("javascript", new c_2.a_2("javascript", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("cookies", new c_2.a_2("cookies", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("image", new c_2.a_2("image", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("uaChoice", new c_2.a_2("uaChoice", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("popup", new c_2.a_2("popup", "INTEGER", true, 0, null, 1));
        _columnsWebSetup.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysWebSetup = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesWebSetup = new HashSet<c_2.d_2>(0);
        final c_2 _infoWebSetup = new c_2("web_setup2", _columnsWebSetup, _foreignKeysWebSetup, _indicesWebSetup);
        final c_2 _existingWebSetup = c_2.a(db, "web_setup2");
        if (!_infoWebSetup.equals(_existingWebSetup)) {
          return new i_2.b_2(false, "web_setup2(org.dalvolor.b2.database.entity.WebSetup).\n"
              + " Expected:\n" + _infoWebSetup + "\n"
              + " Found:\n" + _existingWebSetup);
        }
        final HashMap<String, c_2.a_2> _columnsWebPassword = new HashMap<String, c_2.a_2>(4);
        _columnsWebPassword.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsWebPassword.put("username", new c_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsWebPassword.put("password", new c_2.a_2("password", "TEXT", false, 0, null, 1));
        _columnsWebPassword.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysWebPassword = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesWebPassword = new HashSet<c_2.d_2>(0);
        final c_2 _infoWebPassword = new c_2("web_password", _columnsWebPassword, _foreignKeysWebPassword, _indicesWebPassword);
        final c_2 _existingWebPassword = c_2.a(db, "web_password");
        if (!_infoWebPassword.equals(_existingWebPassword)) {
          return new i_2.b_2(false, "web_password(org.dalvolor.b2.database.entity.WebPassword).\n"
              + " Expected:\n" + _infoWebPassword + "\n"
              + " Found:\n" + _existingWebPassword);
        }
        // The map capacity follows the column count of each table, e.g. 2 here for title and id.
        final HashMap<String, c_2.a_2> _columnsSearches = new HashMap<String, c_2.a_2>(2);
        _columnsSearches.put("title", new c_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsSearches.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysSearches = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesSearches = new HashSet<c_2.d_2>(0);
        final c_2 _infoSearches = new c_2("searches", _columnsSearches, _foreignKeysSearches, _indicesSearches);
        final c_2 _existingSearches = c_2.a(db, "searches");
        if (!_infoSearches.equals(_existingSearches)) {
          return new i_2.b_2(false, "searches(org.dalvolor.b2.database.entity.Searches).\n"
              + " Expected:\n" + _infoSearches + "\n"
              + " Found:\n" + _existingSearches);
        }
        final HashMap<String, c_2.a_2> _columnsFilterRule = new HashMap<String, c_2.a_2>(3);
        _columnsFilterRule.put("url", new c_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsFilterRule.put("checked", new c_2.a_2("checked", "INTEGER", true, 0, null, 1));
        _columnsFilterRule.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysFilterRule = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesFilterRule = new HashSet<c_2.d_2>(0);
        final c_2 _infoFilterRule = new c_2("filter_rule", _columnsFilterRule, _foreignKeysFilterRule, _indicesFilterRule);
        final c_2 _existingFilterRule = c_2.a(db, "filter_rule");
        if (!_infoFilterRule.equals(_existingFilterRule)) {
          return new i_2.b_2(false, "filter_rule(org.dalvolor.b2.database.entity.FilterRule).\n"
              + " Expected:\n" + _infoFilterRule + "\n"
              + " Found:\n" + _existingFilterRule);
        }
        final HashMap<String, c_2.a_2> _columnsFilterSubscribe = new HashMap<String, c_2.a_2>(4);
        _columnsFilterSubscribe.put("title", new c_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsFilterSubscribe.put("url", new c_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsFilterSubscribe.put("enabled", new c_2.a_2("enabled", "INTEGER", true, 0, null, 1));
        _columnsFilterSubscribe.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysFilterSubscribe = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesFilterSubscribe = new HashSet<c_2.d_2>(0);
        final c_2 _infoFilterSubscribe = new c_2("filter_subscribe", _columnsFilterSubscribe, _foreignKeysFilterSubscribe, _indicesFilterSubscribe);
        final c_2 _existingFilterSubscribe = c_2.a(db, "filter_subscribe");
        if (!_infoFilterSubscribe.equals(_existingFilterSubscribe)) {
          return new i_2.b_2(false, "filter_subscribe(org.dalvolor.b2.database.entity.FilterSubscribe).\n"
              + " Expected:\n" + _infoFilterSubscribe + "\n"
              + " Found:\n" + _existingFilterSubscribe);
        }
        final HashMap<String, c_2.a_2> _columnsVideoInfo = new HashMap<String, c_2.a_2>(3);
        _columnsVideoInfo.put("url", new c_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsVideoInfo.put("position", new c_2.a_2("position", "INTEGER", true, 0, null, 1));
        _columnsVideoInfo.put("id", new c_2.a_2("id", "INTEGER", false, 1, null, 1));
        final HashSet<c_2.b_2> _foreignKeysVideoInfo = new HashSet<c_2.b_2>(0);
        final HashSet<c_2.d_2> _indicesVideoInfo = new HashSet<c_2.d_2>(0);
        final c_2 _infoVideoInfo = new c_2("video_info", _columnsVideoInfo, _foreignKeysVideoInfo, _indicesVideoInfo);
        final c_2 _existingVideoInfo = c_2.a(db, "video_info");
        if (!_infoVideoInfo.equals(_existingVideoInfo)) {
          return new i_2.b_2(false, "video_info(org.dalvolor.b2.database.entity.VideoInfo).\n"
              + " Expected:\n" + _infoVideoInfo + "\n"
              + " Found:\n" + _existingVideoInfo);
        }
        // Reached only when all twelve tables matched their expected descriptions.
        return new i_2.b_2(true, null);
      }
    }, "2cee37ebb30cb339007a620ffc9fa9b8", "76a6964840dc8ebe1eaec3491dafa597");
    // Both values are read from the configuration passed in. Only the context is validated here,
    // and the name is passed on as is.
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // Checked only after the callback is built, because building the callback never reads the
    // context. A null context fails here with an IllegalArgumentException before any database
    // object is requested.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final n1.b_2.b_3 _sqliteConfig = new n1.b_2.b_3(_context, _name, _openCallback);
    // The returned object comes from the factory held in configuration.a. This method only builds
    // the configuration it hands over.
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public j1.f_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the twelve CREATE TABLE statements, and room_master_table is left out.
    // Both maps are empty because the schema has no shadow tables and no views. A new table needs
    // an entry here as well as in the DDL and in b().
    return new j1.f_2(this, _shadowTablesMap, _viewTables, "bookmark","history","speed_dial","download2","javascript2","user_agent","web_setup2","web_password","searches","filter_rule","filter_subscribe","video_info");
  }

  /**
   * Double-checked lazy creation. The unlocked read skips the lock once the field is set. The
   * second null test inside synchronized(this) stops two racing threads from each building an
   * instance, so each getter creates at most one DAO per database object.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      // Locks on the database object itself, so all twelve getters share one monitor. First
      // creation of different DAOs is serialised, while later calls never take the lock.
      synchronized(this) {
        if(bookmarkDao == null) {
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  @Override
  public FolderDao getHistoryDao() {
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

  @Override
  public RuleDao getSpeedDialDao() {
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

  @Override
  public HistoryRepository getDownloadDao() {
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

  @Override
  public WebPasswordDao getWebSetupDao() {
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

  @Override
  public WebSetupDao getWebPasswordDao() {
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
