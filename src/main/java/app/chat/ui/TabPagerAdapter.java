/*
 * A FragmentPagerAdapter with two fixed tabs of ConversationListFragment: type 1 shows all
 * conversations, and type 2 sets showAll to false. Each TabItem tracks its live fragment:
 * instantiateItem stores it and destroyItem clears it, so getFragment returns null while the page
 * is not instantiated. Only the page that is current at instantiation starts its conversation
 * loader there. Tab 2's title adds the account's sync count.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.conversation.ConversationListFragment;
import app.logging.Logger;
import io.veltedor.android.dao.AccountSession;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    private Logger logger = new Logger(getClass().getSimpleName());

    public class TabItem
    {
        private int tabType;
        private Context context;
        private ConversationListFragment fragment;

        private TabItem(int tabType, Context context)
        {
            this.tabType = tabType;
            this.context = context;
        }

        /**
         * Called through getItem only when the FragmentManager has no fragment for the page, so
         * the fragment field is set in instantiateItem instead of here.
         */
        private ConversationListFragment createFragment()
        {
            ConversationListFragment f = new ConversationListFragment();
            f.setViewPagerMode(true);

            switch (tabType) {
                case 1: // all chats
                    f.setShowAll(true);
                    break;
                case 2: // unread
                    f.setShowAll(false);
                    break;
            }
            return f;
        }

        public ConversationListFragment getFragment()
        {
            return fragment;
        }

        public String getTitle()
        {
            switch (tabType) {
                case 1: {
                    return context.getString(R.string.label_tab_title_all);
                }
                case 2: {
                    // Example: a sync count of 3 gives the label followed by " (3)". A null
                    // account or a count of 0 gives the bare label.
                    StringBuilder b = new StringBuilder(context.getString(R.string.label_new_sync_items));
                    if (account != null && account.getSyncCount() > 0) {
                        b.append(" (");
                        b.append(account.getSyncCount());
                        b.append(")");
                    }
                    return b.toString();
                }
            }

            // Any tab type other than 1 or 2 has an empty title.
            return "";
        }
    }

    private AccountSession account;
    private List<TabItem> tabs;


    public TabPagerAdapter(FragmentManager fm, Context context, AccountSession account)
    {
        super(fm);

        this.account = account;
        tabs = new ArrayList<>();
        tabs.add(new TabItem(1, context));
        tabs.add(new TabItem(2, context));

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);

        logger.debug("destroyItem(): " + position);

        // Cleared so getFragment does not hand out a fragment whose page is gone.
        tabs.get(position).fragment = null;
    }

    @Override
    public int getCount()
    {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position)
    {
        logger.debug("getItem(): " + position);

        TabItem item = tabs.get(position);
        return item.createFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Object createdFragment = super.instantiateItem(container, position);

        logger.debug("instantiateItem(): " + position);

        // The returned fragment may be one restored by the FragmentManager rather than a new one
        // from getItem.
        tabs.get(position).fragment =
                (ConversationListFragment) createdFragment;

        ViewPager viewPager = (ViewPager) container;
        // A page created off-screen does not start its loader here.
        if (viewPager.getCurrentItem() == position) {
            tabs.get(position).fragment.initConversationLoader();
        }

        return createdFragment;
    }


    /**
     * Returns the live list of tabs.
     */
    public List<TabItem> getTabs()
    {
        return tabs;
    }
}
