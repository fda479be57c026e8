/*
 * Runs a keyword search within one conversation through a LoaderManager loader and shows the
 * results in a list. A progress bar takes the list's place while a load is pending. The host sets
 * the conversation, search string, any earlier results and tablet mode before the fragment is
 * created. onCreate then either starts a search or fills the adapter from the given results. In
 * tablet mode an input field lets the user enter a new keyword, which reruns the loader. Finished
 * results and taps on results that carry a message are passed to the host activity.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.adapter.SearchResultsAdapter;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.provider.SearchLoader;
import io.veltedor.android.provider.SearchLoader.SearchData;
import io.veltedor.android.tools.Utils;

public class SearchInConversationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<SearchData> {

    /**
     * Callbacks to the host activity; onAttach casts the activity to this type, so an activity
     * that does not implement it fails there with a ClassCastException.
     */
    public interface SearchResultsListener {

        void onSearchResults(SearchData data);
        void onSearchResultClicked(MessageDao msg);

    }

    /**
     * Shared by initLoader, restartLoader and the id checks in onCreateLoader and onLoadFinished.
     */
    private static final int LOADER_SEARCH = 1100;

    private ListView list;
    private ProgressBar progress;
    private EditText input;

    private ConversationDao conv;
    private SearchResultsListener listener;
    private String searchString;
    private SearchData searchData;
    private SearchResultsAdapter adapter;

    /**
     * Only read in onCreateView, so it must be set before the view is created to take effect.
     */
    private boolean tabletMode = false;

    /**
     * Uses initLoader the first time and restartLoader afterwards, so a repeated call discards the
     * old loader and queries with the current searchString. The progress bar is only switched on
     * when the fragment is visible, because a call from onCreate comes before the views exist.
     */
    public void search() {

        if (isVisible()) {
            setListShown(false);
        }

        if (getLoaderManager().getLoader(LOADER_SEARCH) == null) {
            getLoaderManager().initLoader(LOADER_SEARCH, null, this);
        } else {
            getLoaderManager().restartLoader(LOADER_SEARCH, null, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reruns the search when a keyword is set but there are no results or the results belong
        // to another keyword, e.g. searchData for "foo" while searchString is "bar".
        if (!TextUtils.isEmpty(searchString)) {
            if (searchData == null || !searchData.getKeyword().equals(searchString)) {
                search();
            }
        }
    }

    /**
     * Must be set before a search runs, since onCreateLoader hands it to the loader.
     */
    public void setConversation(ConversationDao conv) {
        this.conv = conv;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new SearchResultsAdapter(getActivity());

        // With no earlier results but a keyword, a search starts; otherwise the given results,
        // which may be null, go straight to the adapter.
        if (searchData == null && !TextUtils.isEmpty(searchString)) {
            search();
        } else {
            adapter.setItems(searchData);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SearchResultsListener) activity;
        // The adapter is created in onCreate, which runs after the first attach, so it is null
        // then and only a later attach refreshes its context.
        if (adapter != null) {
            adapter.setContext(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initList();
        // Tells the adapter the fragment is in the foreground; onPause clears this again.
        adapter.setAlive(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setAlive(false);
    }

    /**
     * Sets the adapter on the list only once, and not while the adapter reports loading;
     * onLoadFinished calls this again, so a list skipped here gets its adapter there. The click
     * handler is installed on every call.
     */
    private void initList() {
        if (!adapter.isLoading() && list.getAdapter() == null) {
            list.setAdapter(adapter);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SearchResultsAdapter.Item item = (SearchResultsAdapter.Item) adapter.getItem(position);
                MessageDao msg = item.getMessage();
                // Result items without a message are ignored on click.
                if (msg != null) {
                    listener.onSearchResultClicked(msg);
                }
            }
        });

    }

    /**
     * Shows exactly one of the list and the progress bar.
     */
    private void setListShown(boolean show) {
        if (show) {
            list.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_in_conversation, container, false);

        list = (ListView)rootView.findViewById(R.id.list);
        input = (EditText) Utils.find(rootView, R.id.searchInput);
        progress = (ProgressBar) Utils.find(rootView, R.id.progress);

        // In tablet mode the fragment shows its own search field; otherwise the field is hidden
        // and the root gets a white background.
        if (tabletMode) {

            input.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Returning false for an empty field leaves the editor action unhandled, so no
                    // search runs for blank input.
                    boolean handled = false;

                    String string = input.getText().toString();
                    if (!TextUtils.isEmpty(string)) {
                        setSearchString(string);
                        search();
                        handled = true;
                    }

                    return handled;
                }
            });

            // Restores the current keyword into the field with the cursor at its end.
            if (!TextUtils.isEmpty(searchString)) {
                input.setText(searchString);
                input.setSelection(searchString.length());
            }

        } else {

            rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
            input.setVisibility(View.GONE);

            // if loading - progress bar is displayed
            if (!adapter.isLoading()) {
                setListShown(true);
            }
        }

        return rootView;
    }

    @Override
    public Loader<SearchData> onCreateLoader(int id, Bundle args) {
        // Returns null for any other id. The loader takes conv and searchString when created,
        // which is why search() must restart it to pick up a new keyword.
        SearchLoader loader = null;
        if (id == LOADER_SEARCH) {
            loader = new SearchLoader(veltedorApp, conv, searchString);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<SearchData> loader, SearchData data) {
        int loaderId = loader.getId();

        if (loaderId == LOADER_SEARCH) {
            // Results reach the adapter and the list is shown before the host is told of them.
            adapter.setItems(data);
            setListShown(true);
            listener.onSearchResults(data);
        }

        // Runs after the list is shown, so a list left without an adapter while loading gets one
        // now.
        initList();
    }

    /**
     * Nothing is cleared here, so the adapter keeps the last results when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<SearchData> loader) {

    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    public void setTabletMode(boolean tabletMode) {
        this.tabletMode = tabletMode;
    }
}
