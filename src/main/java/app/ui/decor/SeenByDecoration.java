/*
 * Builds a "seen by" label once in the constructor from the reader items: the everyone text when
 * an account lookup matches, otherwise up to three names plus a count of the rest. On each overlay
 * pass, onDrawOver scans the visible adapter positions for the item whose message number equals
 * conversationId and gives an anchor point to drawLabel. drawLabel draws right-aligned text and a
 * gradient line to its left, and stores padded hit bounds. contains reads those bounds, so it
 * reflects only the latest draw pass; onClick opens a dialog of the readers' contacts with a title
 * chosen from their statuses.
 */
package app.ui.decor;

import io.veltedor.android.R;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.FlowAdapter;
import app.files.ConversationUtils;
import app.dialog.SeenByDialog;
import app.text.FontManager;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationItem;

import java.util.ArrayList;
import java.util.List;


/**
 * Draws a "seen by" label with a fading line under the visible item of conversationId and keeps
 * its bounds so contains can detect taps.
 */
public class SeenByDecoration extends RecyclerView.ItemDecoration {

    /**
     * Chosen by labelType from the members' status values; onClick uses it to pick the dialog
     * title.
     */
    public enum LabelType {
        TYPE_MEMBERS,
        TYPE_PARTICIPANTS,
        TYPE_MIXED
    }

    /**
     * Compared with each visible item's message number to find the item the label is drawn under.
     */
    private long conversationId;
    private VeltedorApplication app;
    private AccountSession dataAccess;
    private String label;
    private List<ConversationItem> members;
    private Paint textPaint;
    private Paint fillPaint;
    private float textSize;
    private LinearGradient gradient;
    /**
     * Length in pixels of the fading line drawn left of the text, 70 dp.
     */
    private int gradientWidth;
    private int labelHeight;
    /**
     * Hit area of the last drawn label; it is replaced with an all-zero instance when no matching
     * item is visible.
     */
    private Bounds bounds;

    private class Bounds {
        private float left;
        private float right;
        private float top;
        private float bottom;

        @Override
        public String toString() {
            return "Location{" +
                    "left=" + left +
                    ", right=" + right +
                    ", top=" + top +
                    ", bottom=" + bottom +
                    '}';
        }
    }

    public SeenByDecoration(long conversationId, List<ConversationItem> items , VeltedorApplication app) {
        this.conversationId = conversationId;
        this.app = app;
        this.members = items;
        this.dataAccess = app.getCurrentAccount();
        this.bounds = new Bounds();

        fillPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(app.getResources().getColor(R.color.seenByTextColor));
        textPaint.setTypeface(FontManager.getInstance().getOpenSans600());
        textSize = ConversationUtils.dpToPx(app,13);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(ConversationUtils.dpToPx(app, 1));
        // An alpha of 70 out of 255 leaves the line about 27% opaque.
        fillPaint.setAlpha(70);
        gradientWidth = ConversationUtils.dpToPx(app, 70);

        int memberCount = items.size();
        final int defaultCount = 3;

        boolean allX = false;

        // With four or more readers, the first item's conversation id fetches all account ids, and
        // the everyone text is used only when that count is exactly one more than the readers.
        if (memberCount >= defaultCount + 1) {
            String allxMembers = items.get(0).getConversationId();
            List<String> allusers = dataAccess.getProfileStorage().getMemberStore().getAccountIds(allxMembers);
            if (allusers != null && allusers.size() == memberCount + 1) {
                allX = true;
            }
            if (!allX) {
                // Without the everyone match, only the first three items are listed by name.
                memberCount = defaultCount;
            }
        }

        StringBuilder sb = new StringBuilder();

        if (allX) {
            sb.append(app.getString(R.string.seenByEveryone));
        } else {
         // Empty names are skipped, so fewer names than memberCount may appear, while the suffix
         // below still counts from memberCount.
         for (int i = 0; i < memberCount; i++) {
            String full_name = items.get(i).getName();
            if (!TextUtils.isEmpty(full_name)) {
              if (sb.length() > 0) {
                sb.append(", ");
              }
              sb.append(full_name);
              }
            }
            // E.g. 5 readers without the everyone match give memberCount 3 and a " + 2" suffix;
            // with three or fewer items nothing is appended.
            if (items.size() > memberCount) {
                sb.append(" + " + (items.size() - memberCount));
            }
        }
        label =  sb.toString();
        labelHeight = ConversationUtils.dpToPx(app, 20);
    }

    /**
     * Pads the text box by 10 dp on every side, so taps slightly outside the label still count.
     */
    private void updateBounds(float left, float right, float top, float bottom) {
        float dp = ConversationUtils.dpToPx(app, 10);
        bounds.bottom = bottom  + dp;
        bounds.left = left - dp;
        bounds.right = right  + dp;
        bounds.top = top - dp;
    }

