/*
 * Builds the app's SQLite schema from a fixed list of CREATE TABLE statements and runs them once,
 * when the database file is first created. One helper is built lazily and shared by the whole
 * process through a synchronized factory. Tables keyed on journal_id or article_id hold at most
 * one row per journal or article, because that column is the primary key. onUpgrade does nothing,
 * so raising DATABASE_VERSION alone would leave existing databases with their old tables.
 */
package com.elvenia.journalreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database helper: creates every table that {@link JBSMContentProvider} serves.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's databases directory; changing it opens a new, empty database and
     * leaves the old file in place.
     */
    private static final String DATABASE_NAME = "journal_reader.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade only
     * when this number is higher.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Executed in array order by onCreate. No statement has IF NOT EXISTS, so each must run only
     * against a fresh file, where none of these tables exists yet.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE journal (journal_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE issue (issue_id INTEGER PRIMARY KEY, journal_id INTEGER, title TEXT)",
            "CREATE TABLE article (article_id INTEGER PRIMARY KEY, issue_id INTEGER, journal_id INTEGER, title TEXT)",
            "CREATE TABLE journal_link (journal_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE config (_id INTEGER PRIMARY KEY, name TEXT, value TEXT)",
            "CREATE TABLE society_link (journal_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE section (_id INTEGER PRIMARY KEY, article_id INTEGER, title TEXT)",
            "CREATE TABLE article_media_type (_id INTEGER PRIMARY KEY, article_id INTEGER, media_type TEXT)",
            "CREATE TABLE author (_id INTEGER PRIMARY KEY, article_id INTEGER, name TEXT)",
            "CREATE TABLE article_date (article_id INTEGER PRIMARY KEY, date TEXT)",
            "CREATE TABLE aim_and_scope (journal_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE editors_and_board (journal_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE file_size (article_id INTEGER PRIMARY KEY, size INTEGER)",
            "CREATE TABLE new_aip_table (journal_id INTEGER PRIMARY KEY, count INTEGER)",
            "CREATE TABLE highlight_object (_id INTEGER PRIMARY KEY, article_id INTEGER, value TEXT)",
            "CREATE TABLE announcements (_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE license (_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE AuthenticationTbl (_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE top_articles (article_id INTEGER PRIMARY KEY, journal_id INTEGER)",
            "CREATE TABLE dates (_id INTEGER PRIMARY KEY, name TEXT, date TEXT)",
            "CREATE TABLE feed_central_app (_id INTEGER PRIMARY KEY, title TEXT, url TEXT)",
            "CREATE TABLE feed_entries (_id INTEGER PRIMARY KEY, title TEXT, url TEXT)",
            "CREATE TABLE feed_central_journal (journal_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE journal_themes (journal_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE open_access (journal_id INTEGER PRIMARY KEY, value INTEGER)",
            "CREATE TABLE app_theme (_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE search_history (_id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE users (_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE journal_user (journal_id INTEGER PRIMARY KEY, user_id INTEGER)",
            "CREATE TABLE sequential_download (article_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE parallel_download (article_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE push_segment (_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE push_section (_id INTEGER PRIMARY KEY, title TEXT)"
    };

    /**
     * Shared by every caller of getInstance for the life of the process, so all callers use one
     * underlying connection.
     */
    private static DBHelper sInstance;

    /**
     * Synchronized so that two threads calling for the first time cannot each build their own
     * helper.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's, so an Activity passed in is
            // not held for the life of the process.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DBHelper(Context context) {
        // A null cursor factory selects the default cursors. No file is opened here; that happens
        // on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // tables behind and creation is retried on the next open.
        for (String createTable : CREATE_TABLES) {
            db.execSQL(createTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version: there is nothing to upgrade yet
    }
}
