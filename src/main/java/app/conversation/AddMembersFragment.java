/*
 * Lets the user pick contacts to add to a conversation. A loader supplies contact items, a
 * vertical list shows them with a search filter, and a horizontal strip shows the picked ones.
 * Both adapters share the fragment's allMembers and selectedMembers lists, so a click toggles an
 * item in selectedMembers and both adapters are then told to refresh. Typing in the search field
 * is debounced through a Timer whose task posts the filter back to the main thread. Loader 1072
 * starts once the activity exists and is marked changed when contact search results are stored or
 * the contacts permission is granted.
 */
package app.conversation;

import io.veltedor.android.R;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.AddMembersAdapter;
import app.chat.ui.MemberAvatarAdapter;
import app.files.ConversationUtils;
import app.injection.InjectionHelper;
import app.text.FontManager;
import app.ui.decor.DividerDecoration;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.provider.ContactSuggestionLoader;
import io.veltedor.android.view.WrappingLinearLayoutManager;
import reporting.ErrorReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddMembersFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<AddMembersAdapter.AddMemberItem>>,
        AddMembersAdapter.AddMemberListener {

    /**
     * Package-private so AddMembersInjector, in the same package, can set it; it must be set
     * before onCreate, which hands it to the contact adapter.
     */
    ErrorReporter presenter;

    private ConversationInfo conversation;
    private RecyclerView contactList;
    private RecyclerView selectedList;

    private EditText searchField;

    /**
     * The same list instance goes to both adapters and to the loader, so reassigning it after
     * onCreate would leave them on the old list; onCreate only reassigns it before building them.
     */
    private List<AddMembersAdapter.AddMemberItem> allMembers = new ArrayList<>();
    private List<AddMembersAdapter.AddMemberItem> selectedMembers = new ArrayList<>();

    private AddMembersAdapter contactAdapter;
    private MemberAvatarAdapter selectedAdapter;

    /**
     * A cancelled Timer cannot schedule again, which is why afterTextChanged builds a new one for
     * each edit.
     */
    private Timer searchTimer;

    /**
     * Cancels the pending debounce task and purges it from the timer's queue; does nothing when no
     * timer has been made yet.
     */
    private void cancelSearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
        }
    }

    /**
     * Runs on the main thread, reached only through the runnable posted from the timer task.
     */
    private void filterContacts(String query) {
        contactAdapter.setQuery(query);
    }

    // --- Public methods ---

    @Override
    public void onMembersSelected(String conversationId, List<String> newMemberAccountIds) {
        // dataStore is set in BaseFragment.onCreate, so this needs onCreate to have run.
        dataStore.getSyncManager().searchContacts(conversationId, newMemberAccountIds);
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles and any change they make
     * reaches both adapters.
     */
    public List<AddMembersAdapter.AddMemberItem> getSelectedMembers() {
        return selectedMembers;
    }

    // --- Overridden methods ---

    @Override
    public void onLoadFinished(Loader<List<AddMembersAdapter.AddMemberItem>> loader, List<AddMembersAdapter.AddMemberItem> data) {
        // Only this fragment's single loader id is handled; the data argument is ignored and the
        // adapters refresh from the shared lists they were built with.
        if (loader.getId() == 1072) {
            contactAdapter.reloadMembers();
            selectedAdapter.refreshActiveMembers();
        }
    }

    @Override
    public void onContactSearchStored() {

        super.onContactSearchStored();

        logger.debug("onContactsUpdated()");

        // Events come from the bus for as long as BaseFragment keeps the fragment registered,
        // which can include times it is not added, when getLoaderManager must not be used.
        if (isAdded()) {
            Loader<List<AddMembersAdapter.AddMemberItem>> loader = getLoaderManager().getLoader(1072);
            if (loader != null) {
                // onContentChanged makes a started loader reload, which ends in onLoadFinished and
                // an adapter refresh.
                loader.onContentChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Id 1072 must match the ids checked in onCreateLoader and onLoadFinished and the two
        // getLoader lookups.
        getLoaderManager().initLoader(1072, null, this);

        // Request READ_CONTACTS permission
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks; the loader is already
            // started, and is reloaded only if the permission is granted.
            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onAttach(Context context) {
         // Injection runs before super.onAttach so injected fields such as presenter are in place
         // before onCreate builds the adapters.
         InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both entries are written together in onSaveInstanceState; each is wrapped in HeavyState
        // and unwrapped here with getValue.
        if (savedInstanceState != null) {
            conversation = ((HeavyState<ConversationInfo>)
                    savedInstanceState.getParcelable("io.veltedor.android.fragment.AddMembersFragment.KEY_CONVERSATION")).getValue();
            allMembers = ((HeavyState<List<AddMembersAdapter.AddMemberItem>>)
                    savedInstanceState.getParcelable("io.veltedor.android.fragment.AddMembersFragment.KEY_ITEMS")).getValue();
        }

        // Built in onCreate rather than onCreateView so the adapters outlive view recreation and
        // keep pointing at the same lists.
        contactAdapter = new AddMembersAdapter(this, getActivity(), allMembers, selectedMembers, presenter);
        selectedAdapter = new MemberAvatarAdapter(this, getActivity(), allMembers, selectedMembers, dataStore);
    }

    @Override
    public Loader<List<AddMembersAdapter.AddMemberItem>> onCreateLoader(int id, Bundle arg) {
        switch (id) {
            case 1072:
                return new ContactSuggestionLoader(app, conversation, allMembers);
            default:
                // Any id other than 1072 is a programming error.
                throw new RuntimeException("Unexpected loader id=" + id + "!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_add_members, container, false);

        contactList = (RecyclerView) view.findViewById(R.id.fragment_add_members__contact_list);
        selectedList = (RecyclerView) view.findViewById(R.id.fragment_add_members__selected_list);

        WrappingLinearLayoutManager selectedListLayoutManager = new WrappingLinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);

        selectedList.setLayoutManager(selectedListLayoutManager);
        // Adds spacing only at the two ends of the selected strip; see SpacingItemDecoration.
        selectedList.addItemDecoration(new SpacingItemDecoration(getActivity()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        contactList.setLayoutManager(layoutManager);
        contactList.addItemDecoration(new DividerDecoration(getActivity()));

        contactList.setAdapter(contactAdapter);
        selectedList.setAdapter(selectedAdapter);

        searchField = (EditText) view.findViewById(R.id.fragment_add_members__search_field);
        searchField.setTypeface(FontManager.getInstance().getOpenSans400());
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the previous pending filter and schedules a new one 500 ms
                // out, so three letters typed 100 ms apart filter once, 500 ms after the third.
                cancelSearchTimer();
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's background thread, so the view work is
                        // posted to the main thread.
                        app.postMain(() -> runFilter());
                    }
                    private void runFilter() {
                        // Reads the field when the delay ends rather than capturing s, so the
                        // filter uses the latest text.
                        String query = searchField.getText().toString();
                        filterContacts(query);
                    }
                }, 500);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending debounce task once the view and searchField are gone; a filter already
        // posted to the main thread is not recalled.
        cancelSearchTimer();
    }

    @Override
    public void onLoaderReset(Loader<List<AddMembersAdapter.AddMemberItem>> loader) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as not granted; only a grant reloads the
                // loader.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (isAdded()) {
                        Loader<List<AddMembersAdapter.AddMemberItem>> loader = getLoaderManager().getLoader(1072);
                        if (loader != null) {
                            loader.onContentChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("io.veltedor.android.fragment.AddMembersFragment.KEY_CONVERSATION", new HeavyState<>(conversation));
        outState.putParcelable("io.veltedor.android.fragment.AddMembersFragment.KEY_ITEMS", new HeavyState<>(allMembers));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMemberClicked(AddMembersAdapter.AddMemberItem item) {

        logger.debug("onAddMemberItemClicked(): " + item.toString());

        // The toggle relies on the item's equals, so clicking a picked item again removes it.
        if (selectedMembers.contains(item)) {
            selectedMembers.remove(item);
        } else {
            selectedMembers.add(item);
        }

        contactAdapter.reloadMembers();
        selectedAdapter.refreshActiveMembers();

        // Clearing the field fires afterTextChanged, which schedules a filter with an empty query
        // after the usual 500 ms.
        searchField.getText().clear();
        searchField.setText("");

        // Rebuilds the host's options menu so it can reflect the new selection.
        getActivity().supportInvalidateOptionsMenu();
        // Scrolls toward the end of the strip so a newly added avatar comes into view.
        selectedList.smoothScrollToPosition(selectedAdapter.getItemCount());
    }

    // --- Private classes ---

    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Horizontal inset in pixels, converted once from 13 dp at construction.
         */
        private int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int position = layoutManager.getPosition(view);

            // The base call zeroes outRect, so only end items get an inset: with three items
            // position 0 gets a left inset and position 2 a right one, and a lone item gets both.
            super.getItemOffsets(outRect, view, parent, state);

            if (position == layoutManager.getItemCount() - 1) {
                outRect.right = spacing;
            }

            if (position == 0) {
                outRect.left = spacing;
            }
        }

        private SpacingItemDecoration(Context context) {
            spacing = ConversationUtils.dpToPx(context, 13);
        }
    }
}
