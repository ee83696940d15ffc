/*
 * Writes four issue rows and two journal rows through ContentResolver, then reads the
 * journal–issue join URI and prints one line per joined row. The query runs only after every
 * insert, so it sees all four issues.
 */
package com.elvenia.journalreader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.elvenia.journalreader.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: plays the app's calling component under Robolectric, which stands in for Android.
 * Through ContentResolver it stores two journals and their issues, then prints them joined.
 * Run it with: mvn -q test -Dtest=JournalReaderExample
 */
@RunWith(RobolectricTestRunner.class)
public class JournalReaderExample {

    /**
     * Base for join paths that have no constant in JBSMContract; the path is appended directly
     * after the trailing slash.
     */
    private static final String PROVIDER = "content://com.elvenia.journalreader.database.provider/";

    @Test
    public void run() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int journalId = 1; journalId <= 2; journalId++) {
            ContentValues journal = new ContentValues();
            journal.put("journal_id", journalId);
            journal.put("title", "Journal " + journalId);
            resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal);
            for (int issue = 1; issue <= 2; issue++) {
                ContentValues values = new ContentValues();
                // Gives ids 101, 102, 201 and 202. They stay distinct across journals, so no
                // insert collides on the issue_id primary key.
                values.put("issue_id", journalId * 100 + issue);
                values.put("journal_id", journalId);
                values.put("title", "Issue " + issue);
                resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values);
            }
        }
        // Null projection, selection and sort leave the result columns and row order to the join
        // itself. Try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = resolver.query(Uri.parse(PROVIDER + "JournalJoinIssuesTbl"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Expects columns named title, issue_title and issue_id in the join result;
                // getColumnIndexOrThrow fails at once if any is missing.
                System.out.println(cursor.getString(cursor.getColumnIndexOrThrow("title")) + " | "
                        + cursor.getString(cursor.getColumnIndexOrThrow("issue_title"))
                        + " (issue " + cursor.getLong(cursor.getColumnIndexOrThrow("issue_id")) + ")");
            }
        }
    }
}
