/*
 * Exposes the app's SQLite tables through the Android content provider interface, routing every
 * call by matching the request URI's path against a fixed list of names registered under one
 * authority. Query, insert, update and delete each turn the match code into a table name or SQL
 * form, run it on the writable database from the shared DBHelper, and tie the cursor or change
 * notification to a content URI so observers refresh. Several query codes take a complete SQL
 * statement in the selection argument instead of a table. applyBatch runs a list of operations,
 * which call back into these methods, inside one transaction.
 */
package com.elvenia.journalreader.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every operation gets its database through the helper held here, so none of them may run before
 * onCreate has set it; the platform calls onCreate before the other provider methods.
 */
public class JBSMContentProvider extends ContentProvider {

    /**
     * Set once in onCreate; each operation calls getWritableDatabase on it at the moment it runs
     * rather than keeping a database handle in a field.
     */
    private DBHelper mDbHelper;

    /**
     * Match codes returned by sURIMatcher for the registered paths. Each value is distinct and is
     * used only as a switch label below, so new codes just need an unused number.
     */
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int SECTIONS = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    private static final int JOURNALS_JOIN_ISSUES = 100;
    private static final int ARTICLES_JOIN_ISSUES = 110;
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int ISSUE_DATE = 140;
    private static final int AIP_DATE = 150;
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int NEW_AIP_COUNT = 240;
    private static final int HIGHLIGHT = 260;
    private static final int ANNOUNCEMENT = 270;
    private static final int NOTES = 271;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int LICENSE = 280;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int AUTHENTICATION = 281;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int OPEN_ACCESS= 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTRIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;

    /**
     * Threshold in milliseconds for the slow-operation logging in insert, delete and update. An
     * operation is logged only when it takes strictly longer, so 1200 ms is logged and exactly
     * 1000 ms is not.
     */
    private static final long LONG_TIME = 1000; // One second

