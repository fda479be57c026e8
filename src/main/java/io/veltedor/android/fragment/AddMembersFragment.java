/*
 * Lets the user pick people to add to a conversation: a contacts loader fills the list adapter,
 * the conversation's current members come from the members manager, and both adapters are given
 * one shared selectedMembers vector. List taps toggle entries in that vector, grid taps only
 * remove them, and the OK button appends a typed email. After each change the vector is passed to
 * both adapters again and the options menu is invalidated. Each adapter is attached to its view
 * only once it reports it has finished loading, which initList checks after resume, member load
 * and contact load. setConversationId must be called before onCreateView, since loadMembers reads
 * it there.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import io.veltedor.android.R;
import io.veltedor.android.adapter.AddMemberAdapter;
import io.veltedor.android.adapter.AddMemberGridAdapter;
import io.veltedor.android.dao.EmailPair;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.provider.ContactsLoader;
import io.veltedor.android.tools.Utils;

import java.util.Vector;

public class AddMembersFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Vector<EmailPair>>{

	/**
	 * Loader id; onCreateLoader and onLoadFinished compare against it to recognise the contacts
	 * loader.
	 */
	private static final int LOADER_CONTACTS = 1000;
	private String conversationId;
	private AddMemberAdapter adapter;
	private AddMemberGridAdapter gridAdapter;
	private ListView listView;
	private GridView gridView;
	/**
	 * Null until loadMembers runs; the click handlers, contactAdded and getExistingMembers iterate
	 * it, so they rely on onCreateView having loaded it.
	 */
	private Vector<MemberDao> existingMembers;
	/**
	 * The handlers change this vector in place and then pass it to both adapters again.
	 */
	private Vector<EmailPair> selectedMembers = new Vector<EmailPair>();

	public AddMembersFragment(){

	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * Starts the contacts loader the first time and restarts it on later calls, so each new view
	 * gets a fresh load; results arrive in onLoadFinished.
	 */
	private void loadContacts(){
		Loader<Vector<EmailPair>> loader = getLoaderManager().getLoader(LOADER_CONTACTS);
		if (loader == null){
		    getLoaderManager().initLoader(LOADER_CONTACTS, null, this);
		} else {
		    getLoaderManager().restartLoader(LOADER_CONTACTS, null, this);
		}
	}

	/**
	 * Fetches the members of conversationId (the true flag is passed as it stands), hands them to
	 * both adapters, then tries to attach the adapters.
	 */
	private void loadMembers(){
		this.existingMembers = veltedorApp.getConversationsManager().getMembersManager().getConvMembers(conversationId, true);
		gridAdapter.setExistingMembers(this.existingMembers);
		adapter.setExistingMembers(this.existingMembers);
		initList();
	}

	/**
	 * onCreate passes the current vector to the adapters, so calling this after onCreate leaves
	 * them on the old one until the next selection change.
	 */
	public void setSelectedMembers(Vector<EmailPair> emails) {
		this.selectedMembers = emails;
	}

	public Vector<EmailPair> getExistingMembers(){
		Vector<EmailPair> persons = new Vector<EmailPair>();
		for (MemberDao member : this.existingMembers){
			String name = member.getContact().getDisplayName();
			String email = member.getContact().getEmail();
			if (TextUtils.isEmpty(name)) name = email.substring(0, email.indexOf("@"));
			persons.add(new EmailPair(name, email));
		}
		return persons;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView's loads and handlers use both adapters.
		adapter = new AddMemberAdapter(getActivity());
		gridAdapter = new AddMemberGridAdapter(getActivity());
		gridAdapter.setSelectedMembers(this.selectedMembers);
		adapter.setSelectedMembers(this.selectedMembers);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On the first attach onCreate has not run yet, so both are null; on a later attach they
		// exist and get the new activity as context.
		if (adapter != null) adapter.setContext(activity);
		if (gridAdapter != null) gridAdapter.setContext(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		initList();
	}

	/**
	 * Sets an adapter only when its view has none and loading is done, so the repeated calls from
	 * onResume, loadMembers and onLoadFinished attach each adapter at most once per view.
	 */
	private void initList(){
		if (!adapter.isLoading() && listView.getAdapter() == null) listView.setAdapter(adapter);
		if (!gridAdapter.isLoading() && gridView.getAdapter() == null) gridView.setAdapter(gridAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_addmember, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		final EditText input = (EditText) rootView.findViewById(R.id.search);
		// loadMembers runs here so existingMembers is set before any of the handlers below can
		// fire.
		if (isAdded()){
			loadContacts();
			loadMembers();
		}

		final ImageButton okButton = (ImageButton) rootView.findViewById(R.id.okButton);
		// OK starts disabled while the search box is empty; afterTextChanged keeps it in step.
		okButton.setEnabled(!TextUtils.isEmpty(input.getText().toString()));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log.debug("onOkClick");
				String input_txt = input.getText().toString();
				// A valid email is added with an empty name so contactAdded derives one; clearing
				// the box then re-runs the search with "" and disables OK. Otherwise an error is
				// shown on the field and nothing is added.
				if (Utils.isEmail(input_txt)){
					contactAdded("", input_txt);
					input.getText().clear();
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				} else {
					input.setError(getString(R.string.invalid_email));
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				EmailPair pair = (EmailPair) adapter.getItem(arg2);
				// existing members of the conversation can't be toggled
				for (MemberDao member : existingMembers){
					if (pair.getEmail().equals(member.getContact().getEmail())) return;
				}
				// Removes the first selected pair with the same email, or appends the tapped pair
				// if none matched, so a second tap on a row undoes the first.
				boolean found = false;
				for(int i = 0; i < selectedMembers.size(); i++){
					if (selectedMembers.get(i).getEmail().equals(pair.getEmail())){
						selectedMembers.remove(i);
						found = true;
						break;
					}
				}
				if (!found) selectedMembers.add(pair);
				adapter.setSelectedMembers(selectedMembers);
				gridAdapter.setSelectedMembers(selectedMembers);
				getActivity().invalidateOptionsMenu();
			}
		});

		input.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-filters only the contact list; the grid is not searched.
				String search_str = input.getText().toString();
				search(search_str);
				okButton.setEnabled(!TextUtils.isEmpty(search_str));
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Grid taps only remove: an EmailPair is dropped from the selection by email, and
				// null or other item types are ignored.
				Object item = gridAdapter.getItem(arg2);
				if (item != null){
					if (item instanceof EmailPair){
						EmailPair pair = (EmailPair) item;
						for(int i = 0; i < selectedMembers.size(); i++){
							if (selectedMembers.get(i).getEmail().equals(pair.getEmail())){
								selectedMembers.remove(i);
								break;
							}
						}
						adapter.setSelectedMembers(selectedMembers);
						gridAdapter.setSelectedMembers(selectedMembers);
						getActivity().invalidateOptionsMenu();
					}
				}
			}
		});
		return rootView;
	}

	public Vector<EmailPair> getSelectedMembers(){
		return this.selectedMembers;
	}

	private void search (String query_str){
		adapter.search(query_str);
	}

	/**
	 * A blank name becomes the text before '@' in the email; after the duplicate checks the pair
	 * is appended and both adapters and the menu are refreshed.
	 */
	private void contactAdded(String name, String email){
		if (TextUtils.isEmpty(name)) name = email.substring(0, email.indexOf("@"));
		EmailPair pair = new EmailPair(name, email);
		// Confirming an email that is already selected or already a member adds nothing.
		for (MemberDao member : existingMembers){
			if (email.equals(member.getContact().getEmail())) return;
		}
		for (EmailPair selected : selectedMembers){
			if (email.equals(selected.getEmail())) return;
		}
		selectedMembers.add(pair);
		adapter.setSelectedMembers(selectedMembers);
		gridAdapter.setSelectedMembers(selectedMembers);
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Reloads members only while attached, because loadMembers reads the adapters and views
	 * created during attachment.
	 */
	public void membersUpdated() {
		if (isAdded()) loadMembers();
	}

    @Override
    public Loader<Vector<EmailPair>> onCreateLoader(int id, Bundle args) {
    	ContactsLoader mContactsLoader = null;
        if (id == LOADER_CONTACTS) {
        	mContactsLoader = new ContactsLoader(veltedorApp);
        }
        return mContactsLoader;
    }

	@Override
	public void onLoadFinished(Loader<Vector<EmailPair>> loader,
			Vector<EmailPair> pairs) {
		int id = loader.getId();
        if (id == LOADER_CONTACTS){
        	// Contacts go to the list adapter only; initList then attaches it if loading has
        	// finished.
        	adapter.setItems(pairs);
        }
        initList();
	}

	@Override
	public void onLoaderReset(Loader<Vector<EmailPair>> arg0) {	}

}
