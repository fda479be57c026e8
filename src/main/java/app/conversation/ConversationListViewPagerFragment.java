/*
 * Hosts two ConversationListFragment pages, an all page and an unread page, built by a
 * TabPagerAdapter and shown under a TabLayout. Events from the base fragment, such as an account
 * reload or a single changed conversation, are passed to both pages, while the search keyword is
 * kept on the first page only, with a local copy used when that page does not exist yet. Showing
 * search locks paging on the first page, hides the tab row and the new-conversation button, and
 * hiding it restores them. Once a page swipe settles, the pager asks the current page to build its
 * controller and refreshes unread data for the page pair.
 */
package app.conversation;

import io.veltedor.android.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.view.ConversationListViewPager;

import java.util.List;

import app.files.ConversationUtils;


import app.chat.ui.TabPagerAdapter;

/**
 * A fragment containing a view pager with two conversation list fragment pages.
 */
public class ConversationListViewPagerFragment extends BaseFragment {
    private ConversationListViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private TabPagerAdapter pagerAdapter;
    private View newConversationButton;

    private String searchKeyword;
    private boolean searchShown;

    /**
     * Looks up the tab at the pager's current index; the page fragment may be null, which every
     * caller checks.
     */
    private ConversationListFragment getCurrentPageFragment() {
        TabPagerAdapter.TabItem item = pagerAdapter.getTabs().get(viewPager.getCurrentItem());
        return item.getFragment();
    }

    /**
     * Assumes exactly two tabs and returns the one not shown: current index 1 gives tab 0, any
     * other index gives tab 1.
     */
    private ConversationListFragment getOtherPageFragment() {
        if (viewPager.getCurrentItem() == 0) {
            return pagerAdapter.getTabs().get(1).getFragment();
        } else {
            return pagerAdapter.getTabs().get(0).getFragment();
        }
    }

    /**
     * The first page's keyword wins once that page exists, since search runs only there.
     */
    public String getSearchKeyword() {
        if (pagerAdapter != null) {
            TabPagerAdapter.TabItem item = pagerAdapter.getTabs().get(0);
            if (item.getFragment() != null) {
                return item.getFragment().getSearchKeyword();
            }
        }
        return searchKeyword;
    }

    /**
     * The local copy is kept so a keyword set before the pages exist is still saved and returned.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        if (pagerAdapter != null) {
            TabPagerAdapter.TabItem item = pagerAdapter.getTabs().get(0);
            if (item.getFragment() != null) {
                item.getFragment().setSearchKeyword(searchKeyword);
            }
        }
    }

    /**
     * The flag is stored even without a view, and onCreateView reapplies it. With search shown,
     * paging is locked, the pager and tab indicator move to page 0, the app bar is expanded, and
     * the tab row loses its scroll flags and gets height 0; hiding search restores
     * scroll-and-enter-always and wrap-content height.
     */
    public void setSearchShown(boolean shown) {
        logger.debug("onSearchShown(): " + shown);
        this.searchShown = shown;

        if (viewPager != null) {
            viewPager.setPagingEnabled(!searchShown);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();
            if (shown) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0, true);
                    tabLayout.setScrollPosition(0, 0.0f, true);
                }
                appBarLayout.setExpanded(true);

                layoutParams.setScrollFlags(0);
                layoutParams.height = 0;
            } else {
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                layoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
            }
            tabLayout.setLayoutParams(layoutParams);
        }
        if (newConversationButton != null) {
            newConversationButton.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both pages are told, since each keeps its own list for the same account.
     */
    @Override
    public void onAccountListsReload(String accountId) {
        super.onAccountListsReload(accountId);
        // Update conversation list in both pages if needed
        ConversationListFragment fragment = getCurrentPageFragment();
        if (fragment != null) {
            fragment.onUpdateConversationList(accountId);
        }
        fragment = getOtherPageFragment();
        if (fragment != null) {
            fragment.onUpdateConversationList(accountId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the keyword is restored; searchShown starts false after recreation.
        if (savedInstanceState != null) {
            searchKeyword = savedInstanceState.getString("io.veltedor.android.fragment.ConversationListViewPagerFragment.KEY_SEARCH_KEYWORD");
        }

        // Built in onCreate so it is kept when the view is recreated.
        // Its pages are this fragment's own, so they come back with a new view (Back from My tasks).
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), dataStore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_conversation_list_view_pager, container, false);

        viewPager = (ConversationListViewPager) ConversationUtils.findView(view, R.id.view_pager);
        tabLayout = (TabLayout) ConversationUtils.findView(view, R.id.tab_layout);
        appBarLayout = (AppBarLayout) ConversationUtils.findView(view, R.id.app_bar);

        // Tabs and pager are linked both ways, so a tab tap moves the pager and a swipe moves the
        // tab indicator.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Acts only when onPageScrollStateChanged receives 0 (idle). It creates the current page's controller, which view-pager
        // pages defer until here. From the all page it then refreshes the unread label on the
        // other page. From the unread page it loads the unread label through sync in the
        // background.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                super.onPageScrollStateChanged(position);
                if (position == 0) {
                    logger.debug("onPageSelected(): idle");
                    ConversationListFragment fragment = getCurrentPageFragment();
                    if (fragment != null) {
                        fragment.initConversationLoader();
                        if (fragment.isShowAll()) {
                            logger.debug("onPageScrollStateChanged(): ALL");
                            // Show unread conversations
                            ConversationListFragment fragment2 = getOtherPageFragment();
                            if (fragment2 != null) {
                                fragment2.showUnreadConversation();
                            }
                        } else {
                            logger.debug("onPageScrollStateChanged(): UNREAD");
                            app.postBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // The unread label is read and passed on inside the background
                                    // task rather than on the main thread.
                                    ConversationLabel unread = dataStore.getMessageStorage().findLabelByName("unread");
                                    dataStore.getPushHelper().onLabelExpanded(unread, 45);
                                }
                            });
                        }
                    }
                }
            }
        });

        newConversationButton = ConversationUtils.findView(view, R.id.new_conversation_button);
        // The host activity must implement ConversationListFragment.ActivityCallbacks, or the cast
        // throws.
        newConversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConversationListFragment.ActivityCallbacks) getActivity()).onNewConversationClicked();
            }
        });
        // A long press shows the button's label as a toast and consumes the event so no click
        // follows.
        newConversationButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), R.string.new_conversation, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // A new view is inflated with the tab row visible, so a search shown before recreation is
        // applied again.
        if (searchShown) {
            setSearchShown(true);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the keyword is saved; the pages save their own state.
        outState.putString("io.veltedor.android.fragment.ConversationListViewPagerFragment.KEY_SEARCH_KEYWORD", searchKeyword);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConversationUpdated(String contactId) {
        super.onConversationUpdated(contactId);
        // Update single conversation in both pages
        ConversationListFragment fragment = getCurrentPageFragment();
        if (fragment != null) {
            fragment.updateSingleConversation(contactId);
        }
        fragment = getOtherPageFragment();
        if (fragment != null) {
            fragment.updateSingleConversation(contactId);
        }
    }

    @Override
    public void onUnreadCounted(String accountId, List<ConversationInfo> items) {
        super.onUnreadCounted(accountId, items);

        // For the current account only, both tab titles are reset from the adapter's tabs; tabs 0
        // and 1 must exist.
        if (accountId.equals(dataStore.getAccountId())) {
            if (tabLayout != null) {
                tabLayout.getTabAt(0).setText(pagerAdapter.getTabs().get(0).getTitle());
                tabLayout.getTabAt(1).setText(pagerAdapter.getTabs().get(1).getTitle());
            }
        }
    }
}