    private void drawLabel(Canvas canvas, float x, float y) {
        // Integer division: an odd labelHeight such as 55 px gives 27.
        float labelHeightHalf = labelHeight / 2;

        // The hit box spans labelHeight, centered on the text baseline y.
        float verticalOffset = y - labelHeightHalf;
        float bottomOffset = y + labelHeightHalf;

        if (label != null && textPaint != null) {
            float textWidth = textPaint.measureText(label);
            // The text is right-aligned, so x is the label's right edge and the text extends
            // textWidth to its left.
            canvas.drawText(label, x, y, textPaint);
            Path path = new Path();
            float h = ConversationUtils.dpToPx(app, 4);
            // The line is raised 4 dp above the baseline and starts 5 dp left of the text, e.g. x
            // 1000, text width 200 and 5 dp as 10 px give fx 790, ending at 790 minus
            // gradientWidth.
            y -= h;
            float fx = x - textWidth - ConversationUtils.dpToPx(app, 5);
            path.moveTo(fx, y);
            path.lineTo(fx - gradientWidth, y);
            // The shader is created on the first draw, running from the start color at fx to the
            // end color gradientWidth to its left, and stays set on fillPaint.
            if (gradient == null) {
                gradient = new LinearGradient(fx, 0, fx - gradientWidth, 0,
                        app.getResources().getColor(R.color.seenByLineStartColor),
                        app.getResources().getColor(R.color.seenByLineEndColor),
                        Shader.TileMode.CLAMP);
                fillPaint.setShader(gradient);
            }
            canvas.drawPath(path, fillPaint);
            // The bounds cover the text only, not the line.
            updateBounds(x - textWidth, x, verticalOffset, bottomOffset);
        }
    }

    /**
     * Items with an empty status are ignored, "active" counts as active and any other status as
     * non-active; both kinds give mixed, only non-active gives participants, and otherwise
     * members.
     */
    private LabelType labelType() {
        boolean hasActive = false;
        boolean hasNonActive = false;
        if (members != null) {
            for (ConversationItem item : members)  {
                if (!TextUtils.isEmpty(item.getStatus())) {
                    if (item.getStatus().equals("active")) {
                        hasActive = true;
                    } else {
                        hasNonActive = true;
                    }
                }
            }
        }
        if (hasActive && hasNonActive) {
            return LabelType.TYPE_MIXED;
        } else if (hasNonActive) {
            return LabelType.TYPE_PARTICIPANTS;
        } else {
            return LabelType.TYPE_MEMBERS;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The casts require a LinearLayoutManager and a FlowAdapter on the parent.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        final FlowAdapter adapter = (FlowAdapter) parent.getAdapter();

        if (manager != null && adapter != null) {
            int firstItem = manager.findFirstVisibleItemPosition();
            int lastItem = manager.findLastVisibleItemPosition();
            // Both positions are -1 when nothing is visible, which skips the scan.
            if (firstItem >= 0 && lastItem >= 0) {
                for (int i = firstItem; i <= lastItem; i++) {
                    // The scan stops at the first position past the adapter's item count.
                    if (i < adapter.getItemCount() ) {
                        if (adapter.getItem(i).getItem().getMessageNr() == conversationId) {
                            View container = manager.findViewByPosition(i);
                            if (container != null) {
                                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
                                // The anchor x is the item's right edge plus its right margin,
                                // moved 10 dp inward; the baseline sits 4 dp below the item's
                                // bottom.
                                float left = container.getRight() + params.rightMargin;
                                float top = container.getBottom() + ConversationUtils.dpToPx(app, 4);
                                drawLabel(c, left - ConversationUtils.dpToPx(app, 10), top);
                            }
                            // Returns on the first match even when its view is not found, which
                            // keeps the bounds from the previous draw.
                            return;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // No matching item is visible, so the bounds are reset to zeros and contains returns false
        // until the label is drawn again.
        bounds = new Bounds();
    }

    /**
     * The comparisons are strict, so a point exactly on the padded edge misses, and all-zero
     * bounds match nothing.
     */
    public boolean contains(float x, float y) {
        return (x > bounds.left && x < bounds.right &&
                y > bounds.top && y < bounds.bottom);
    }

    /**
     * The dialog is shown only when there is at least one member and the fragment is still added.
     */
    public void onClick(final Fragment fragment) {
        String title = null;

        switch (labelType()) {
            case TYPE_MEMBERS: title = fragment.getString(R.string.seenByMembers); break;
            case TYPE_PARTICIPANTS: title = fragment.getString(R.string.seenByParticipants); break;
            case TYPE_MIXED: title = fragment.getString(R.string.seenByMembersAndParticipants); break;
        }

        List<String> entries = new ArrayList<String>();

        if (members != null) {
            for(ConversationItem item : members) {
                entries.add(item.getAccountId());
            }
        }
        if (entries.size() > 0) {
            // The contacts are looked up before the isAdded check, so the lookup runs even when no
            // dialog follows.
            List<AccountView> profiles = dataAccess.getLabelCache().getContacts(entries, true);
            if (fragment.isAdded()) {
                SeenByDialog dialog = new SeenByDialog();
                dialog.setPeopleAndTitle(profiles, title);
                ConversationUtils.showDialog(dialog, fragment.getFragmentManager(), "SeenByDialog");
            }
        }
    }
}
