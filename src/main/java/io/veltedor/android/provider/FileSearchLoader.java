/*
 * Loads the non-deleted files of one conversation, newest first, on a background thread, and can
 * narrow them by a lowercased name filter. setFilter compiles two patterns from the query into
 * fields that loadInBackground reads; the constructor calls it, so the filter given at creation
 * applies to the first load. Cursor rows are read, files whose thumbnail URL repeats are skipped,
 * and a file is kept when its name matches either pattern or when no filter is set. The result
 * carries the file list and, when filtering, the same patterns, and deliverResult caches it so
 * onStartLoading can redeliver it.
 */
package io.veltedor.android.provider;

import android.database.Cursor;
import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.DataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSearchLoader extends androidx.loader.content.AsyncTaskLoader<FileSearchLoader.FileSearchResult> {

    private app.logging.Logger log = new app.logging.Logger(getClass().getSimpleName());

    private VeltedorApplication app;
    private io.veltedor.android.dao.ConversationInfo conversation;
    /**
     * Last delivered result, reused by onStartLoading and cleared by onReset.
     */
    private FileSearchLoader.FileSearchResult result;

    /**
     * Both patterns are null when there is no filter and both are set otherwise; loadInBackground
     * treats the pair as the switch for filtering.
     */
    private Pattern prefixPattern = null;
    private Pattern wordPattern = null;

    private io.veltedor.android.dao.AccountSession dao;

    public FileSearchLoader(VeltedorApplication application, io.veltedor.android.dao.ConversationInfo conversation, String filter) {

        super(application);
        this.app = application;
        this.conversation = conversation;
        this.dao = application.getCurrentAccount();

        setFilter(filter);
    }

    /**
     * files starts as an empty list, so a result returned early still gives an empty list rather
     * than null; the patterns stay null unless a filter was applied.
     */
    public class FileSearchResult {
        private List<io.veltedor.android.dao.FileRecord> files = new ArrayList<io.veltedor.android.dao.FileRecord>();
        private Pattern prefixPattern;
        private Pattern wordPattern;

        public List<io.veltedor.android.dao.FileRecord> getFiles() {

            return files;
        }

        public Pattern getPrefixPattern() {
            return prefixPattern;
        }

        public Pattern getWordPattern() {
            return wordPattern;
        }

        public void setFiles (List<io.veltedor.android.dao.FileRecord> files) {
            this.files = files;
        }

        public void setPrefixPattern (Pattern pattern) {
            this.prefixPattern = pattern;
        }

        public void setWordPattern (Pattern pattern) {
            this.wordPattern = pattern;
        }
    }

    /**
     * Two files count as the same only when both have a non-null, equal thumbnail URL, so files
     * without a thumbnail URL are never treated as duplicates, and a null file is never reported
     * as contained.
     */
    private boolean containsFile(io.veltedor.android.dao.FileRecord file,
            List<io.veltedor.android.dao.FileRecord> files) {

        if (file != null) {
            for (io.veltedor.android.dao.FileRecord f : files) {
                if (f != null && f.getThumbnailUrl() != null
                        && f.getThumbnailUrl().equals(file.getThumbnailUrl())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void deliverResult(FileSearchResult result) {

        this.result = result;

        // Null results are cached but not passed on to the framework.
        if (isStarted() && result != null) {
            super.deliverResult(result);
        }
    }

    @Override
    public FileSearchResult loadInBackground() {

        log.debug("loadInBackground()");

        FileSearchResult result = new FileSearchResult();

        List<io.veltedor.android.dao.FileRecord> files = new ArrayList<io.veltedor.android.dao.FileRecord>();

        // Without a conversation, the empty result is returned and no query runs.
        if (conversation == null) {
            return result;
        }

        String[] selectionArgs = { conversation.getConversationId() };

        // Selects rows of the file table for this conversation whose is_deleted is not 1, ordered
        // by posted_time descending with case-insensitive collation.
        Cursor c = dao
                .getMemoryCache()
                .queryFull("file",
                        null,
                        "conversation_id = ? AND is_deleted <> 1", selectionArgs, null,
                        null, "posted_time COLLATE NOCASE DESC", null);

        if (c == null) {
            return result;
        }

        while (c.moveToNext()) {
            io.veltedor.android.dao.FileRecord file = DataHelper.readFile(c);

            // Because rows arrive newest first, the newest row for a given thumbnail URL is the
            // one kept.
            if (containsFile(file, files)) {
                continue;
            }

            if (prefixPattern != null && wordPattern != null) {
                // Lowercased so it can be compared with the query, which setFilter also
                // lowercases.
                String filename = file.getFileName().toLowerCase();

                boolean found = false;

                Matcher matcherPrefix = prefixPattern.matcher(filename);
                while (matcherPrefix.find()) {
                    int length = matcherPrefix.end() - matcherPrefix.start();

                    // Any prefix match counts, since a non-empty query always gives a match of
                    // length at least one.
                    if (length > 0) {
                        found = true;
                    }
                }

                Matcher matcherWord = wordPattern.matcher(filename);
                while (matcherWord.find()) {
                    int length = matcherWord.end() - matcherWord.start();

                    // A word match spans the separator plus the query, so a length above one means
                    // the query itself matched; with query rep, q3_report.pdf matches through
                    // _rep.
                    if (length > 1) {
                        found = true;
                    }
                }

                if (found) {
                    files.add(file);
                }
            } else {
                files.add(file);
            }
        }

        c.close();

        result.setFiles(files);

        // Patterns are attached only when filtering, so the result's pattern getters return null
        // otherwise.
        if (prefixPattern != null && wordPattern != null) {
            result.setPrefixPattern(prefixPattern);
            result.setWordPattern(wordPattern);
        }

        return result;
    }

    public void setFilter(String query) {
        if (!TextUtils.isEmpty(query)) {
            query = query.toLowerCase(Locale.getDefault());
            // Match the query at the start of the name or right after a separator
            prefixPattern = Pattern.compile("^" + Pattern.quote(query));
            // Pattern.quote makes every query character literal; the class accepts space, comma,
            // period, colon, semicolon, slash, underscore, newline or hyphen before the query, so
            // rep matches my-report but not prep.
            wordPattern = Pattern.compile("[ ,.:;/_\n-]" + Pattern.quote(query));
        } else {
            // An empty or null query clears both patterns, so the next load keeps every file.
            prefixPattern = null;
            wordPattern = null;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        this.result = null;
    }

    @Override
    protected void onStartLoading() {
        log.debug("onStartLoading()");

        if (result != null) {
            deliverResult(result);
        }

        // Reload when content changed since the last load, or when nothing is cached.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }
}
