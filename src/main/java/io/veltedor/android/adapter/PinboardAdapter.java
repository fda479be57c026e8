/*
 * Renders the pins of a pinboard as list rows and reports user actions back through PinListener.
 * setItems supplies a PinboardLoader.PinboardData: its pins are the rows, and its two optional
 * patterns drive yellow highlighting of message text and file names. Each bind parses the message
 * body into text and file items and builds one child view per item. Every child and the row
 * container share the same long-click and touch listeners, so a long press anywhere on the row
 * runs its background transition and calls onLongClick. Files in status 0 open on tap through
 * onFileOpened; other file statuses show a progress view instead.
 */
package io.veltedor.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.PinboardLoader;
import io.veltedor.android.tools.Utils;

import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;

public class PinboardAdapter extends ImageDisplayAdapter {

    private Context context;
    private PinboardLoader.PinboardData data;
    private PinListener listener;
    /**
     * Shared by the touch listeners of all rows. It is set on press, compared on release against
     * the long-press timeout, and zeroed after a release is consumed.
     */
    private long lastTouchDownTime = 0;

    /**
     * Callbacks for the host: a tap on a file in status 0, and a long press on any part of a pin
     * row.
     */
    public interface PinListener {
        public void onFileOpened(FileDao file);
        public void onLongClick(MessageDao message);
    }

    public PinboardAdapter(Context context, PinListener listener) {
        setContext(context);
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setItems(PinboardLoader.PinboardData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Valid only after setItems. Before that, data is null, which isLoading exposes.
     */
    @Override
    public int getCount() {return data.getPins().size();}

    @Override
    public Object getItem(int position) {return data.getPins().get(position);}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageDao message = (MessageDao) getItem(position);

        PinViewHolder holder;

        // Rows carrying any other kind of tag are not reused but inflated anew, so a foreign view
        // is never cast to PinViewHolder.
        if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PinViewHolder)) {
            convertView = View.inflate(context, R.layout.pinboard_item, null);
            holder = new PinViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.authorText);
            holder.messagesContainer = (LinearLayout) convertView.findViewById(R.id.messageTextItemsContainer);
            holder.mainContainer = convertView.findViewById(R.id.mainContainer);
            holder.time = (TextView) convertView.findViewById(R.id.timeText);
            holder.progress = convertView.findViewById(R.id.progress);

            holder.resendButton = convertView.findViewById(R.id.resendButton);
            holder.cancelButton = convertView.findViewById(R.id.cancelButton);
            holder.failedText = (TextView) convertView.findViewById(R.id.failedMessageText);
            holder.buttonsContainer = convertView.findViewById(R.id.buttonsContainer);

