/*
 * Holds fixed content URIs for the journal, article and issue tables under one provider authority.
 * Each URI's last path segment is the table name used in DBHelper's schema.
 */
package com.elvenia.journalreader.database;

import android.net.Uri;

/**
 * The provider's table URIs that its join cursors listen on.
 */
public final class JBSMContract {

    public static final class JournalsTable {
        public static final Uri CONTENT_URI = Uri.parse("content://com.elvenia.journalreader.database.provider/journal");
    }

    public static final class ArticleTable {
        public static final Uri CONTENT_URI = Uri.parse("content://com.elvenia.journalreader.database.provider/article");
    }

    public static final class IssueTable {
        public static final Uri CONTENT_URI = Uri.parse("content://com.elvenia.journalreader.database.provider/issue");
    }
}
