/*
 * Opens FileListFragment for one conversation inside the shared ConversationActivity shell, which
 * gets the title resource and the fragment tag from the constructor.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.conversation.FileListFragment;

import conversation.ConversationActivity;

/**
 * The files of one conversation.
 */
public class ConversationFilesActivity extends ConversationActivity<FileListFragment> {

    public ConversationFilesActivity() {
        super(R.string.title_files, "io.veltedor.android.activity.ConversationFilesActivity.TAG_FRAGMENT");
    }

    public static void start(Context context, String accountId, String conversationId) {
        // These extra keys are spelled out here and must match the account-id key used by
        // injection and the conversation-id key the shell reads.
        context.startActivity(new Intent(context, ConversationFilesActivity.class)
                .putExtra("veltedor.di.ACCOUNT_ID", accountId)
                .putExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID", conversationId));
    }

    @Override
    public FileListFragment createFragment(Bundle savedInstanceState) {
        return new FileListFragment();
    }
}
