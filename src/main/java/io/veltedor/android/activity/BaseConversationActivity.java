/*
 * Base for screens that may host a conversation panel made of six retained fragments: the
 * conversation itself, members, pinboard, files, in-conversation search and settings. Subclasses
 * decide through isConversationPanel whether the panel exists. Most handlers check it first and
 * otherwise do no more than the base class. On conversation updates the current conversation is
 * fetched again by id and pushed into the fragments, or the subclass is told it is gone. Click
 * handlers take their data from the clicked view's tag, and Back returns from any side fragment to
 * the conversation.
 */
package io.veltedor.android.activity;

import android.os.Bundle;
import android.view.View;

import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.Presence;
import io.veltedor.android.dialog.SeenByDialog;
import io.veltedor.android.fragment.ConversationFragment;
import io.veltedor.android.fragment.ConversationSettingsFragment;
import io.veltedor.android.fragment.FileDrawerFragment;
import io.veltedor.android.fragment.MembersListFragment;
import io.veltedor.android.fragment.PinboardFragment;
import io.veltedor.android.fragment.SearchInConversationFragment;
import io.veltedor.android.handler.MessageHandler;
import io.veltedor.android.provider.SearchLoader;

import java.util.ArrayList;

public abstract class BaseConversationActivity extends BaseVeltedorActivity implements SearchInConversationFragment.SearchResultsListener {

    public static final String EXTRA_CONVERSATION_ID = "io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID";

    /**
     * Tags by which onCreate finds the panel fragments again after the activity is recreated; the
     * fragments must be added under these same tags for that lookup to succeed.
     */
    protected static final String TAG_CONV_FRAGMENT = "io.veltedor.android.activity.BaseConversationActivity.TAG_CONV_FRAGMENT";
    protected static final String TAG_MEMBERS_LIST_FRAGMENT = "io.veltedor.android.activity.BaseConversationActivity.TAG_MEMBERS_LIST_FRAGMENT";
    protected static final String TAG_FILES_FRAGMENT = "io.veltedor.android.activity.BaseConversationActivity.TAG_FILES_FRAGMENT";
    protected static final String TAG_PINBOARD_FRAGMENT = "io.veltedor.android.activity.BaseConversationActivity.TAG_PINBOARD_FRAGMENT";
    protected static final String TAG_SEARCH_FRAGMENT = "io.veltedor.android.activity.BaseConversationActivity.TAG_SEARCH_FRAGMENT";
    protected static final String TAG_SETTINGS_FRAGMENT = "io.veltedor.android.activity.BaseConversationActivity.TAG_SETTINGS_FRAGMENT";

    /**
     * Set in onCreate only when isConversationPanel is true and left null otherwise, so every use
     * must sit behind that check.
     */
    protected ConversationFragment conversationFragment;
    protected MembersListFragment membersListFragment;
    protected PinboardFragment pinboardFragment;
    protected FileDrawerFragment fileDrawerFragment;
    protected SearchInConversationFragment searchFragment;
    protected ConversationSettingsFragment settingsFragment;

    /**
     * Latest results delivered by the search fragment; stored even when there is no panel and not
     * read in this class.
     */
    protected SearchLoader.SearchData lastSearchData;

