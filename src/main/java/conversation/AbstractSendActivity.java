/*
 * Base activity for screens with a send button: a click defers to the subclass's sendMessage, a
 * storage-limit event shows a warning dialog built from string resources, and a
 * conversation-update event retitles the screen only when the updated id matches the subclass's
 * conversation id.
 */
package conversation;

import io.veltedor.android.R;

import android.os.Bundle;
import android.view.View;

import app.dialog.VeltedorAlertDialog;

import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.dao.ConversationInfo;


public abstract class AbstractSendActivity extends BaseVeltedorActivity {

    abstract protected void sendMessage();

    public void onSendClick(View v){
        sendMessage();
    }

    @Override
    public void onInsufficientStorage() {
        super.onInsufficientStorage();
        VeltedorAlertDialog dialog = new VeltedorAlertDialog();
        Bundle args = new Bundle();
        // The dialog reads its title, message and button text from these three argument keys.
        args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_TITLE", app.getString(R.string.storage_limit_title));
        args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", app.getString(R.string.storage_limit_message));
        args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_BUTTON", app.getString(R.string.storage_limit_button));
        dialog.setArguments(args);
        dialog.show(this.getSupportFragmentManager(), "storageLimitWarning");
    }

    abstract protected String getConversationId2();

    @Override
    public void onConversationUpdated(String convId) {
        super.onConversationUpdated(convId);
        // A null id means the screen has no conversation yet, so updates are ignored; a lookup
        // returning null leaves the title unchanged.
        if (getConversationId2() != null && getConversationId2().equals(convId)) {
            ConversationInfo c = currentAccount.getProfileStorage().findConversation(getConversationId2());
            if (c != null)
                setTitleFromConversation(c);
        }
    }
}
