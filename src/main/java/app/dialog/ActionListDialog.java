/*
 * Base for dialogs that show a list of tappable actions, each with an icon and a label. A subclass
 * supplies the actions through buildActions, and may also supply preview text and a maximum count.
 * onCreate hands all three to one OptionListAdapter, so the subclass's data must be in place
 * before super.onCreate runs. onCreateView puts that adapter into a list with a capped height and
 * a width fitted to the screen. Choosing an action runs its block, which usually calls back into
 * the object from getTarget, and then dismisses the dialog.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.OptionListAdapter;
import app.files.ConversationUtils;

import io.veltedor.android.view.WrappingLinearLayoutManager;

import java.util.List;

public abstract class ActionListDialog<T> extends BaseDialogFragment {

    private OptionListAdapter actionAdapter;
    private RecyclerView recyclerView;

    /**
     * Resolves the string resource here, which needs the fragment to be attached to a context.
     */
    protected OptionListAdapter.Option createAction(int icon, int textRes, Runnable block) {
        return createActionItem(icon, getString(textRes), block);
    }

    protected OptionListAdapter.Option createActionItem(int icon, String text, Runnable block) {
        return new OptionListAdapter.Option() {
            @Override
            public int getType() {
                // Every option built here reports type 0.
                return 0;
            }

            @Override
            public int getIcon() {
                return icon;
            }

            @Override
            public String getLabel() {
                return text;
            }

            @Override
            public void onSelect() {
                // The block runs before the dismissal, so callbacks it makes through getTarget
                // still find the dialog attached. dismissAllowingStateLoss keeps the dismissal
                // from throwing if the host has already saved its state.
                block.run();
                dismissAllowingStateLoss();
            }
        };
    }

    protected abstract List<OptionListAdapter.Option> buildActions();

    /** The target fragment if set, otherwise the hosting activity. */
    protected T getTarget() {
        Object target = getTargetFragment();
        // The cast to T is unchecked, so a host that does not implement the listener type fails
        // with ClassCastException only where the result is used as T.
        return target == null? (T) getActivity() : (T) target;
    }

    protected int getMaxActions() {
        return 6;
    }

    protected String getPreview() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildActions is called only here, so the list of options is fixed when the fragment is
        // created.
        actionAdapter = new OptionListAdapter(getActivity(), buildActions(), getPreview(), getMaxActions());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This must come before the dialog's content is set, which DialogFragment does after this
        // method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) View.inflate(getActivity(), R.layout.dialog_file_options, null);

        WrappingLinearLayoutManager layoutManager = new WrappingLinearLayoutManager(getActivity());
        // The list's height is capped at the activity_summary_height dimension through the layout
        // manager's limit.
        int maxHeight = (int) getResources().getDimension(R.dimen.activity_summary_height);
        layoutManager.setLimit(maxHeight);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(actionAdapter);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int margins = ConversationUtils.dpToPx(getActivity(), 16);
        int maxWidth = ConversationUtils.dpToPx(getActivity(), 280);
        // Example: on a 720 px wide display where dpToPx gives 32 and 560, the width is min(688,
        // 560) = 560. On a 480 px display it is min(448, 560) = 448.
        final int width = Math.min(size.x - margins, maxWidth);
        // The width is applied once the list has layout params.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getLayoutParams().width = width;
                recyclerView.requestLayout();
            }
        });

        return recyclerView;
    }
}
