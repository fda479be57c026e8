/*
 * Searches within one conversation and returns the message the user picks. It needs both a keyword
 * and a conversation id in the intent, and passes them to a SearchInConversationFragment that it
 * keeps under a fixed tag across recreation. A SearchBarController drives later queries through
 * the SearchHost methods, which read and write the keyword on the fragment and reload its results.
 * Choosing a hit sets a RESULT_OK result carrying the message number and closes the activity. Back
 * and Up first give the search bar a chance to close its search mode.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import app.conversation.SearchInConversationFragment;

import app.conversations.sync.SearchBarController;

import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.provider.SearchLoader;




public class SearchInConversationActivity extends BaseVeltedorActivity implements
	SearchInConversationFragment.SearchCallbacks, SearchBarController.SearchHost {

	/**
	 * Required together with EXTRA_CONVERSATION_ID; if either is missing or empty, the activity
	 * closes without showing anything.
	 */
	public static final String EXTRA_KEYWORD = "io.veltedor.android.activity.SearchInConversationActivity.EXTRA_KEYWORD";

	public static final String EXTRA_CONVERSATION_ID = "io.veltedor.android.activity.SearchInConversationActivity.EXTRA_CONVERSATION_ID";

	/**
	 * Result extra holding the chosen hit's getMessageNr() value.
	 */
	public static final String RESULT_CLICKED_MESSAGE_NR = "io.veltedor.android.activity.SearchInConversationActivity.RESULT_CLICKED_MESSAGE_NR";

	/**
	 * Lets onCreate find the fragment the FragmentManager restored, instead of adding a second
	 * copy after a configuration change.
	 */
	private static final String TAG_FRAGMENT = "io.veltedor.android.activity.SearchInConversationActivity.TAG_FRAGMENT";

	private SearchInConversationFragment searchFragment;

	// the search bar controller manages the interaction with the search bar
	private SearchBarController searchMenuHelper;

	@Override
	protected boolean isHomeEnabled()
	{
		return true;
	}


	@Override
	public void onBackPressed()
	{
		// If we're currently in the search mode, the first click on BACK should exit
		// the search mode - update icons etc. When we're not in search mode do the
		// default action - close the activity
		if (!searchMenuHelper.dismissSearch())
			super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Find the intent extras
		String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
		String conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);

		// This finish happens before setContentView and before searchMenuHelper is created.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(conversationId))
		{
			logger.debug("no keyword or conversation id");
			finish();
			return;
		}

		setContentView(R.layout.activity_fragment);

		// A restored fragment keeps its own conversation id and keyword. Only a freshly created
		// one is seeded from the intent extras.
		searchFragment = (SearchInConversationFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);

		if (searchFragment == null)
		{
			searchFragment = new SearchInConversationFragment();
			searchFragment.setConversationId(conversationId);
			searchFragment.setSearchKeyword(keyword);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
				searchFragment, TAG_FRAGMENT).commit();
		}

		// A new controller is built on every onCreate, including recreation, while the fragment
		// itself is reused.
		searchMenuHelper = new SearchBarController<>(this, true);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.search_in_conversation, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The search bar handles menu items first; only the items it does not take reach Up
		// navigation or the superclass.
		if (searchMenuHelper.onMenuItemSelected(item))
			return true;

		switch (item.getItemId())
		{
			// handle Up navigation
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		setToolbarTitle(getString(R.string.search_in_conversation));
	}


	@Override
	public void onHitSelected(MessageDao hit)
	{
		Intent returnIntent = new Intent();
		// The caller gets only the message number; the conversation id is not sent back.
		returnIntent.putExtra(RESULT_CLICKED_MESSAGE_NR, hit.getMessageNr());
		setResult(RESULT_OK, returnIntent);
		finish();
	}


	/**
	 * Returning null gives the search bar no preset text; the keyword only reaches the fragment
	 * through onCreate or setQuery.
	 */
	@Override
	public String getInitialQuery()
	{
		// do not support initial query
		return null;
	}


	@Override
	public String getQuery()
	{
		// The fragment's keyword is the single stored query, so what the bar shows follows what
		// the fragment holds.
		return searchFragment.getSearchKeyword();
	}


	@Override
	public void setQuery(String query)
	{
		// The keyword must be stored before loadResults so that the reload uses the new query.
		searchFragment.setSearchKeyword(query);
		searchFragment.loadResults();

		// A null query closes the whole activity after the reload has been requested; there is no
		// empty-results state to return to.
		if (query == null)
			finish();
	}


	@Override
	public void onSearchVisibilityChanged(boolean searching)
	{
		// ignore
	}


	@Override
	public boolean isSubmitOnly()
	{
		return true;
	}


	@Override
	public void onResultsLoaded(SearchLoader.SearchResult searchResult)
	{
		// ignore
	}
}
