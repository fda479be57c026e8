/*
 * Generic activity that shows one conversation in a fragment of type T and lets the user filter it
 * with a search bar. onCreate resolves the conversation from an intent extra and finishes the
 * activity if none is found. onPostCreate then finds or creates the fragment, hands it the
 * conversation, adds it on a fresh start, and sets up search and the title. The search keyword
 * lives on the fragment, so the SearchBarController reads and writes it through the SearchHost
 * methods here.
 */
package conversation;

import io.veltedor.android.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.conversation.ConversationSubScreenFragment;

import io.veltedor.android.dao.ConversationInfo;




import app.conversations.sync.SearchBarController;

/**
 * Displays conversation content, and allows the user to search
 */

public abstract class ConversationActivity<T extends ConversationSubScreenFragment> extends AbstractSendActivity implements SearchBarController.SearchHost {

    protected ConversationInfo conversation;
    protected T fragment;
    /**
     * String resource id for the toolbar title set at the end of onPostCreate.
     */
    private final int titleRes;
    /**
     * Tag under which the fragment is added and later looked up, so a recreated activity can reuse
     * the fragment the FragmentManager restored.
     */
    private final String fragmentTag;

    public ConversationActivity(int titleRes, String tag) {
        this.titleRes = titleRes;
        fragmentTag = tag;
    }

    protected final ConversationInfo getConversation() {
        return conversation;
    }

    protected final T getFragment() {
        return fragment;
    }

    protected final void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    protected final void setFragment(T fragment) {
        this.fragment = fragment;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    public abstract T createFragment(Bundle savedInstanceState);

    /**
     * Assigned in onPostCreate and null before then.
     */
    private SearchBarController<ConversationActivity<T>> searchHelper;

    @Override
    public String getInitialQuery() {
        // The fragment's tab index is used as a string resource id for the initial query text.
        return getString(fragment.getTabIndex());
    }

    @Override
    public String getQuery() {
        return fragment.getSearchKeyword();
    }

    @Override
    public void setQuery(String query) {
        fragment.setSearchKeyword(query);
    }

    @Override
    public boolean isSubmitOnly() {
        // Always false, so the query is applied while typing; onSearchVisibilityChanged ignores
        // its value.
        return false;
    }

    @Override
    public void onSearchVisibilityChanged(boolean value) {
        // no searching, only searchable
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity);
        // Both a signed-in account and the conversation id extra are needed; otherwise
        // conversation stays null and the check below finishes the activity.
        if (currentAccount != null && getIntent().hasExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID")) {
            ConversationInfo found = currentAccount.getProfileStorage().findConversation(getIntent().getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID"));
            if (found != null) {
                conversation = found;
            }
        }

        if (conversation == null) {
            logger.warn("conversation not found");
            created = false;
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (searchHelper.onMenuItemSelected(item)) {
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // After recreation the FragmentManager has already restored the fragment under this tag,
        // so a new one is created only when none is found.
        fragment = (T) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null)
            fragment = createFragment(savedInstanceState);
        fragment.setConversation(conversation);
        // The fragment is added only on a fresh start; commitNow attaches it synchronously, so it
        // is in place before refreshContent runs below.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, fragment, fragmentTag);
            ft.commitNow();
        }


        searchHelper = new SearchBarController<>(this);
        setProgressVisible(false);
        fragment.refreshContent();

        // Search starts empty and closed on every creation, discarding any keyword the restored
        // fragment held.
        fragment.setSearchKeyword("");
        searchHelper.closeSearch();
        setToolbarTitle(getString(titleRes));
    }

    /**
     * Returns the id of the conversation resolved in onCreate, which onConversationUpdated
     * compares against updated ids.
     */
    protected String getConversationId2() {
        return conversation.getConversationId();
    }

    /**
     * Intentionally empty, so a send click on this screen has no effect.
     */
    @Override
    protected void sendMessage() {
    }
}