    /**
     * Must return the same value for the life of the activity: onCreate uses it to decide whether
     * the fragments exist, and later handlers dereference them whenever it is true.
     */
    protected abstract boolean isConversationPanel();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragments restored by the FragmentManager are reused and only missing ones are created;
        // new instances are not added to the manager here.
        if (isConversationPanel()) {
            conversationFragment = (ConversationFragment)getFragmentManager().findFragmentByTag(TAG_CONV_FRAGMENT);
            membersListFragment = (MembersListFragment)getFragmentManager().findFragmentByTag(TAG_MEMBERS_LIST_FRAGMENT);
            pinboardFragment = (PinboardFragment)getFragmentManager().findFragmentByTag(TAG_PINBOARD_FRAGMENT);
            fileDrawerFragment = (FileDrawerFragment)getFragmentManager().findFragmentByTag(TAG_FILES_FRAGMENT);
            searchFragment = (SearchInConversationFragment)getFragmentManager().findFragmentByTag(TAG_SEARCH_FRAGMENT);
            settingsFragment = (ConversationSettingsFragment)getFragmentManager().findFragmentByTag(TAG_SETTINGS_FRAGMENT);

            if (conversationFragment == null) {
                conversationFragment = new ConversationFragment();
            }
            if (membersListFragment == null) {
                membersListFragment = new MembersListFragment();
            }
            if (pinboardFragment == null) {
                pinboardFragment = new PinboardFragment();
            }
            if (fileDrawerFragment == null) {
                fileDrawerFragment = new FileDrawerFragment();
            }
            if (searchFragment == null) {
                searchFragment = new SearchInConversationFragment();
            }
            if (settingsFragment == null) {
                settingsFragment = new ConversationSettingsFragment();
            }

            // Retained fragments survive a configuration change, so the tag lookup above finds the
            // same instances on the next onCreate instead of building new ones.
            conversationFragment.setRetainInstance(true);
            membersListFragment.setRetainInstance(true);
            pinboardFragment.setRetainInstance(true);
            fileDrawerFragment.setRetainInstance(true);
            searchFragment.setRetainInstance(true);
            settingsFragment.setRetainInstance(true);
        }
    }

    public void onSendClick(View view) {
        // isInitiated prevents sending before the conversation fragment holds a conversation.
        if (isConversationPanel() && conversationFragment.isInitiated()) {
            conversationFragment.onSendClick();
        }
    }

    public abstract void onConversationNotAvailable();

    @Override
    protected void onConversationsUpdated() {
        super.onConversationsUpdated();

        // Unlike the other handlers this also checks conversationFragment for null, then uses the
        // id of the conversation the fragment already holds to fetch the fresh copy from the
        // manager.
        if (isConversationPanel() && conversationFragment != null && conversationFragment.isInitiated()) {
            // get fresh conversation
            ConversationDao conv = veltedorApp.getConversationsManager().getConversation(
                    conversationFragment.getConversation().getConversationId());
            // Null means the manager no longer has this conversation; the subclass decides what to
            // show instead.
            if (conv == null) {
                // conversation disappeared
                onConversationNotAvailable();

            } else {
                // Every side fragment gets the new object even when paused, so it has current data
                // when next resumed. Only resumed ones refresh now, while the conversation
                // fragment always refreshes and the title follows the topic.
                conversationFragment.setConversation(conv);
                pinboardFragment.setConversation(conv);
                membersListFragment.setConversation(conv);
                fileDrawerFragment.setConversation(conv);
                settingsFragment.setConversation(conv);

                if (pinboardFragment.isResumed()) {
                    pinboardFragment.onUpdated();
                }
                if (membersListFragment.isResumed()) {
                    membersListFragment.onUpdated();
                }
                if (fileDrawerFragment.isResumed()) {
                    fileDrawerFragment.onUpdated();
                }
                if (settingsFragment.isResumed()) {
                    settingsFragment.onUpdated();
                }
                conversationFragment.onUpdated();

                setScreenTitle(conv.getTopic());
            }
        }
    }

    public void onReadHorizonClick(View view) {
        if (isConversationPanel() && conversationFragment.isInitiated()) {
            // The tag must be an ArrayList, whose element type is not checked here; any other tag
            // or no tag is ignored.
            if (view.getTag() != null && view.getTag() instanceof ArrayList<?>) {
                // show who has seen
                SeenByDialog dialog = new SeenByDialog();
                dialog.setPeople((ArrayList) view.getTag());
                dialog.show(getFragmentManager(), "seenByDialog");
            }
        }
    }

    public void onResendClick(View view) {
        if (isConversationPanel() && view.getTag() != null && view.getTag() instanceof MessageDao) {
            // The tag must be the MessageDao to resend; the runnable reruns onConversationsUpdated
            // when the handler invokes it, so the panel shows the message's new state.
            MessageHandler.getInstance().resendMessage((MessageDao) view.getTag(), new Runnable() {
                @Override
                public void run() {
                    onConversationsUpdated();
                }
            });
        }
    }

    public void onCancelResendClick(View view) {
        if (isConversationPanel() && view.getTag() != null && view.getTag() instanceof MessageDao) {
            // Same shape as resend, with the same refresh callback handed to the cancel call.
            MessageHandler.getInstance().cancelResendMessage((MessageDao) view.getTag(), new Runnable() {
                @Override
                public void run() {
                    onConversationsUpdated();
                }
            });
        }
    }

    @Override
    protected void onFileUploadsUpdated(final String conversationId) {
        if (isConversationPanel() && conversationFragment.isInitiated()) {
            // The conversation fragment gets the id of the conversation whose uploads changed; the
            // pinboard is simply refreshed. Either happens only while that fragment is resumed.
            if (conversationFragment.isResumed()) {
                conversationFragment.onUploadsChanged(conversationId);
            }
            if (pinboardFragment.isResumed()) {
                pinboardFragment.onUpdated();
            }
        }
    }

    protected abstract void showSettings();

    protected abstract void showFiles();

    protected abstract void showMembers();

    public abstract void showPinboard();

    /**
     * Called with null by Back and after leaving a conversation, so implementations must accept
     * null.
     */
    protected abstract void showConversation(final ConversationDao conversation);

    @Override
    protected void onLastSeen(final ArrayList<Presence> lastSeenPresence) {
        super.onLastSeen(lastSeenPresence);
        if (isConversationPanel()) {
            log.debug("onLastSeen()");
            // Only the members list receives the last-seen presence list.
            membersListFragment.onLastSeen(lastSeenPresence);
        }
    }

    @Override
    public void onBackPressed() {
        if (isConversationPanel()) {
            log.debug("onBackPressed()");
            // Back first closes any resumed side fragment by returning to the conversation view;
            // only when none is resumed does it leave the screen as usual.
            if (settingsFragment.isResumed() || searchFragment.isResumed() || fileDrawerFragment.isResumed()
                    || membersListFragment.isResumed() || pinboardFragment.isResumed()) {
                showConversation(null);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onConversationLeft(final boolean success) {
        super.onConversationLeft(success);
        if (isConversationPanel()) {
            log.debug("onConversationLeft() success: " + success);
            // The progress dialog is dismissed whether leaving succeeded or not, and the panel
            // then returns to the conversation view.
            dismissProgressDialog();
            showConversation(null);
        }
    }

    @Override
    protected void onPresence(final Presence presence) {
        super.onPresence(presence);
        // Presence updates reach only the conversation fragment, and only once it holds a
        // conversation.
        if (isConversationPanel() && conversationFragment.isInitiated()) {
            conversationFragment.onPresence(presence);
        }
    }

    @Override
    public void onSearchResults(final SearchLoader.SearchData searchData) {
        // The last call wins, and null is stored as given.
        lastSearchData = searchData;
    }
}
