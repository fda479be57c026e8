/*
 * Backs a list of search hits and renders each one as a row. setResult turns each MessageDao of a
 * SearchLoader result into a MessageItem, or into a single EmptyItem when a non-null result has no
 * hits, and getView hands rendering to the item at that position. Message rows reuse views through
 * a ViewHolder tag and parse the message markup with XmlToMessageParser into highlighted text
 * trimmed around the query. They then append one view per attached file, built by
 * buildMessageView. The account session is read from the application once and passed to every
 * parser, and items read the current result's query and status when they are drawn.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.files.ConversationUtils;
import app.files.FileUtils;
import app.util.DateFormatter;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.SearchLoader;
import io.veltedor.android.view.VeltedorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter2 extends BaseActivityAdapter {
    /**
     * Stays null until setResult is given a non-null result, which is what hasNoResult reports;
     * items read it at draw time, so they use whichever result was set last.
     */
    private SearchLoader.SearchResult result;
    private AccountSession dao;
    /**
     * Starts empty, so getCount is 0 until setResult runs.
     */
    private List<ResultItem> items = new ArrayList<>();

    public SearchResultAdapter2(Activity activity) {
        setActivity(activity);

        // Captured once here and reused for every parser created by this adapter and its items.
        dao = (
            (VeltedorApplication) activity.getApplication()
        ).getCurrentAccount();
    }

    /**
     * Italic text from the filePlaceholder string, shown in place of a full file row.
     */
    private View createPromptView() {
        SpannableStringBuilder s = new SpannableStringBuilder(
            activity.getString(R.string.filePlaceholder)
        );
        TextView v = new TextView(activity);
        v.setText(s);
        v.setTypeface(null, Typeface.ITALIC);
        return v;
    }

    /**
     * A cached file gets only the italic placeholder; any other file gets the file layout filled
     * with its parsed name, a size line and a thumbnail.
     */
    private View buildMessageView(FileRecord node) {
        if (node.isCached()) {
            return createPromptView();
        } else {
            View v = View.inflate(activity, R.layout.search_result_file, null);
            TextView messageView = (TextView) v.findViewById(R.id.fileName);
            TextView fileSize = (TextView) v.findViewById(R.id.fileSize);

            String title = node.getTitle();
            // A null or empty title falls back to the file name, so a title of "" with the name
            // "report.pdf" feeds "report.pdf" to the parser.
            if (TextUtils.isEmpty(title)) {
                title = node.getFileName();
            }
            // The name is parsed as one-line markup with highlight marks; if parsing throws, the
            // plain file name is shown instead.
            try {
                XmlToMessageParser parser = XmlToMessageParser.create(
                    activity, dao, title
                );
                messageView.setText(
                    parser
                        .setLevel(XmlToMessageParser.Level.ONELINER)
                        .setHighlightMarks(true)
                        .toSpannable()
                );
            } catch (XmlToMessageParser.MessageParseException e) {
                String now = node.getFileName();
                messageView.setText(now);
            }
            fileSize.setText(
                DateFormatter.format(node.getFileSize())
            );

            SimpleDraweeView preview = (SimpleDraweeView) v.findViewById(R.id.filePreview);
            FileUtils.loadFileThumbnail(activity, node, preview);

            return v;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items only ever holds ResultItem instances, so the cast matches what setResult stores.
        ResultItem item = (ResultItem) getItem(position);
        return item.getView2(convertView, parent);
    }

    public boolean hasNoResult() {
        return result == null;
    }

    /**
     * The list is replaced, not edited. A null result leaves zero rows while hasNoResult is true;
     * a non-null result with no hits gives one EmptyItem, so the count is 1 and the no-results
     * message shows.
     */
    public void setResult(SearchLoader.SearchResult result) {
        this.result = result;
        this.items = new ArrayList<>();

        if (result != null) {
            for (MessageDao hit : result.getItems()) {
                this.items.add(new MessageItem(hit));
            }
            if (this.items.size() == 0) {
                this.items.add(new EmptyItem());
            }
        }

        // Must run after the list swap so the list view asks for the new count and rows.
        notifyDataSetChanged();
    }

    /**
     * One row of the list; getHit returns null for the empty-result row.
     */
    public interface ResultItem {
        public MessageDao getHit();

        public View getView2(View reuseView, ViewGroup parent);
    }

    private class MessageItem implements ResultItem {
        private MessageDao hit;

        private MessageItem(MessageDao hit) {
            this.hit = hit;
        }

        @Override
        public MessageDao getHit() {
            return hit;
        }

        @Override
        public View getView2(View reuseView, ViewGroup parent) {
            ViewHolder holder;

            // Only a view tagged with a ViewHolder is reused; any other view is dropped and a
            // fresh layout is inflated and tagged.
            if (reuseView != null &&
                    reuseView.getTag() != null &&
                    reuseView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) reuseView.getTag();
            } else {
                View v = View.inflate(activity, R.layout.search_result_message, null);
                holder = new ViewHolder();
                holder.title = (TextView) v.findViewById(R.id.sender);
                holder.container = (LinearLayout) v.findViewById(R.id.messageContainer);
                holder.time = (TextView) v.findViewById(R.id.time);
                v.setTag(holder);
                reuseView = v;
            }

            Author author = hit.getSender();
            // A missing sender shows a blank name instead of failing.
            String name = author != null ? author.getName() : "";
            holder.title.setText(name);
            holder.time.setText(
                    ConversationUtils.formatRelativeTime(
                            activity, hit.getPostedTime()
                    )
            );

            // The marked message, which carries the search highlight marks, is preferred; the
            // plain message is used when it is null or empty.
            String text = hit.getMarkedMessage();
            if (TextUtils.isEmpty(text)) {
                text = hit.getMessage();
            }

            // A reused view still holds the previous row's text and file views, so the container
            // is cleared before refilling it.
            holder.container.removeAllViews();
            // Quote collapsing is turned on only when the content type is "email".
            boolean newStyle = hit.getContentType().equals("email");
            try {
                XmlToMessageParser.ParsedMessage parsed = XmlToMessageParser.create(activity, dao, text)
                    .setCollapseQuotes(newStyle)
                    .setHighlightMarks(true)
                    .setNameFallback(hit.isDeleted(), null)
                    .setFiles(hit.getNodes(false))
                    .parse();

                VeltedorTextView textView = new VeltedorTextView(activity);
                textView.setLinkTextColor(activity.getResources().getColor(R.color.linkColor));
                // The parsed text is cut down around the query match by trimAroundMark, which also
                // gets the raw text.
                textView.setText(
                    ConversationUtils.trimAroundMark(
                        result.getQuery(),
                        parsed.getText(),
                        text,
                        false
                    )
                );
                holder.container.addView(textView);

                // File views follow the text view in the same container, in the order the parser
                // returns them.
                List<FileRecord> files = parsed.getFiles();
                for (FileRecord file : files) {
                    View v = buildMessageView(file);
                    holder.container.addView(v);
                }
            } catch (XmlToMessageParser.MessageParseException e1) {
                // If parsing fails, the raw text is shown unformatted and no file views are added.
                TextView textView = new TextView(activity);
                textView.setText(text);
                holder.container.addView(textView);
            }

            return reuseView;
        }
    }

    private class EmptyItem implements ResultItem {
        @Override
        public MessageDao getHit() {
            return null;
        }

        @Override
        public View getView2(View reuseView, ViewGroup parent) {
            // A new view is inflated on each call; reuseView is ignored.
            VeltedorTextView textView = (VeltedorTextView) View.inflate(
                activity, R.layout.search_empty, null
            );
            // A status other than 1 shows the message that names the keyword, with "keyword"
            // filled from the query; otherwise the generic no-results text is shown.
            if (result != null &&
                    result.getStatus() != 1) {
                HashMap<String,String> dic = new HashMap<>();
                dic.put("keyword", result.getQuery());
                textView.setXmlResourceWithVariables(R.string.searchNoResultsKeyword, dic);
            } else {
                textView.setText(R.string.searchNoResults);
            }

            return (View) textView;
        }
    }

    /**
     * Caches the child views of a message row in the view's tag, so a reused row skips
     * findViewById.
     */
    private static class ViewHolder {
        public LinearLayout container;
        public TextView time;
        public TextView title;
    }
}
