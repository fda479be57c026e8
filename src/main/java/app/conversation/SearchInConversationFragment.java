/*
 * Searches one conversation for a keyword and lists the matching messages. The host sets the
 * conversation id and keyword, then loadResults starts or restarts loader 1100. onCreateLoader
 * builds a SearchLoader from those fields and the injected Gson. onLoadFinished gives the result
 * to the adapter, shows the list and reports it to the host activity, which must implement
 * SearchCallbacks and also receives any tapped hit. In tablet mode a text box lets the user start
 * new searches, and keyword, conversation id, mode and result survive recreation through the
 * saved-state bundle.
 */
package app.conversation;

import com.google.gson.Gson;

import android.app.Activity;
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

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.chat.ui.SearchResultAdapter2;
import app.files.ConversationUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.provider.SearchLoader;

public class SearchInConversationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<SearchLoader.SearchResult> {
    /**
     * Package-private so FragmentBinder.injectComponent can set it; each new SearchLoader receives
     * it.
     */
    Gson component;
    private SearchCallbacks listener;
    private ListView listView;
    private ProgressBar progressBar;
    private EditText searchInput;
    private SearchResultAdapter2 adapter;
    private String conversationId;

    private String searchKeyword;

    /**
     * Result restored from saved state; if non-null, onCreate shows it without searching, and
     * onActivityCreated skips loading when its query equals searchKeyword.
     */
    private SearchLoader.SearchResult searchData;

    /**
     * Defaults to false; the shown code changes it only when restoring saved state.
     */
    private boolean tablet = false;

    /**
     * The host activity must implement this, because onAttach casts the activity to it.
     */
    public interface SearchCallbacks {
        public void onResultsLoaded(SearchLoader.SearchResult searchResult);

        public void onHitSelected(MessageDao mdao);

    }

