/*
 * Backs a search results list. setItems turns a SearchData into rows: one MessageItem per result,
 * an EmptySearchItem when there are none, and a trailing SkippedResultsItem when the data reports
 * skipped results. It then tells the list to refresh, and getView hands each position to its row's
 * own getView. Message rows parse their marked-up text into text pieces and file pieces and stack
 * a view for each into a container. The searchData field is shared by every row: the empty row
 * reads its status and keyword, message rows read the keyword for highlighting, and isLoading
 * reads whether it is set.
 */
package io.veltedor.android.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.SearchLoader;
import io.veltedor.android.tools.Utils;

import java.util.Vector;

    public class SearchResultsAdapter extends ImageDisplayAdapter {

        /**
         * Each row kind builds its own view and reports the message behind it, or null for rows
         * that are not a message.
         */
        public interface Item {
            public abstract View getView(View convertView, ViewGroup parent);

            public abstract MessageDao getMessage();
        }

        /**
         * Row shown in place of results when a search returned none or failed; a new TextView is
         * inflated each time, so convertView is not reused.
         */
        private class EmptySearchItem implements Item {

            @Override
            public View getView(View convertView, ViewGroup parent) {
                TextView view = (TextView) View.inflate(context, R.layout.empty_search_view, null);

                // status 1 marks a failed search request
                if (searchData == null || searchData.getStatus() == 1) {
                    view.setText(R.string.search_failed);
                } else {
                    // The keyword is HTML-encoded before it goes into the formatted string, so
                    // characters such as "<" in the user's keyword show as text instead of being
                    // read as markup by Html.fromHtml.
                    view.setText(Html.fromHtml(context.getString(R.string.no_results_for, TextUtils.htmlEncode(searchData.getKeyword()))));
                }

                return view;
            }

            @Override
            public MessageDao getMessage() {
                return null;
            }
        }

        public SearchResultsAdapter(Activity context) {
            // Starts with no rows and searchData null, so getCount is 0 and isLoading is true
            // until setItems runs.
            items = new Vector<Item>();
            setContext(context);
        }

        /**
         * Replaced only by setItems, together with items, so any MessageItem in the list was built
         * while this held the SearchData it came from.
         */
        private SearchLoader.SearchData searchData;
        private Vector<Item> items;

        /**
         * Builds a fresh vector rather than clearing the old one. Example: 0 results with 3
         * skipped gives an empty row then a skipped row, count 2; 5 results with 0 skipped gives 5
         * message rows. A null argument leaves no rows at all, not even the empty row.
         */
        public void setItems(SearchLoader.SearchData searchResults) {
            searchData = searchResults;
            items = new Vector<Item>();
            if (searchResults != null) {
                for (MessageDao message: searchResults.getResults()) {
                    items.add(new MessageItem(message));
                }
                // Checked after the loop, so the empty row appears only when the result list had
                // no messages.
                if (items.size() == 0) {
                    items.add(new EmptySearchItem());
                }

                if (searchResults.getSkippedCount() > 0) {
                    items.add(new SkippedResultsItem());
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.elementAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids change whenever setItems replaces the rows.
            return position;
        }

        /**
         * Deleted files get a plain italic label. Otherwise the marked name is used when present,
         * else the plain file name, and the plain file name also stands in when the parser rejects
         * the markup.
         */
        private View getFileView(FileDao file) {
            View view;

            if (file.isDeleted()) return getDeletedFileView();

            view = View.inflate(context, R.layout.file_item, null);
            TextView fileNameText = (TextView) view.findViewById(R.id.fileNameText);
            TextView fileSizeText = (TextView) view.findViewById(R.id.fileSizeText);
            String nameString = file.getMarkedName();
            if (TextUtils.isEmpty(nameString)) {
                nameString = file.getFileName();
            }
            try {
                fileNameText.setText(XmlToMessageParser.parse(context, nameString).setOneLiner(true).setHighlight(true).start());
            } catch (XmlToMessageParser.MessageParseException e) {
                fileNameText.setText(file.getFileName());
            }
            fileSizeText.setText(Utils.formatFilesize(file.getFileSize()));

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ImageView bg = (ImageView) view.findViewById(R.id.bg);

            initFileView(file, icon, bg, false);

            return view;
        }

        private View getDeletedFileView() {
            Spannable s = new SpannableStringBuilder(context.getString(R.string.file_deleted));
            TextView view = new TextView(context);
            view.setText(s);
            view.setTypeface(null, Typeface.ITALIC);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Dispatches on the row object, so each row kind decides whether to reuse convertView.
            return ((Item) getItem(position)).getView(convertView, parent);
        }

        /**
         * Caches the view lookups of a search result row and rides along as that row view's tag.
         */
        private static class TextHolder {
            public TextView name;
            public TextView time;
            public LinearLayout container;
        }

        private class MessageItem implements Item {
            private MessageDao message;

            private MessageItem (MessageDao message) {
                this.message = message;
            }

            @Override
            public View getView(View convertView, ViewGroup parent) {
                TextHolder holder;
                // The list may hand back a view from any row kind; only a view tagged with a
                // TextHolder came from this layout, so the untagged empty-search TextView or
                // skipped-results view is never reused here.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TextHolder) {
                    holder = (TextHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(context, R.layout.search_result_item, null);
                    holder = new TextHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.authorText);
                    holder.container = (LinearLayout) convertView.findViewById(R.id.messageTextContainer);
                    holder.time = (TextView) convertView.findViewById(R.id.timeText);
                    convertView.setTag(holder);
                }

                ContactDao author = message.getAuthor();

                // With no author the name stays empty; a blank display name falls back to the
                // email.
                String name = "";

                if (author != null) {
                    name = author.getDisplayName();
                    if (TextUtils.isEmpty(name)) {
                        name = author.getEmail();
                    }
                }

                holder.name.setText(name);
                holder.time.setText(Utils.formatTime(context, message.getPostedTime()));

                String markedMessage = message.getMarkedMessage();
                if (TextUtils.isEmpty(markedMessage)) {
                    markedMessage = message.getMessage();
                }

                // A recycled container still holds the previous message's pieces, so they are
                // cleared before new ones are added.
                holder.container.removeAllViews();

                boolean isEmail = message.getMkMessageType().equals("email");
                String messageString = markedMessage;

                try {
                    // startComplex splits the message into ordered pieces; the deleted state and
                    // attached files are passed in so file pieces can carry their FileDao.
                    Vector<XmlToMessageParser.MessageItem> items = XmlToMessageParser.parse(context, messageString).setEmail(isEmail).setHighlight(true).setDeleted(message.isDeleted()).setFiles(message.getFiles(false)).startComplex();
                    for (XmlToMessageParser.MessageItem item : items) {
                        // type 1 is text, type 2 is an attached file
                        if (item.getType() == 1) {
                            TextView tw = new TextView(context);
                            // searchData is non-null here because MessageItems exist only after
                            // setItems received non-null data.
                            tw.setText(Utils.getSearchResultMessageText(searchData.getKeyword(), item.getText(), messageString, false));
                            holder.container.addView(tw);
                        } else if (item.getType() == 2) {
                            FileDao file = item.getFile();
                            View v = getFileView(file);
                            holder.container.addView(v);
                        }
                    }
                } catch (XmlToMessageParser.MessageParseException e) {
                    // If the markup cannot be parsed, the raw message string is shown as a single
                    // text view.
                    TextView tw = new TextView(context);
                    tw.setText(messageString);
                    holder.container.addView(tw);
                }

                return convertView;
            }

            @Override
            public MessageDao getMessage() {
                return message;
            }
        }

        private class SkippedResultsItem implements Item {

            @Override
            public View getView(View convertView, ViewGroup parent) {

                // Inflated fresh on every call; the passed convertView is replaced.
                convertView = View.inflate(context, R.layout.subscription_limit_search_item, null);

                return convertView;
            }

            @Override
            public MessageDao getMessage() {
                return null;
            }
        }

        /**
         * True before the first setItems and after setItems(null), when no search data is held.
         */
        public boolean isLoading() {
            return searchData == null;
        }
    }
