package conversation;

import io.veltedor.android.R;

import android.os.Bundle;
import android.view.View;

import dialog.FleepAlertDialog;

import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.dao.ConversationInfo;


public abstract class AbstractSendActivity extends BaseVeltedorActivity {

    abstract protected void sendMessage();

    /**
     * Every send click goes to the subclass's sendMessage.
     */
    public void onSendClick(View v){
        sendMessage();
    }

    @Override
    public void showStorageLimitWarning() {
        // Base behaviour runs first, then the dialog is shown under the tag "storageLimitWarning".
        super.showStorageLimitWarning();
        FleepAlertDialog dialog = new FleepAlertDialog();
        Bundle args = new Bundle();
        args.putString("io.veltedor.android.dialog.FleepAlertDialog.EXTRA_TITLE", appContext.getString(R.string.storage_limit_title));
        args.putString("io.veltedor.android.dialog.FleepAlertDialog.EXTRA_MESSAGE", appContext.getString(R.string.storage_limit_message));
        args.putString("io.veltedor.android.dialog.FleepAlertDialog.EXTRA_BUTTON", appContext.getString(R.string.storage_limit_button));
        dialog.setArguments(args);
        dialog.show(this.getSupportFragmentManager(), "storageLimitWarning");
    }

    abstract protected String getConversationId2();

    @Override
    public void refreshConversation(String convId) {
        super.refreshConversation(convId);
        // Only refreshes for the conversation this screen shows; a null id ignores every refresh.
        // getConversationId2 is called up to three times, so it must keep returning the same
        // value.
        if (getConversationId2() != null && getConversationId2().equals(convId)) {
            ConversationInfo c = appServices.getConversationStore().findConversation(getConversationId2());
            // A conversation no longer in the store leaves the screen unchanged.
            if (c != null)
                updateConversation(c);
        }
    }
}
