/*
 * Lists the pinned messages of a conversation, with a search box, a count header and a progress
 * bar that covers the list while loading. A PinboardLoader built from the conversation and the
 * last typed keyword supplies the data; loadPinboard starts it the first time and restarts it
 * after that. Each finished load fills the adapter, stores the returned pin horizon, asks the
 * service for more pins when that horizon is positive, shows the list and updates the count.
 * setConversation must come before the view is built, and the row and dialog callbacks handle
 * unpinning, editing, copying and opening files.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.adapter.PinboardAdapter;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dialog.DownloaderDialog;
import io.veltedor.android.dialog.EditMessageDialog;
import io.veltedor.android.dialog.PinActionsDialog;
import io.veltedor.android.handler.MessageHandler;
import io.veltedor.android.provider.PinboardLoader;
import io.veltedor.android.tools.Utils;

public class PinboardFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<PinboardLoader.PinboardData>, 
        PinActionsDialog.PinActionsListener, PinboardAdapter.PinListener {
    
    private ConversationDao conv;
    /**
     * Taken from the conversation, then replaced by each load's result; a positive value triggers
     * a service request for more pins.
     */
    private long pinHorizon;
    
    private PinboardAdapter adapter;
    
    private ListView list;
    private EditText input;
    private TextView count;
    private ProgressBar progress;
    
    /**
     * Search text; null until the user types, and given to every new loader.
     */
    private String lastKeyword = null;
    
    /**
     * onCreateLoader and onLoadFinished act only on this id.
     */
    private static final int LOADER_PINBOARD = 1000;

    public void setConversation(ConversationDao conversation) {
        conv = conversation;
        // Dereferences the conversation at once, so null is not accepted here.
        pinHorizon = conv.getPinHorizon();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        adapter = new PinboardAdapter(getActivity(), this);
        
        // The count header is created here and replaced with a copy of its text when the view
        // is recreated, so its text survives across loads.
        count = (TextView) View.inflate(getActivity(), R.layout.pins_count_text, null);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // update adapter context
        if (adapter != null) {
            adapter.setContext(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // init pin list
        initList();
    }
    
    /**
     * Attaches the adapter only once the list exists, the adapter is not loading and the list has
     * no adapter, so repeated calls from onResume and each load do nothing more.
     */
    private void initList() {
        
        if (list != null && !adapter.isLoading() && list.getAdapter() == null) {
            
            list.setAdapter(adapter);
        }
    }
    
    public void onUpdated() {
        
        log.debug("onUpdated()");
        
        // Reloads only while attached and with a conversation set.
        if (isAdded() && conv != null) {
            loadPinboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_pinboard, container, false);
        
        list = (ListView) root.findViewById(R.id.list);
        
        input = (EditText) Utils.find(root, R.id.searchInput);
        progress = (ProgressBar) Utils.find(root, R.id.progress);
        
        list.setDivider(null);
        list.setDividerHeight(0);
        
        input.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) { }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                // Each edit stores the keyword, hides the list behind the progress bar and
                // restarts the loader, so results follow the latest text.
                lastKeyword = s.toString();
                setListShown(false);
                loadPinboard();
            }
        });
        
        // A view can have only one parent, and after view recreation the kept header may still
        // belong to the old list, so a new one is inflated carrying the same text.
        if (count.getParent() != null) {
            CharSequence countText = count.getText();
            count = (TextView) View.inflate(getActivity(), R.layout.pins_count_text, null);
            count.setText(countText);
        }
        list.addHeaderView(count);
        
        // The list stays hidden until the first load finishes.
        setListShown(false);
        
        loadPinboard();
        
        return root;
    }
    
    private void setListShown(boolean shown) {
        
        if (shown) {
            list.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        else {
            list.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
    }
    
    private void loadPinboard() {
        
        // initLoader the first time; restartLoader after that, so a new loader is built with the
        // current keyword.
        Loader<PinboardLoader.PinboardData> loader = getLoaderManager().getLoader(LOADER_PINBOARD);
        
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_PINBOARD, null, this);
        }
        else {
            getLoaderManager().restartLoader(LOADER_PINBOARD, null, this);
        }
    }
    
    private void syncMorePinsFromServer() {
        
        // With a positive horizon, request 20 goes out with the conversation id and horizon and
        // the activity's progress is turned on; otherwise it is turned off. The cast assumes the
        // host activity is a BaseVeltedorActivity.
        if (pinHorizon > 0) {
            
            Bundle args = new Bundle();
            args.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conv.getConversationId());
            args.putLong("io.veltedor.android.service.VeltedorService.EXTRA_PIN_HORIZON", pinHorizon);
            veltedorApp.sendToService(20, args);
            ((BaseVeltedorActivity) getActivity()).showProgress(true);
        }
        else {
            ((BaseVeltedorActivity) getActivity()).showProgress(false);
        }
    }
    
    @Override
    public Loader<PinboardLoader.PinboardData> onCreateLoader(int id, Bundle args) {
        
        log.debug("onCreateLoader()");
        
        Loader<PinboardLoader.PinboardData> loader = null;
        
        if (id == LOADER_PINBOARD) {
            // Any other id yields a null loader.
            loader = new PinboardLoader(veltedorApp, conv, lastKeyword);
        }
        
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<PinboardLoader.PinboardData> loader, PinboardLoader.PinboardData pins) {
        
        int id = loader.getId();
        
        if (id == LOADER_PINBOARD) {
            
            adapter.setItems(pins);
            // The loaded horizon overwrites the stored one before the sync check, so a load
            // returning 0 turns the activity's progress off.
            pinHorizon = pins.getPinHorizon();
            syncMorePinsFromServer();
        }
        
        setListShown(true);
        
        initList();
        
        // Counts pins.getPins(), not list rows, so the header row is not counted.
        setCountTitle(pins.getPins().size());
    }
    
    private void setCountTitle(int pinsSize) {
        
        if (pinsSize > 0) {
            // Example: 4 pins gives the plural string with 4; 0 pins uses the no_pins text
            // instead.
            count.setText(getActivity().getResources().getQuantityString(R.plurals.pins_count, pinsSize, pinsSize));
        }
        else {
            count.setText(R.string.no_pins);
        }
    }

    @Override
    public void onLoaderReset(Loader<PinboardLoader.PinboardData> loader) { }

    @Override
    public void onUnpin(final MessageDao pin) {

        log.debug("onUnpin()");
        Track.event("pinboard", "Pin message", "unpin message");
        // When the unpin completes, the callback reloads through onUpdated, which skips the reload
        // if the fragment has since been detached.
        MessageHandler.getInstance().unpinMessage(pin, new Runnable() {
            
            @Override
            public void run() {
                onUpdated();
            }
        });
    }

    @Override
    public void onEdit(MessageDao pin) {

        log.debug("onEdit()");
        
        EditMessageDialog editMessageDialog = new EditMessageDialog();
        editMessageDialog.init(pin);
        editMessageDialog.show(getFragmentManager(), "editPinDialog");
    }

    @Override
    public void onCopy(MessageDao pin) {
        
        Track.event("pinboard", "Pin message", "copy pin text");
        
        Uri uri = pin.getUri();
        log.debug("copying: " + uri.toString());
        
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the pin's URI, resolved through the app's content resolver, rather than
        // copied text.
        ClipData clip = ClipData.newUri(veltedorApp.getContentResolver(), "Veltedor Message", uri);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onFileOpened(FileDao file) {
        
        DownloaderDialog downloaderDialog = new DownloaderDialog();
        downloaderDialog.init(file, veltedorApp);
        downloaderDialog.show(getFragmentManager(), "downloaderDialog");
        
        Track.event("files", "Pinboard", "open file from pinboard");
    }

    @Override
    public void onLongClick(MessageDao pin) {
        
        // Long-press actions are offered only when the user can post in this conversation.
        if (conv.isCanPost()) {
            
            PinActionsDialog pinActionsDialog = new PinActionsDialog();
            pinActionsDialog.init(pin, this);
            pinActionsDialog.show(getFragmentManager(), "pinActionsDialog");
        }
    }
}
