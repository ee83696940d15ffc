/*
 * Exercises the provider end to end through ContentResolver. Each test first deletes the rows of
 * the tables it uses, so leftover rows cannot change its results. Small helpers build URIs, fill
 * ContentValues with string values and read one column into a list. The tests check CRUD on every
 * table, join paths that run SQL passed as the selection, batch success and rollback, behaviour on
 * repeated keys, change notifications to join cursors, and refusal of unknown paths.
 */
package com.elvenia.journalreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The provider's jobs, through ContentResolver, with the provider loaded from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

    private static final String AUTHORITY = "com.elvenia.journalreader.database.provider";
    /**
     * A join expression used verbatim as a path; Uri.withAppendedPath encodes its spaces and
     * equals sign so the whole expression stays one path segment.
     */
    private static final String ISSUE_JOIN_ARTICLE = "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID";

    /**
     * JUnit builds a new test instance per test method, so each test gets this resolver fresh from
     * the Robolectric application.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        return Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), path);
    }

    /**
     * Takes alternating key and value arguments and stores every value as a String, so 7 goes in
     * as "7" and the INTEGER column affinity converts it back. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private void clear(String... paths) {
        for (String path : paths) {
            // A null selection asks to delete every row of that path.
            resolver.delete(uri(path), null, null);
        }
    }

    /**
     * Drains the cursor from its current position, so a cursor that has already moved yields only
     * its remaining rows, and closes it afterwards.
     */
    private List<String> column(Cursor cursor, String name) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void keepsJournalsIssuesAndArticles() {
        String[][] tables = {{"journal", "journal_id"}, {"issue", "issue_id"}, {"article", "article_id"}};
        for (String[] table : tables) {
            Uri uri = uri(table[0]);
            String key = table[1];
            clear(table[0]);
            resolver.insert(uri, values(key, 1, "title", "A"));
            resolver.insert(uri, values(key, 2, "title", "B"));
            resolver.insert(uri, values(key, 3, "title", "C"));

            // The selection key > 1 with argument "1" keeps rows 2 and 3, and title DESC orders
            // them C then B.
            Cursor cursor = resolver.query(uri, new String[]{"title"}, key + " > ?", new String[]{"1"}, "title DESC");
            assertEquals(table[0], Arrays.asList("C", "B"), column(cursor, "title"));
            // update and delete return affected-row counts, and each key here matches exactly one
            // row.
            assertEquals(1, resolver.update(uri, values("title", "Z"), key + " = ?", new String[]{"2"}));
            assertEquals(1, resolver.delete(uri, key + " = ?", new String[]{"3"}));
            // Row 3 is gone and row 2 now reads Z, so ordering by key gives A then Z.
            assertEquals(Arrays.asList("A", "Z"), column(resolver.query(uri, null, null, null, key), "title"));
        }
    }

    @Test
    public void keepsEveryOtherTable() {
        // The thirty tables other than journal, issue and article, each paired with the column its
        // schema makes the primary key.
        String[][] tables = {
                {"journal_link", "journal_id"}, {"config", "_id"}, {"society_link", "journal_id"},
                {"section", "_id"}, {"article_media_type", "_id"}, {"author", "_id"},
                {"article_date", "article_id"}, {"aim_and_scope", "journal_id"}, {"editors_and_board", "journal_id"},
                {"file_size", "article_id"}, {"new_aip_table", "journal_id"}, {"highlight_object", "_id"},
                {"announcements", "_id"}, {"license", "_id"}, {"AuthenticationTbl", "_id"},
                {"top_articles", "article_id"}, {"dates", "_id"}, {"feed_central_app", "_id"},
                {"feed_entries", "_id"}, {"feed_central_journal", "journal_id"}, {"journal_themes", "journal_id"},
                {"open_access", "journal_id"}, {"app_theme", "_id"}, {"search_history", "_id"},
                {"users", "_id"}, {"journal_user", "journal_id"}, {"sequential_download", "article_id"},
                {"parallel_download", "article_id"}, {"push_segment", "_id"}, {"push_section", "_id"}};
        for (String[] table : tables) {
            Uri uri = uri(table[0]);
            String key = table[1];
            clear(table[0]);
            // Insert is expected to return the table URI with /7 appended; because the key column
            // is INTEGER PRIMARY KEY, the row id SQLite assigns equals the key.
            assertEquals(uri(table[0] + "/7"), resolver.insert(uri, values(key, 7)));
            // The selection is written inline with no arguments and rewrites the key itself from 7
            // to 8.
            assertEquals(1, resolver.update(uri, values(key, 8), key + " = 7", null));
            // file_size is read through the caller's own SQL
            String selection = table[0].equals("file_size") ? "SELECT * FROM file_size" : null;
            // For file_size the selection slot carries a whole SELECT statement; the other tables
            // use a null selection, which should return every row, here only key 8.
            assertEquals(table[0], Arrays.asList("8"), column(resolver.query(uri, null, selection, null, null), key));
            assertEquals(1, resolver.delete(uri, key + " = ?", new String[]{"8"}));
            // After the delete the same query must find zero rows.
            assertEquals(table[0], 0, resolver.query(uri, null, selection, null, null).getCount());
        }
    }

    @Test
    public void joinsJournalsWithTheirIssues() {
        clear("journal", "issue");
        resolver.insert(uri("journal"), values("journal_id", 1, "title", "Bone"));
        resolver.insert(uri("journal"), values("journal_id", 2, "title", "Joint"));
        resolver.insert(uri("issue"), values("issue_id", 10, "journal_id", 2, "title", "Spring"));
        resolver.insert(uri("issue"), values("issue_id", 11, "journal_id", 1, "title", "Winter"));

        // A null selection: this join path is expected to supply its own query.
        Cursor cursor = resolver.query(uri("JournalJoinIssuesTbl"), null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndexOrThrow("title")) + "/"
                    + cursor.getString(cursor.getColumnIndexOrThrow("issue_title")));
        }
        // The order follows journal_id, not insert order. Issue 11 belongs to journal 1, so
        // Bone/Winter comes first although it was inserted second.
        assertEquals(Arrays.asList("Bone/Winter", "Joint/Spring"), rows);
    }

    @Test
    public void runsTheCallersOwnSql() {
        clear("article");
        resolver.insert(uri("article"), values("article_id", 1, "title", "Fracture"));
        String[] paths = {"ArticleJoinIssuesTbl", "file_size", "article_search_info", "article_search_id",
                "article_count_media", "ArticleJoinJournalTbl", "ArticleJoinFileSizeTbl", "access_controller",
                "notes_additional_info", ISSUE_JOIN_ARTICLE};
        for (String path : paths) {
            // The selection holds a complete SELECT. Every path listed is expected to run it
            // unchanged, so each returns the one article title whatever the path's name.
            Cursor cursor = resolver.query(uri(path), null, "SELECT title FROM article WHERE article_id = 1", null, null);
            assertEquals(path, Arrays.asList("Fracture"), column(cursor, "title"));
        }
    }

    @Test
    public void appliesABatch() throws Exception {
        clear("journal", "issue");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(uri("journal")).withValues(values("journal_id", 1)).build());
        operations.add(ContentProviderOperation.newInsert(uri("issue")).withValues(values("issue_id", 5)).build());

        // applyBatch returns one result per operation. The issue row carries only issue_id and
        // leaves its other columns null.
        assertEquals(2, resolver.applyBatch(AUTHORITY, operations).length);
        assertEquals(1, resolver.query(uri("journal"), null, null, null, null).getCount());
        assertEquals(1, resolver.query(uri("issue"), null, null, null, null).getCount());
    }

    @Test
    public void aFailingBatchLeavesNoRows() {
        clear("journal");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(uri("journal")).withValues(values("journal_id", 1)).build());
        // The update matches only the one journal just inserted, so expecting 2 rows makes the
        // second operation fail.
        operations.add(ContentProviderOperation.newUpdate(uri("journal"))
                .withValues(values("title", "T")).withExpectedCount(2).build());

        assertThrows(OperationApplicationException.class, () -> resolver.applyBatch(AUTHORITY, operations));
        // Zero rows shows the first insert was undone along with the failed update, so the batch
        // is expected to run as one transaction.
        assertEquals(0, resolver.query(uri("journal"), null, null, null, null).getCount());
    }

    @Test
    public void aRepeatedJournalReplacesTheRowARepeatedArticleKeepsTheFirst() {
        clear("journal", "article");
        for (String path : new String[]{"journal", "article"}) {
            // path + "_id" yields journal_id and article_id, each table's primary key.
            resolver.insert(uri(path), values(path + "_id", 1, "title", "first"));
            resolver.insert(uri(path), values(path + "_id", 1, "title", "second"));
        }
        // A repeated journal key replaces the row and keeps the second title.
        assertEquals(Arrays.asList("second"), column(resolver.query(uri("journal"), null, null, null, null), "title"));
        // A repeated article key leaves the first row and drops the second insert.
        assertEquals(Arrays.asList("first"), column(resolver.query(uri("article"), null, null, null, null), "title"));
    }

    @Test
    public void joinCursorsHearAChangeToTheirTables() {
        // Each case lists the join path, the SQL passed as selection (null for the journal join,
        // which has its own query), the table whose insert should notify the cursor, and that
        // table's key column.
        String[][] cases = {
                {"article_count_media", "SELECT * FROM article", "article", "article_id"},
                {"ArticleJoinIssuesTbl", "SELECT * FROM article", "article", "article_id"},
                {"JournalJoinIssuesTbl", null, "journal", "journal_id"},
                {ISSUE_JOIN_ARTICLE, "SELECT * FROM issue", "issue", "issue_id"}};
        for (String[] joinCase : cases) {
            clear(joinCase[2]);
            Cursor cursor = resolver.query(uri(joinCase[0]), null, joinCase[1], null, null);
            // A one-element array lets the anonymous observer set the flag, because a captured
            // local variable must be effectively final.
            boolean[] heard = {false};
            cursor.registerContentObserver(new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    heard[0] = true;
                }
            });
            resolver.insert(uri(joinCase[2]), values(joinCase[3], 1));
            // Runs pending main-looper tasks so that a posted change notification reaches the
            // observer before the assertion.
            ShadowLooper.idleMainLooper();
            assertTrue(joinCase[0], heard[0]);
            cursor.close();
        }
    }

    @Test
    public void aimAndScopeAndEditorsUpdateWithoutSelectionArgs() {
        for (String path : new String[]{"aim_and_scope", "editors_and_board"}) {
            clear(path);
            resolver.insert(uri(path), values("journal_id", 1, "value", "old"));
            // The selection has no placeholder, yet one argument is passed. Binding more arguments
            // than placeholders makes Android's SQLite refuse the statement, so these two paths
            // are expected not to bind the arguments and still update one row.
            assertEquals(path, 1, resolver.update(uri(path), values("value", "new"), "journal_id = 1", new String[]{"1"}));
        }
    }

    @Test
    public void feedEntriesAreReadAsDistinctRows() {
        clear("feed_entries");
        resolver.insert(uri("feed_entries"), values("_id", 1, "title", "News"));
        resolver.insert(uri("feed_entries"), values("_id", 2, "title", "News"));
        Cursor cursor = resolver.query(uri("feed_entries"), new String[]{"title"}, null, null, null);
        // Two rows share the title News and come back as one, so this query is expected to be
        // DISTINCT.
        assertEquals(Arrays.asList("News"), column(cursor, "title"));
    }

    @Test
    public void anUnknownUriIsRefused() {
        Uri unknown = uri("no_such_table");
        // All four operations must throw IllegalArgumentException for a path that names no table.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("_id", 1)));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("_id", 1), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }
}
