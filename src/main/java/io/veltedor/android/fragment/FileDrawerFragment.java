/*
 * Lists one conversation's files in a drawer and opens, deletes or shows actions for them. A
 * loader reads the files, and each finished load fills the adapter, updates the count header and
 * updates the file horizon. While the horizon is positive, the service is asked to sync more files
 * and a progress indicator is shown; once it reaches 0 the indicator is hidden. The adapter is
 * attached to the list only after loading finishes, and it is marked alive between onResume and
 * onPause. setConversation must be called before the view is built, because the loader and the
 * sync both read the conversation.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.adapter.FileDrawerAdapter;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dialog.DownloaderDialog;
import io.veltedor.android.dialog.FileActionsDialog;
import io.veltedor.android.handler.MessageHandler;
import io.veltedor.android.provider.FilesLoader;
import io.veltedor.android.provider.FilesLoader.FileDrawerData;

public class FileDrawerFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<FileDrawerData>,
	FileActionsDialog.OnFileActionsListener, FileDrawerAdapter.FileDrawerListener {

	/**
	 * Loader id used both to create and to find the files loader.
	 */
	private static final int LOADER_FILES = 1010;

	private ConversationDao conv;

	private FileDrawerAdapter adapter;

	private TextView count;
	/**
	 * A positive value asks the service for more files on each finished load; 0 or less stops it.
	 */
	private long fileHorizon;

	private void loadFiles() {
		// Starts the loader the first time and restarts it afterwards, so each update reads the
		// files again instead of getting cached data.
		if (getLoaderManager().getLoader(LOADER_FILES) == null) {
			getLoaderManager().initLoader(LOADER_FILES, null, this);
		} else {
			getLoaderManager().restartLoader(LOADER_FILES, null, this);
		}
	}

	public void setConversation(ConversationDao conv) {
		this.conv = conv;
		this.fileHorizon = conv.getFileHorizon();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves the list without an adapter until initList attaches the loaded one.
		setListAdapter(null);
		adapter = new FileDrawerAdapter(getActivity(), this);
		// The count header is built once and added to the list when the view is created.
		count = (TextView) View.inflate(getActivity(), R.layout.pins_count_text, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter survives across attaches, so it is given the new activity each time.
		if (adapter != null) {
			adapter.setContext(activity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initList();
		adapter.setAlive(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.setAlive(false);
	}

	private void initList() {
		// Attaches the adapter only once, and only when it is not loading.
		if (!adapter.isLoading() && getListAdapter() == null) {
			setListAdapter(adapter);
		}
	}

	public void onUpdated() {
		log.debug("onUpdated()");
		// Reloading needs an attached fragment and a conversation for the loader.
		if (isAdded() && conv != null) {
			loadFiles();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.setBackgroundColor(getResources().getColor(R.color.bg_general_light));
		ListView list = (ListView) view.findViewById(android.R.id.list);
		list.setDivider(null);
		list.setDividerHeight(0);
		// The header is added while the list still has no adapter.
		list.addHeaderView(count);

		if (isAdded()) {
			loadFiles();
		}
		return view;
	}

	private void syncMoreFilesFromServer() {
		// For example, a horizon of 500 sends a request with 500 and shows progress, and the
		// service's results come back through the next load.
		if (fileHorizon > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conv.getConversationId());
			bundle.putLong("io.veltedor.android.service.VeltedorService.EXTRA_FILE_HORIZON", fileHorizon);
			// 21: sync more files command
			veltedorApp.sendToService(21, bundle);
			((BaseVeltedorActivity)getActivity()).showProgress(true);
		} else {
			((BaseVeltedorActivity)getActivity()).showProgress(false);
		}
	}

	@Override
	public Loader<FileDrawerData> onCreateLoader(int id, Bundle bundle) {
		Loader<FileDrawerData> loader = null;
		if (id == LOADER_FILES) {
			// Any other id returns null.
			loader = new FilesLoader(veltedorApp, conv);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<FileDrawerData> loader, FileDrawerData data) {
		int id = loader.getId();
		if (id == LOADER_FILES) {
			adapter.setItems(data.getFiles());
			// The loader's horizon replaces the one taken from the conversation in
			// setConversation.
			fileHorizon = data.getFileHorizon();
			syncMoreFilesFromServer();
		}

		initList();
		// Three files show the plural text for 3; no files show the no-files text.
		setCountTitle(data.getFiles().size());
	}

	private void setCountTitle(int nr) {
		if (nr > 0) {
			count.setText(getActivity().getResources().getQuantityString(R.plurals.files_count, nr, nr));
		} else {
			count.setText(R.string.no_files);
		}
	}

	@Override
	public void onLoaderReset(Loader<FileDrawerData> loader) {
	}

	@Override
	public void onFileDeleted(FileDao file) {
		log.debug("onFileDeleted()");
		Track.event("files", "Filedrawer", "delete");
		// The list reloads only after the handler reports the deletion as done.
		MessageHandler.getInstance().deleteFile(file, new Runnable() {
			@Override
			public void run() {
				onUpdated();
			}
		});
	}

	@Override
	public void onFileLongClicked(FileDao file) {
		log.debug("onFileLongClicked()");
		FileActionsDialog dialog = new FileActionsDialog();
		dialog.setFile(file, this);
		dialog.show(getFragmentManager(), "downloaderDialog");
	}

	@Override
	public void onFileClicked(FileDao file) {
		log.debug("onFileClicked()");
		Track.event("files", "Filedrawer", "open");
		DownloaderDialog dialog = new DownloaderDialog();
		dialog.init(file, veltedorApp);
		dialog.show(getFragmentManager(), "downloaderDialog");
	}

}