            convertView.setTag(holder);
        }
        else {
            holder = (PinViewHolder) convertView.getTag();
        }

        // Status 2 reveals the resend and cancel buttons and a failure line. Both buttons carry
        // the message as their tag for whatever handles their clicks. Flow type 1 picks the pin
        // wording, and any other flow type the unpin wording.
        if(message.getStatus() == 2) {

            holder.buttonsContainer.setVisibility(View.VISIBLE);
            holder.failedText.setVisibility(View.VISIBLE);

            holder.resendButton.setTag(message);
            holder.cancelButton.setTag(message);

            if(message.getMessageFlowType() == 1) {
                holder.failedText.setText(R.string.pin_failed);
            }
            else {
                holder.failedText.setText(R.string.unpin_failed);
            }
        }
        else {
            holder.buttonsContainer.setVisibility(View.GONE);
            holder.failedText.setVisibility(View.GONE);
        }

        if(message.getStatus() == 1) {
            holder.progress.setVisibility(View.VISIBLE);
        }
        else {
            holder.progress.setVisibility(View.GONE);
        }

        // The name falls back from display name to email, and to an empty string when the message
        // has no author.
        ContactDao author = message.getAuthor();
        String name = "";
        if(author != null) {
            name = author.getDisplayName();
            if(TextUtils.isEmpty(name)) {
                name = author.getEmail();
            }
        }
        holder.name.setText(name);
        holder.time.setText(Utils.formatTime(context, message.getPostedTime()));

        if(message.getStatus() == 1) {
            holder.progress.setVisibility(View.VISIBLE);
        }
        else {
            holder.progress.setVisibility(View.GONE);
        }

        // Created on each bind: installs a fresh background transition on the row container and
        // returns the listener. Child views get the same listeners, so a press on them also drives
        // the row's transition and long click.
        final View.OnTouchListener onTouchListener = setLongPressTransition(holder.mainContainer);
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClick(message);
                return true;
            }
        };
        holder.mainContainer.setOnLongClickListener(onLongClickListener);

        // Recycled rows still hold the previous pin's children, so these are dropped before the
        // new items are added.
        holder.messagesContainer.removeAllViews();
        try {
            // The builder is told whether the message is an email, whether it is deleted and which
            // files belong to it. The result is an ordered list of items: type 1 becomes a text
            // view, type 2 a file view, and any other type is skipped.
            Vector<XmlToMessageParser.MessageItem> items = XmlToMessageParser.parse(context, message.getMessage())
                    .setEmail(message.getMkMessageType().equals("email"))
                    .setDeleted(message.isDeleted())
                    .setFiles(message.getFiles(false)).startComplex();
            for(XmlToMessageParser.MessageItem item : items) {
                if(item.getType() == 1) {
                    TextView tw = getTextTextView(item.getText());
                    tw.setOnTouchListener(onTouchListener);
                    tw.setOnLongClickListener(onLongClickListener);
                    holder.messagesContainer.addView(tw);
                }
                else if(item.getType() == 2) {
                    final FileDao file = item.getFile();
                    View v = getFileView(file);
                    // Only files in status 0 open on tap. Others still get the touch and
                    // long-click listeners.
                    if(file.getStatus() == 0) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onFileOpened(file);
                            }
                        });
                    }
                    v.setOnTouchListener(onTouchListener);
                    v.setOnLongClickListener(onLongClickListener);
                    holder.messagesContainer.addView(v);
                }
            }
        } catch (XmlToMessageParser.MessageParseException e) {
            TextView tw = getTextTextView(new SpannableStringBuilder(message.getMessage()));
            tw.setOnTouchListener(onTouchListener);
            tw.setOnLongClickListener(onLongClickListener);
            holder.messagesContainer.addView(tw);
        }

        return convertView;
    }

    /**
     * Applies highlight spans in place on the builder passed in. Both patterns run against a
     * lower-cased copy, and the spans reuse its offsets. Empty matches of the first pattern are
     * skipped so no zero-width span is added.
     */
    private void highLight(SpannableStringBuilder ss) {
        String text = ss.toString().toLowerCase(Locale.getDefault());
        if(data.getPattern1() != null) {
            Matcher matcher = data.getPattern1().matcher(text);

            while(matcher.find()) {
                if(matcher.end() - matcher.start() > 0) {
                    ss.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.yellow)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if(data.getPattern2() != null) {
            Matcher matcher = data.getPattern2().matcher(text);

            // Matches of the second pattern carry one leading character that is not highlighted
            while(matcher.find()) {
                // Example: a match spanning 3..7 highlights 4..7. A match of length 1 would leave
                // nothing to highlight and is skipped.
                if(matcher.end() - matcher.start() > 1) {
                    ss.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.yellow)), matcher.start() + 1, matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Each call inflates a new view. The movement method makes link spans in the text tappable,
     * and highlighting mutates ss before it is set as the text.
     */
    private TextView getTextTextView(SpannableStringBuilder ss) {
        TextView textView = (TextView) View.inflate(context, R.layout.message_text_item_text, null);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        highLight(ss);
        textView.setText(ss);
        return textView;

    }

    /**
     * The transition runs over 500 ms from the press and is reset on release or cancel. The view's
     * own touch listener is replaced here, and the same listener is returned for reuse on child
     * views.
     */
    private View.OnTouchListener setLongPressTransition(final View view) {
        final TransitionDrawable td = (TransitionDrawable) context.getResources().getDrawable(R.drawable.message_bg_transition);
        view.setBackgroundDrawable(td);

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                if(me.getAction() == MotionEvent.ACTION_DOWN) {
                    td.startTransition(500);
                    lastTouchDownTime = System.currentTimeMillis();
                }
                else if(me.getAction() == MotionEvent.ACTION_CANCEL || me.getAction() == MotionEvent.ACTION_UP) {
                    td.resetTransition();
                }

                // Consume the release after a long press so it is not also handled as a click
                boolean consumed = false;
                if(me.getAction() == MotionEvent.ACTION_UP) {
                    // Example: if the timeout were 500 ms, a release 800 ms after the press
                    // returns true and suppresses the click, while a release after 300 ms returns
                    // false.
                    if(System.currentTimeMillis() - lastTouchDownTime > ViewConfiguration.getLongPressTimeout()) {
                        lastTouchDownTime = 0;
                        consumed = true;
                    }
                }
                return consumed;
            }
        };

        view.setOnTouchListener(onTouchListener);
        return onTouchListener;
    }

    /**
     * Deleted files show a fixed italic note and files in any status other than 0 a progress view.
     * Status 0 files get the full item: a highlighted name, the formatted size, and an icon and
     * background set up by the inherited initFileView.
     */
    private View getFileView(final FileDao file) {
        View view;
        if(file.isDeleted()) {
            view = getDeletedFileView();
        }
        else if(file.getStatus() != 0) {
            view = getFileProgressView(file);
        }
        else {
            view = View.inflate(context, R.layout.file_item, null);
            TextView fileName = (TextView) view.findViewById(R.id.fileNameText);
            TextView fileSize = (TextView) view.findViewById(R.id.fileSizeText);

            SpannableStringBuilder name = new SpannableStringBuilder(file.getFileName());
            highLight(name);
            fileName.setText(name);
            fileSize.setText(Utils.formatFilesize(file.getFileSize()));

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ImageView bg = (ImageView) view.findViewById(R.id.bg);

            initFileView(file, icon, bg, true);
        }


        return view;
    }

    private View getFileProgressView(final FileDao file) {
        View fileView = View.inflate(context, R.layout.file_upload_item, null);

        TextView fileName = (TextView) fileView.findViewById(R.id.fileNameText);
        TextView fileSize = (TextView) fileView.findViewById(R.id.fileSizeText);
        ProgressBar progress = (ProgressBar) fileView.findViewById(R.id.progressbar);
        progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.chat_progress_bg));
        View closeButton = fileView.findViewById(R.id.closeButton);
        closeButton.setVisibility(View.GONE);

        fileName.setText(file.getFileName());
        fileSize.setText(Utils.formatFilesize(file.getFileSize()));

        // Status 2 shows the file's own progress, statuses 4 and 1 an empty bar, and any other
        // non-zero status a full bar.
        if(file.getStatus() == 2) {
            progress.setProgress(file.getProgress());
        }
        else if(file.getStatus() == 4 || file.getStatus() == 1) {
            progress.setProgress(0);
        }
        else {
            progress.setProgress(100);
        }

        // Padding of 15, converted to pixels by Utils.getPixels, is applied on all four sides.
        int px = Utils.getPixels(context, 15);
        fileView.setPadding(px, px, px, px);
        return fileView;
    }

    /**
     * Wraps the localized deleted-file text in the message text layout. Because it goes through
     * getTextTextView, search highlighting applies to this text too.
     */
    private View getDeletedFileView() {
        View view = View.inflate(context, R.layout.message_text_item, null);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.messageTextItemsContainer);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.file_deleted));

        TextView textView = getTextTextView(spannableStringBuilder);
        textView.setTypeface(null, Typeface.ITALIC);
        container.addView(textView);
        return view;
    }

    /**
     * True until setItems has supplied data.
     */
    public boolean isLoading() {return data == null;}

    private static class PinViewHolder {
        private TextView name;
        private LinearLayout messagesContainer;
        private View mainContainer;
        private TextView time;
        private View progress;

        private View resendButton;
        private View cancelButton;
        private TextView failedText;
        private View buttonsContainer;
    }
}
