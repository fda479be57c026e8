package app.attachment;

import io.veltedor.android.R;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.message.Emoticons;
import app.message.MarkupPayload;

import io.veltedor.android.dao.AccountSession;

/**
 * The attach menu: a popup above its anchor with the file sources (camera, gallery, any file)
 * and, unless files only were asked for, the emoticons the picker offers. A choice goes to the
 * AttachmentListener; the popup stays open until dismiss.
 */
public class AttachmentManager {

    public interface AttachmentListener {
        void onAddFromCamera();

        void onAddFromGallery();

        void onAddFromAnyFile();

        void onEmoticonSelected(MarkupPayload emoticon);
    }

    private final AccountSession account;
    private final Activity activity;
    private final boolean filesOnly;
    private final PopupWindow popup;
    private AttachmentListener listener;
    private int keyboardHeight;

    public AttachmentManager(AccountSession account, Activity activity) {
        this(account, activity, false);
    }

    public AttachmentManager(AccountSession account, Activity activity, boolean filesOnly) {
        this.account = account;
        this.activity = activity;
        this.filesOnly = filesOnly;

        View content = LayoutInflater.from(activity).inflate(R.layout.attachment_menu, null);
        content.findViewById(R.id.attach_camera).setOnClickListener(v -> listener.onAddFromCamera());
        content.findViewById(R.id.attach_gallery).setOnClickListener(v -> listener.onAddFromGallery());
        content.findViewById(R.id.attach_file).setOnClickListener(v -> listener.onAddFromAnyFile());

        GridLayout emoticonGrid = content.findViewById(R.id.attach_emoticons);
        if (filesOnly) {
            emoticonGrid.setVisibility(View.GONE);
        } else {
            for (MarkupPayload emoticon : Emoticons.getEmoticons()) {
                if (!emoticon.isEnabled())
                    continue;
                ImageView icon = (ImageView) LayoutInflater.from(activity).inflate(R.layout.attachment_emoticon, emoticonGrid, false);
                icon.setImageResource(emoticon.getStart());
                icon.setContentDescription(emoticon.getDescription());
                icon.setOnClickListener(v -> listener.onEmoticonSelected(emoticon));
                emoticonGrid.addView(icon);
            }
        }

        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * With the soft keyboard open the popup covers the keyboard's height instead of sitting above
     * the anchor.
     */
    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show(View anchor) {
        if (keyboardHeight > 0) {
            popup.setHeight(keyboardHeight);
            popup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        } else {
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.showAsDropDown(anchor);
        }
    }

    /**
     * Shows the popup again at the anchor's current place, if it is showing.
     */
    public void reposition(View anchor) {
        if (popup.isShowing()) {
            popup.dismiss();
            show(anchor);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }
}
