package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.conversation.ConversationListFragment;
import app.files.ConversationUtils;
import app.injection.InjectionHelper;
import app.prefs.SharedPrefsStorage;

import io.veltedor.android.dao.ConversationInfo;

/**
 * Share target: content sent from another app (ACTION_SEND text, subject, streams) or forwarded
 * from a conversation (EXTRA_VELTEDOR_FILES, EXTRA_VELTEDOR_HTML_MESSAGE). The user picks a
 * conversation from the list, or creates one, and the conversation opens with all extras and the
 * action of the incoming intent.
 */
public class VeltedorShareActivity extends BaseVeltedorActivity implements ConversationListFragment.ActivityCallbacks {

    private static final String TAG_PICKER = "io.veltedor.android.activity.VeltedorShareActivity.TAG_PICKER";

    private static final int REQUEST_NEW_CONVERSATION = 1;

    /**
     * Set by VeltedorShareActivityInjector.
     */
    SharedPrefsStorage preferences;

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InjectionHelper.injectActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // Without an account nothing can be shared; BaseVeltedorActivity.onResume opens sign-in.
        if (currentAccount != null && savedInstanceState == null) {
            ConversationListFragment picker = new ConversationListFragment();
            picker.setPickerMode(true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, picker, TAG_PICKER)
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.share_title));
    }

    private void shareTo(String conversationId) {
        Intent intent = ConversationUtils.createConversationIntent(this, currentAccount.getAccountId(), conversationId);
        // The shared content travels on to the conversation screen as it came in.
        intent.putExtras(getIntent());
        intent.setAction(getIntent().getAction());
        intent.setType(getIntent().getType());
        startActivity(intent);
        finish();
    }

    @Override
    public void openConversation(ConversationInfo conversationInfo) {
        shareTo(conversationInfo.getConversationId());
    }

    @Override
    public void onNewConversationClicked() {
        startActivityForResult(new Intent(this, PickNewConvMembersActivity.class), REQUEST_NEW_CONVERSATION);
    }

    /**
     * The taskboard is not offered while picking a conversation.
     */
    @Override
    public void showTaskboard() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NEW_CONVERSATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                shareTo(data.getStringExtra("io.veltedor.android.activity.PickNewConvMembersActivity.EXTRA_CONVERSATION_ID"));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