    // matches an URI with an identifier to its corresponding uri type
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Every path is a literal with no # or * wildcard, so a URI matches only when its whole
        // path equals one of these strings. A URI with an extra segment, such as the one insert
        // returns with the row id appended, gets NO_MATCH (-1) and ends in the Unknown URI
        // exception in every method.
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "journal", JOURNALS);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "article", ARTICLES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "issue", ISSUES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "journal_link", JOURNALS_LINK);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "config", CONFIG);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "society_link", SOCIETY_LINK);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "section", SECTIONS);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "article_media_type", ARTICLES_MEDIA);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "author", ARTICLES_AUTHORS);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);
        // This path is a whole join clause and must be sent in the URI exactly as written; query
        // does not use it as SQL but runs the statement passed as the selection.
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "article_date", ARTICLE_DATE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "aip_date", AIP_DATE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "issue_date", ISSUE_DATE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "aim_and_scope", AIM_AND_SCOPE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "editors_and_board", EDITORS);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "file_size", FILE_SIZE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "article_search_info", ARTICLE_SEARCH_INFO);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "article_search_id", ARTICLE_SEARCH_ID);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "article_count_media", ARTICLE_JOIN_MEDIA);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "new_aip_table", NEW_AIP_COUNT);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "highlight_object", HIGHLIGHT);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "announcements", ANNOUNCEMENT);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "notes_additional_info", NOTES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "access_controller", ACCESS_CONTROLLER);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "license", LICENSE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "AuthenticationTbl", AUTHENTICATION);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "top_articles", TOP_ARTICLES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "dates", DATES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "open_access", OPEN_ACCESS);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "feed_central_app", FEED_CENTRAL_APP);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "feed_entries", FEED_ENTRIES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "feed_central_journal", FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "journal_themes", JOURNAL_THEMES);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "app_theme", APP_THEME);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "search_history", SEARCH_HISTORY);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "users", USERS);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "journal_user", JOURNAL_USER);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "parallel_download", PARALLEL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "push_segment", PUSH_SEGMENT_TABLE);
        sURIMatcher.addURI("com.elvenia.journalreader.database.provider", "push_section", PUSH_SECTION_TABLE);
    }


    @Override
    public boolean onCreate() {
        // Only the helper is fetched here; the database handle is requested later, inside each
        // operation.
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    /**
     * Applies the submitted operations within a single transaction so that
     * the database is kept in a consistent state.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // An empty list gives a zero-length results array and an empty transaction that commits
        // without doing anything.
        final int numOperations = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        // All operations commit or roll back together. Each operation's apply calls back into this
        // provider's insert, update, delete or query, so the routing rules of those methods apply
        // to every batched operation.
        db.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++) {
                // Passing the shared results array and the index lets an operation use values from
                // earlier operations in the same batch, for example operation 2 taking the row id
                // from the URI in results[0]. Slots at i and beyond are still null when operation
                // i runs.
                results[i] = operations.get(i).apply(this, results, i);
            }

            // Reached only if no operation threw. An OperationApplicationException or runtime
            // exception skips this line, so endTransaction in the finally block rolls back every
            // earlier operation and the exception reaches the caller with no results.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return results;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, so callers cannot resolve a type through this
        // provider.
        return null;
    }


    /**
     * Routes by match code to one of three forms: a table query that honors projection, selection,
     * arguments and sort order; a raw statement taken from selection; or the fixed join from
     * DatabaseQueries. Any exception, including the IllegalArgumentException for an unmatched URI,
     * is printed and rethrown unchanged.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {
            int uriType = sURIMatcher.match(uri);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            Cursor cursor;
            switch (uriType) {
                case JOURNALS:
                    // Table queries pass null for groupBy and having. A null selection returns
                    // every row and a null projection every column.
                    cursor = db.query("journal", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES:
                    cursor = db.query("article", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ISSUES:
                    cursor = db.query("issue", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case JOURNALS_LINK:
                    cursor = db.query("journal_link", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case CONFIG:
                    cursor = db.query("config", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case SOCIETY_LINK:
                    cursor = db.query("society_link", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case SECTIONS:
                    cursor = db.query("section", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES_MEDIA:
                    cursor = db.query("article_media_type", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES_AUTHORS:
                    cursor = db.query("author", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case JOURNALS_JOIN_ISSUES:
                    // The join SQL comes from DatabaseQueries and runs with no bound arguments, so
                    // this type ignores projection, selection, selectionArgs and sortOrder
                    // entirely.
                    final String query = DatabaseQueries.getQueryForJournalIssueJoin();
                    cursor = db.rawQuery(query, null);
                    break;

                // The selection holds the complete SQL statement for these uri types
                case ARTICLES_JOIN_ISSUES:
                // Writes for this code go to the file_size table, but reads through the same path
                // run the SQL passed in selection, so callers must build the whole SELECT
                // themselves.
                case FILE_SIZE:
                case ARTICLE_SEARCH_INFO:
                case ARTICLE_SEARCH_ID:
                case ARTICLE_JOIN_MEDIA:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLES_JOIN_FILE_SIZE:
                // This code has no case in insert, update or delete, so writes to it end in the
                // Unknown URI exception.
                case ACCESS_CONTROLLER:
                    // selection must be a complete SELECT statement. selectionArgs are not bound,
                    // so any values have to be written into the string, and projection and
                    // sortOrder are ignored.
                    cursor = db.rawQuery(selection, null);
                    break;

                case ISSUE_JOIN_ARTICLE:
                    cursor = db.rawQuery(selection, null);
                    // The method returns straight away, so the common notification block below
                    // never replaces this. The cursor refreshes on changes notified for the issue
                    // table URI, not for the request URI.
                    cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
                    return cursor;

                case ARTICLE_DATE:
                    cursor = db.query("article_date", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case AIM_AND_SCOPE:
                    cursor = db.query("aim_and_scope", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case EDITORS:
                    cursor = db.query("editors_and_board", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case NEW_AIP_COUNT:
                    cursor = db.query("new_aip_table", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case HIGHLIGHT:
                    cursor = db.query("highlight_object", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ANNOUNCEMENT:
                    cursor = db.query("announcements", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case NOTES:
                    // Returned before the notification block, so this cursor gets no notification
                    // URI and will not refresh when data changes. Like the other raw forms, it
                    // runs selection as the full statement and binds nothing.
                    return db.rawQuery(selection, null);

                case LICENSE:
                    cursor = db.query("license", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case AUTHENTICATION:
                    cursor = db.query("AuthenticationTbl", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case TOP_ARTICLES:
                    cursor = db.query("top_articles", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case DATES:
                    cursor = db.query("dates", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case OPEN_ACCESS:
                    cursor = db.query("open_access", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case FEED_CENTRAL_APP:
                    cursor = db.query("feed_central_app", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case FEED_ENTRIES:
                    // Uses the distinct overload with no limit, so rows that are equal across the
                    // projected columns are merged. With a null projection, rows must be identical
                    // in every column to be merged.
                    cursor = db.query(true, "feed_entries", projection, selection, selectionArgs, null, null,
                            sortOrder, null);
                    break;

                case FEED_CENTRAL_JOURNAL:
                    cursor = db.query("feed_central_journal", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case JOURNAL_THEMES:
                    cursor = db.query("journal_themes", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case APP_THEME:
                    cursor = db.query("app_theme", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case SEARCH_HISTORY:
                    cursor = db.query("search_history", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case USERS:
                    cursor = db.query("users", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_USER:
                    cursor = db.query("journal_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case SEQUENTIAL_DOWNLOAD_TABLE:
                    cursor = db.query("sequential_download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case PARALLEL_DOWNLOAD_TABLE:
                    cursor = db.query("parallel_download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case PUSH_SEGMENT_TABLE:
                    cursor = db.query("push_segment", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case PUSH_SECTION_TABLE:
                    cursor = db.query("push_section", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                default:
                    // Reached for NO_MATCH and for any registered code that has no case in this
                    // switch.
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }


            // Make sure that potential listeners are getting notified
            if (uriType == ARTICLE_JOIN_MEDIA) {
                // Cursors over joined or raw reads watch the base table's content URI, so a
                // notifyChange sent by a write on that table's URI refreshes them.
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == ARTICLES_JOIN_ISSUES || uriType == ARTICLE_SEARCH_INFO) {
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == JOURNALS_JOIN_ISSUES) {
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
            } else {
                // Every other type watches the exact URI it was queried with, which is the same
                // URI the write methods notify on. A write through that path therefore refreshes
                // the cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;

        } catch (Exception e) {
            // The stack trace is printed before rethrowing. The rethrow compiles without a throws
            // clause because the try block can only throw unchecked exceptions.
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Inserts one row into the matched table and returns the request URI with the new row id
     * appended. Most tables use CONFLICT_REPLACE; article, file_size, announcements and license
     * use CONFLICT_IGNORE, which keeps the existing row on a clash.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Start time for the slow-insert log; the measured span covers the database call and the
        // change notification.
        long dbStart = System.currentTimeMillis();
        long id;
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (uriType) {
            case JOURNALS:
                // On a unique or primary key clash, REPLACE deletes the old row before inserting.
                // Columns missing from values therefore fall back to their defaults instead of
                // keeping old data, and the returned id is that of the new row.
                id = db.insertWithOnConflict("journal", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case ARTICLES:
                // With CONFLICT_IGNORE a clash leaves the stored row untouched and
                // insertWithOnConflict returns -1. The URI built at the end then ends in /-1, and
                // observers are notified anyway.
                id = db.insertWithOnConflict("article", null, values,SQLiteDatabase.CONFLICT_IGNORE);
                break;

            case ISSUES:
                id = db.insertWithOnConflict("issue", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case JOURNALS_LINK:
                id = db.insertWithOnConflict("journal_link", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case CONFIG:
                id = db.insertWithOnConflict("config", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case SOCIETY_LINK:
                id = db.insertWithOnConflict("society_link", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case SECTIONS:
                id = db.insertWithOnConflict("section", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case ARTICLES_MEDIA:
                id = db.insertWithOnConflict("article_media_type", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case ARTICLES_AUTHORS:
                id = db.insertWithOnConflict("author", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case ARTICLE_DATE:
                id = db.insertWithOnConflict("article_date", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case AIM_AND_SCOPE:
                id = db.insertWithOnConflict("aim_and_scope", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case EDITORS:
                id = db.insertWithOnConflict("editors_and_board", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case FILE_SIZE:
                id = db.insertWithOnConflict("file_size", null, values,SQLiteDatabase.CONFLICT_IGNORE);
                break;

            case NEW_AIP_COUNT:
                id = db.insertWithOnConflict("new_aip_table", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case HIGHLIGHT:
                id = db.insertWithOnConflict("highlight_object", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case ANNOUNCEMENT:
                id = db.insertWithOnConflict("announcements", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;

            case LICENSE:
                id = db.insertWithOnConflict("license", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;

            case AUTHENTICATION:
                id = db.insertWithOnConflict("AuthenticationTbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case TOP_ARTICLES:
                id = db.insertWithOnConflict("top_articles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DATES:
                id = db.insertWithOnConflict("dates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_APP:
                id = db.insertWithOnConflict("feed_central_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case FEED_ENTRIES:
                id = db.insertWithOnConflict("feed_entries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case FEED_CENTRAL_JOURNAL:
                id = db.insertWithOnConflict("feed_central_journal", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case JOURNAL_THEMES:
                id = db.insertWithOnConflict("journal_themes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case OPEN_ACCESS:
                id = db.insertWithOnConflict("open_access", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case APP_THEME:
                id = db.insertWithOnConflict("app_theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case SEARCH_HISTORY:
                id = db.insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case USERS:
                id = db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case JOURNAL_USER:
                id = db.insertWithOnConflict("journal_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case SEQUENTIAL_DOWNLOAD_TABLE:
                id = db.insertWithOnConflict("sequential_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case PARALLEL_DOWNLOAD_TABLE:
                id = db.insertWithOnConflict("parallel_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case PUSH_SEGMENT_TABLE:
                id = db.insertWithOnConflict("push_segment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case PUSH_SECTION_TABLE:
                id = db.insertWithOnConflict("push_section", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Make sure that potential listeners are getting notified
        getContext().getContentResolver().notifyChange(uri, null);
        long dbEnd = System.currentTimeMillis();
        if (dbEnd - dbStart > LONG_TIME) {
            // The exception is never thrown. It is passed to Log.d only so the entry carries the
            // stack trace of the caller that made the slow insert.
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing insert, took " + (dbEnd - dbStart) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
        }
        // Appends the id as a new path segment, so the journal URI with id 42 becomes
        // .../journal/42. That URI matches no registered pattern, so it cannot be passed back to
        // these methods.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * Maps the code to a table, deletes the rows matching selection, notifies observers of the
     * request URI and returns the count. A null selection deletes every row. SQLiteDatabase
     * documents the count as meaningful only when a where clause is given, so pass "1" to clear a
     * table and still get a count.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long dbStart = System.currentTimeMillis();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int uriType = sURIMatcher.match(uri);
        String tableNames;
        int rowsDeleted;
        switch (uriType) {
            case JOURNALS:
                tableNames = "journal";
                break;

            case ARTICLES:
                tableNames = "article";
                break;

            case ISSUES:
                tableNames = "issue";
                break;

            case JOURNALS_LINK:
                tableNames = "journal_link";
                break;

            case CONFIG:
                tableNames = "config";
                break;

            case SOCIETY_LINK:
                tableNames = "society_link";
                break;

            case SECTIONS:
                tableNames = "section";
                break;

            case ARTICLES_MEDIA:
                tableNames = "article_media_type";
                break;

            case ARTICLES_AUTHORS:
                tableNames = "author";
                break;

            case ARTICLE_DATE:
                tableNames = "article_date";
                break;

            case AIM_AND_SCOPE:
                tableNames = "aim_and_scope";
                break;

            case EDITORS:
                tableNames = "editors_and_board";
                break;

            case FILE_SIZE:
                tableNames = "file_size";
                break;

            case NEW_AIP_COUNT:
                tableNames = "new_aip_table";
                break;

            case HIGHLIGHT:
                tableNames = "highlight_object";
                break;

            case ANNOUNCEMENT:
                tableNames = "announcements";
                break;

            case LICENSE:
                tableNames = "license";
                break;

            case AUTHENTICATION:
                tableNames = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                tableNames = "top_articles";
                break;
            case DATES:
                tableNames = "dates";
                break;
            case FEED_CENTRAL_APP:
                tableNames = "feed_central_app";
                break;

            case FEED_ENTRIES:
                tableNames = "feed_entries";
                break;

            case FEED_CENTRAL_JOURNAL:
                tableNames = "feed_central_journal";
                break;

            case JOURNAL_THEMES:
                tableNames = "journal_themes";
                break;

            case OPEN_ACCESS:
                tableNames = "open_access";
                break;

            case APP_THEME:
                tableNames = "app_theme";
                break;

            case SEARCH_HISTORY:
                tableNames = "search_history";
                break;
            case USERS:
                tableNames = "users";
                break;

            case JOURNAL_USER:
                tableNames = "journal_user";
                break;

            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableNames = "sequential_download";
                break;

            case PARALLEL_DOWNLOAD_TABLE:
                tableNames = "parallel_download";
                break;

            case PUSH_SEGMENT_TABLE:
                tableNames = "push_segment";
                break;

            case PUSH_SECTION_TABLE:
                tableNames = "push_section";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // selectionArgs replace the ? placeholders in selection in order; a count of 0 still
        // triggers the notification below.
        rowsDeleted = db.delete(tableNames, selection, selectionArgs);

        // Make sure that potential listeners are getting notified
        getContext().getContentResolver().notifyChange(uri, null);
        long dbEnd = System.currentTimeMillis();
        // Same slow-operation log as insert: strictly more than LONG_TIME, with the caller's stack
        // trace attached through a thrown-away exception.
        if (dbEnd - dbStart > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing delete, took " + (dbEnd - dbStart) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, e);
        }
        return rowsDeleted;
    }

    /**
     * Uses the same table mapping as delete and applies values to the rows matching selection; a
     * null selection updates every row. Notification goes to the request URI whether or not any
     * row changed. The slow log here records the selection instead of the match code.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long dbStart = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableNames;
        int rowsUpdated;
        switch (uriType) {
            case JOURNALS:
                tableNames = "journal";
                break;

            case ARTICLES:
                tableNames = "article";
                break;

            case ISSUES:
                tableNames = "issue";
                break;

            case JOURNALS_LINK:
                tableNames = "journal_link";
                break;

            case CONFIG:
                tableNames = "config";
                break;

            case SOCIETY_LINK:
                tableNames = "society_link";
                break;

            case SECTIONS:
                tableNames = "section";
                break;

            case ARTICLES_MEDIA:
                tableNames = "article_media_type";
                break;

            case ARTICLES_AUTHORS:
                tableNames = "author";
                break;

            case ARTICLE_DATE:
                tableNames = "article_date";
                break;

            // These tables are updated without selection arguments
            case AIM_AND_SCOPE:
                tableNames = "aim_and_scope";
                // Because the arguments are dropped for these two tables, the selection must carry
                // its values inline; a ? placeholder would get no value from the caller.
                selectionArgs = null;
                break;

            case EDITORS:
                tableNames = "editors_and_board";
                selectionArgs = null;
                break;

            case FILE_SIZE:
                tableNames = "file_size";
                break;

            case NEW_AIP_COUNT:
                tableNames = "new_aip_table";
                break;

            case HIGHLIGHT:
                tableNames = "highlight_object";
                break;

            case ANNOUNCEMENT:
                tableNames = "announcements";
                break;

            case LICENSE:
                tableNames = "license";
                break;

            case AUTHENTICATION:
                tableNames = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                tableNames = "top_articles";
                break;
            case DATES:
                tableNames = "dates";
                break;
            case FEED_CENTRAL_APP:
                tableNames = "feed_central_app";
                break;

            case FEED_ENTRIES:
                tableNames = "feed_entries";
                break;

            case FEED_CENTRAL_JOURNAL:
                tableNames = "feed_central_journal";
                break;

            case JOURNAL_THEMES:
                tableNames = "journal_themes";
                break;

            case OPEN_ACCESS:
                tableNames = "open_access";
                break;

            case APP_THEME:
                tableNames = "app_theme";
                break;

            case SEARCH_HISTORY:
                tableNames = "search_history";
                break;
            case USERS:
                tableNames = "users";
                break;

            case JOURNAL_USER:
                tableNames = "journal_user";
                break;

            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableNames = "sequential_download";
                break;

            case PARALLEL_DOWNLOAD_TABLE:
                tableNames = "parallel_download";
                break;

            case PUSH_SEGMENT_TABLE:
                tableNames = "push_segment";
                break;

            case PUSH_SECTION_TABLE:
                tableNames = "push_section";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Returns the number of rows changed, 0 when nothing matched. An empty values set makes
        // SQLiteDatabase.update throw IllegalArgumentException before any notification is sent.
        rowsUpdated = db.update(tableNames, values, selection, selectionArgs);

        // Make sure that potential listeners are getting notified
        getContext().getContentResolver().notifyChange(uri, null);
        long dbEnd = System.currentTimeMillis();
        // Elapsed time covers the update and the notification. Only calls taking strictly more
        // than one second are logged, with the caller's stack trace.
        if (dbEnd - dbStart > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing update, took " + (dbEnd - dbStart) + " ms");
            Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, e);
        }
        return rowsUpdated;
    }
}
