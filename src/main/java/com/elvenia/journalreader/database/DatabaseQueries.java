package com.elvenia.journalreader.database;

/**
 * SQL statements that the provider runs for its join URIs.
 */
public class DatabaseQueries {

    /** Journals joined with their issues on journal_id. */
    public static String getQueryForJournalIssueJoin() {
        return "SELECT journal.journal_id, journal.title, issue.issue_id, issue.title AS issue_title"
                + " FROM journal JOIN issue ON journal.journal_id = issue.journal_id"
                + " ORDER BY journal.journal_id, issue.issue_id";
    }
}
