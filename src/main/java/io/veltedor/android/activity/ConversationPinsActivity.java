/*
 * Opens PinboardFragment for one conversation in the shared ConversationActivity shell, passing
 * the pinboard title and its own fragment tag through the constructor.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.conversation.PinboardFragment;

import conversation.ConversationActivity;

/**
 * The pinboard of one conversation.
 */
public class ConversationPinsActivity extends ConversationActivity<PinboardFragment> {

    public ConversationPinsActivity() {
        super(R.string.pinboard, "io.veltedor.android.activity.ConversationPinsActivity.TAG_FRAGMENT");
    }

    public static void start(Context context, String accountId, String conversationId) {
        // Starts a fresh activity each time: the account id goes under the injection key and the
        // conversation id under the key the conversation shell reads.
        context.startActivity(new Intent(context, ConversationPinsActivity.class)
                .putExtra("veltedor.di.ACCOUNT_ID", accountId)
                .putExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID", conversationId));
    }

    @Override
    public PinboardFragment createFragment(Bundle savedInstanceState) {
        return new PinboardFragment();
    }
}
