/*
 * Shows TaskboardFragment in the ConversationActivity shell and acts as the fragment's host.
 * Quoting a task or showing it in the conversation sets an OK result and finishes. The caller
 * starts this screen with createIntent for a result and passes that result to parseResult, which
 * calls the ResultHandler with either the quote or the task's conversation id and message number.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.conversation.TaskboardFragment;
import app.message.MessageQuoter;

import conversation.ConversationActivity;

import io.veltedor.android.dao.MessageDao;

import java.io.IOException;

/**
 * The taskboard of one conversation. Quoting a task or showing it in the conversation closes this
 * screen and hands the choice back to the conversation screen (see parseResult).
 */
public class ConversationTasksActivity extends ConversationActivity<TaskboardFragment> implements TaskboardFragment.TaskboardHost {

    /**
     * These three keys are private, so results can be read only through parseResult.
     */
    private static final String EXTRA_QUOTE = "io.veltedor.android.activity.ConversationTasksActivity.EXTRA_QUOTE";
    private static final String EXTRA_MESSAGE_CONVERSATION_ID = "io.veltedor.android.activity.ConversationTasksActivity.EXTRA_MESSAGE_CONVERSATION_ID";
    private static final String EXTRA_MESSAGE_NR = "io.veltedor.android.activity.ConversationTasksActivity.EXTRA_MESSAGE_NR";

    /**
     * What the conversation screen does with the result.
     */
    public interface ResultHandler {
        void onQuote(CharSequence quote);

        void onMessage(String conversationId, long timestamp);
    }

    public ConversationTasksActivity() {
        super(R.string.taskboard_title, "io.veltedor.android.activity.ConversationTasksActivity.TAG_FRAGMENT");
    }

    public static Intent createIntent(Context context, String accountId, String conversationId) {
        return new Intent(context, ConversationTasksActivity.class)
                .putExtra("veltedor.di.ACCOUNT_ID", accountId)
                .putExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID", conversationId);
    }

    /**
     * Only an OK result with data reaches the handler: a quote, or a message to scroll to.
     */
    public static void parseResult(int resultCode, Intent data, ResultHandler handler) {
        // A cancelled screen, such as one closed with back, has no OK result, so nothing is
        // called.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        // A quote is checked first, and each result written here carries only one of the two
        // kinds.
        if (data.hasExtra(EXTRA_QUOTE)) {
            handler.onQuote(data.getCharSequenceExtra(EXTRA_QUOTE));
        } else if (data.hasExtra(EXTRA_MESSAGE_CONVERSATION_ID)) {
            // The message number goes in as the handler's second argument, and 0 is used if it is
            // missing.
            handler.onMessage(data.getStringExtra(EXTRA_MESSAGE_CONVERSATION_ID), data.getLongExtra(EXTRA_MESSAGE_NR, 0));
        }
    }

    @Override
    public TaskboardFragment createFragment(Bundle savedInstanceState) {
        return new TaskboardFragment();
    }

    @Override
    public void quoteTask(MessageDao task) {
        try {
            Intent result = new Intent();
            result.putExtra(EXTRA_QUOTE, MessageQuoter.quoteMessage(app, task));
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            logger.error(e);
        }
    }

    @Override
    public void showInConversation(MessageDao task) {
        Intent result = new Intent();
        result.putExtra(EXTRA_MESSAGE_CONVERSATION_ID, task.getConversationId());
        result.putExtra(EXTRA_MESSAGE_NR, task.getMessageNr());
        setResult(RESULT_OK, result);
        finish();
    }
}