    private void setupList() {

        // The adapter is attached once, and only after it holds results; later results reach the
        // list through the same adapter via setResult.
        if (!adapter.hasNoResult() && listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        // Called from onResume and after every load, so each call replaces the previous click
        // listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultAdapter2.ResultItem item = (SearchResultAdapter2.ResultItem) adapter.getItem(position);

                MessageDao mdao = item.getHit();

                // Rows whose item has no hit are ignored.
                if (mdao != null) {
                    listener.onHitSelected(mdao);
                }

            }
        });

    }

    /**
     * The list and the spinner are never both shown: true shows the list, false shows the spinner
     * while a search runs.
     */
    private void setResultsVisible(boolean value) {
        if (value) {
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    @Override
    public void onLoadFinished(Loader<SearchLoader.SearchResult> searchResultLoader, SearchLoader.SearchResult searchResult) {
        logger.log("onLoadFinished()");

        if (searchResultLoader.getId() == 1100) {
            adapter.setResult(searchResult);
            setResultsVisible(true);
            listener.onResultsLoaded(searchResult);
        }

        // Runs for any loader id, so the adapter is attached as soon as it has results.
        setupList();
    }

    @Override
    public void onLoaderReset(Loader<SearchLoader.SearchResult> searchResultLoader) {

    }

    public void loadResults() {

        // When called from onCreate the views do not exist yet, and isVisible is false, so the
        // spinner is only touched once the fragment is on screen.
        if (isVisible()) {
            setResultsVisible(false);
        }

        Loader loader = getLoaderManager().getLoader(1100);

        // The first call creates the loader; later calls restart it so onCreateLoader reads the
        // current searchKeyword, e.g. a keyword just typed in tablet mode.
        if (loader == null) {
            getLoaderManager().initLoader(1100, null, this);
        } else {
            getLoaderManager().restartLoader(1100, null, this);
        }

    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Example: restored data for query "foo" with keyword "foo" loads nothing; with keyword
        // "bar" it searches again.
        if (!TextUtils.isEmpty(searchKeyword)) {

            boolean shouldLoad = true;
            if ( searchData != null ) {
                if ( searchData.getQuery().equals(searchKeyword) ) {
                    shouldLoad = false;
                }
            }

            if ( shouldLoad ) {
                loadResults();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SearchCallbacks) activity;
        // The adapter is null on first attach because onAttach runs before onCreate; on a later
        // attach the existing adapter gets the new activity.
        if (adapter != null) {
            adapter.setActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VeltedorApplication.graph.inject(this);

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            conversationId = savedInstanceState.getString("io.veltedor.android.fragment.SearchInConversationFragment.KEY_CONVERSATION_ID");
            searchKeyword = savedInstanceState.getString("io.veltedor.android.fragment.SearchInConversationFragment.KEY_SEARCH_KEYWORD");
            tablet = savedInstanceState.getBoolean("io.veltedor.android.fragment.SearchInConversationFragment.KEY_TABLET");

            HeavyState<SearchLoader.SearchResult> value = savedInstanceState.getParcelable("io.veltedor.android.fragment.SearchInConversationFragment.KEY_SEARCH_DATA");
            searchData = value.getValue();
        }


        adapter = new SearchResultAdapter2(getActivity());

        // With a keyword but no restored result, the search starts at once; otherwise the adapter
        // shows the restored result, which may be null.
        if (searchData == null && !TextUtils.isEmpty(searchKeyword)) {
            loadResults();
        } else {
            adapter.setResult(searchData);
        }


    }

    @Override
    public Loader<SearchLoader.SearchResult> onCreateLoader(int id, Bundle args) {

        if (id == 1100) {
            return new SearchLoader(app, searchKeyword, conversationId, dataStore, component);
        } else {
            // Only id 1100 is ever passed to the loader manager here.
            throw new RuntimeException("Unexpected loader id=" + id + "!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_search_in_conversation, container, false);

        listView = (ListView) viewGroup.findViewById(R.id.search_in_conversation_list);
        searchInput = (EditText) ConversationUtils.findView(viewGroup, R.id.search_term_input);
        progressBar = (ProgressBar) ConversationUtils.findView(viewGroup, R.id.search_in_conversation_progress);

        // Tablet mode shows the input and hides the spinner until a search starts.
        if (tablet) {
            searchInput.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);


            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                    String query = searchInput.getText().toString();
                    // Non-empty text becomes the keyword and reruns the search; empty text returns
                    // false so the action gets default handling.
                    if (!TextUtils.isEmpty(query)) {
                        setSearchKeyword(query);
                        loadResults();
                        return true;
                    }


                    return false;
                }
            });

            if (!TextUtils.isEmpty(searchKeyword)) {
                searchInput.setText(searchKeyword);
                // Puts the cursor after the restored keyword.
                searchInput.setSelection(searchKeyword.length());
            }
        } else {
            searchInput.setVisibility(View.GONE);

            // In phone mode, a restored result is shown immediately; otherwise the layout's
            // initial visibility stays.
            if (!adapter.hasNoResult()) {
                setResultsVisible(true);
            }
        }



        return viewGroup;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's active flag follows the fragment's resumed state, cleared here and set
        // again in onResume.
        adapter.setActive(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        setupList();

        adapter.setActive(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("io.veltedor.android.fragment.SearchInConversationFragment.KEY_CONVERSATION_ID", conversationId);
        outState.putString("io.veltedor.android.fragment.SearchInConversationFragment.KEY_SEARCH_KEYWORD", searchKeyword);
        // The result goes in wrapped in HeavyState as a Parcelable; onCreate unwraps it with
        // getValue.
        outState.putParcelable("io.veltedor.android.fragment.SearchInConversationFragment.KEY_SEARCH_DATA", new HeavyState<>(searchData));
        outState.putBoolean("io.veltedor.android.fragment.SearchInConversationFragment.KEY_TABLET", tablet);



        super.onSaveInstanceState(outState);
    }
}
