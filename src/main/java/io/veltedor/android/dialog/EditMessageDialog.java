/*
 * A dialog for editing a stored message's text and attachments. onCreate registers for service
 * broadcasts and tells the service that editing started, and onDestroy reverses both.
 * onCreateDialog fills the input with the message body as plain text, and loadFiles runs
 * MessageFilesLoader to list the uploads added during the edit. save() sends the text together
 * with the kept and new files to MessageHandler. When the dialog closes without saving, any new
 * upload still at status 2 is cancelled. init(MessageDao) must run before onCreate, because every
 * lifecycle step reads the message.
 */
package io.veltedor.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.veltedor.android.R;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.handler.FileUploadHandler;
import io.veltedor.android.handler.MessageHandler;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.Emoticon;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;
import io.veltedor.android.popup.AttachmentPopup;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.tools.Utils;
import io.veltedor.android.view.ConversationInput;

import java.util.Vector;

/**
 * Dialog for editing messages
 */
public class EditMessageDialog extends BaseVeltedorDialog 
                                 implements AttachmentPopup.AttachmentPopupListener,
                                 LoaderManager.LoaderCallbacks<Vector<FileDao>>, 
                                 ConversationInput.FilesPasteListener 
{

	/**
	 * Message number stamped on every file attached or pasted in this dialog, so the loader can
	 * find those files in the provider by it.
	 */
	private final static long EDIT_MSG_NR = Long.MIN_VALUE;
	private static final int LOADER_FILES = 1112;
	
	private ConversationInput input;
	/**
	 * Text captured in onStop; when onCreateDialog runs again on this instance, it is shown
	 * instead of the stored body being parsed a second time.
	 */
	private String text;
	/**
	 * Set when the stored body could not be parsed. Saving then stays off, also when the dialog
	 * is rebuilt with the (empty) text kept by onStop.
	 */
	private boolean parseFailed = false;
	private AttachmentPopup popup;
	/**
	 * The message's existing files, a shallow copy taken in init, so removing one here leaves the
	 * message's own list unchanged until save.
	 */
	private Vector<FileDao> msgFiles = new Vector<FileDao>();
	/**
	 * Files uploaded during this edit, replaced wholesale by each loader result.
	 */
	private Vector<FileDao> newFiles = new Vector<FileDao>();
	private MessageDao message;
	private LinearLayout filesContainer;
	private BroadcastReceiver serviceReceiver;
	/**
	 * Set before the edit request goes out, so the dismiss from its completion callback does not
	 * cancel the uploads being saved.
	 */
	private boolean saved = false;
	
	public EditMessageDialog() {}
	
	/**
	 * Must be called before the dialog is shown; without it, onCreate fails on the null message.
	 * msgFiles stays empty when the message has no files.
	 */
	public void init(MessageDao message) {
		this.message = message;
		log.debug("init: "+message.getMessage());
		Vector<FileDao> files = message.getFiles(true);
		if ( files != null) {
			this.msgFiles = (Vector<FileDao>) files.clone();
			log.debug("init: "+msgFiles.size()+" files");
		}
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        popup=new AttachmentPopup(activity, true);
        popup.setAttachmentPopupListener(this);
    }
	
	private void loadFiles() {
		log.debug("loadFiles()");
		// The first call creates the loader; later calls restart it so that a fresh query runs
		// rather than the last result being delivered again.
		if(getLoaderManager().getLoader(LOADER_FILES) == null) {
        	getLoaderManager().initLoader(LOADER_FILES, null, this);
        }
        else {
        	getLoaderManager().restartLoader(LOADER_FILES, null, this);
        }	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Reloads the new-file list when code 20 arrives for this message's conversation. The
		// isAdded check skips broadcasts that arrive while the fragment is detached.
		serviceReceiver = new BroadcastReceiver() {
    	    @Override
    	    public void onReceive(Context context, Intent intent) {
    	    	
    	    	// user specific handler - get response code
    	    	int code = intent.getIntExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", -1);
    	    	String data = intent.getStringExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA");
    	    	
    	    	switch(code) {
    	    	
    	    		// file status changed
    	    		case 20:
    	    			if(isAdded() && data.equals(message.getConversationId())) {
    	    				loadFiles();
    	    			}
    	    			break;
    	    	}
    	    }
    	};
    	LocalBroadcastManager.getInstance(veltedorApp).registerReceiver(
	    	      serviceReceiver,
	    	      new IntentFilter("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER"));
		
		// tell the service that the message is being edited
    	Bundle extras = new Bundle();
        extras.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", message.getConversationId());
        extras.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_WRITING", true);
        extras.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_INITIAL", false);
        extras.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_EDIT", true);
        extras.putLong("io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE_NR", message.getMessageNr());
        veltedorApp.sendToService(22, extras);	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same extras as in onCreate, but writing is false, so the service sees the edit end on
		// every path that destroys the fragment, whether saved or cancelled.
		LocalBroadcastManager.getInstance(veltedorApp).unregisterReceiver(serviceReceiver);
		
		Bundle extras = new Bundle();
        extras.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", message.getConversationId());
        extras.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_WRITING", false);
        extras.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_INITIAL", false);
        extras.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_EDIT", true);
        extras.putLong("io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE_NR", message.getMessageNr());
        veltedorApp.sendToService(22, extras);	
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	log.debug("onCreateDialog()"+savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.edit_message_dialog, null);
        input = (ConversationInput) view.findViewById(R.id.input);
        ImageButton attach = (ImageButton) Utils.find(view, R.id.attachButton);
        filesContainer = (LinearLayout) view.findViewById(R.id.filesContainer);
        input.setListener(this);
        Button okButton = (Button) Utils.find(view, R.id.okButton);
        Button cancelButton = (Button)Utils.find(view, R.id.cancelButton);
        try 
        {
        	// Null text means this is the first build, so the stored XML body is parsed; a rebuild
        	// reuses what the user had typed.
        	if(text==null)
    			input.setText(XmlToPlainTextParser.parse(message.getMessage()));
    		else
    			input.setText(text);		
    		
    		// Puts the cursor at the end. If parsing fails, the input stays empty and saving is turned off.
    		input.setSelection(input.length());
        } catch (XmlToMessageParser.MessageParseException e) {
        	log.debug("onCreateDialog() message parse failed: "+e.getMessage());
        	parseFailed = true;
        }
        // Save stays disabled whenever parsing failed, so an empty input can never overwrite the
        // stored body.
        okButton.setEnabled(!parseFailed);
        
        // open attachment popup
        attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show(v);
			}
		});

        
        builder.setView(view);
    	okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				save();
			}
			});

	    cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
			});
	    
	    // File rows are drawn only when the loader delivers, so the container is empty until the
	    // first query finishes.
	    loadFiles();
	    
        return builder.create();
    }
	
	@Override
	public void onStop() 
	{
		super.onStop();
		
		// The input is null if onStop runs before any dialog was built, and the previous text is
		// then kept.
		if(input!=null)
			text = input.getText().toString();
	}

	/**
	 * Saves the merged list, kept files first and then new ones. On completion, the callback
	 * closes the dialog and broadcasts response code 3 on the shared response action.
	 */
	private void save()
	{
		log.debug("save()");
		Track.event("message", "Edit message", "send");
		String txt = input.getText().toString();
		
		Vector<FileDao> files = new Vector<FileDao>();
		if(msgFiles!=null) files.addAll(msgFiles);
		if(newFiles!=null) files.addAll(newFiles);
		
		// This must be set before editMessage, since its callback calls dismiss, which would
		// otherwise cancel the new uploads.
		saved = true;
		MessageHandler.getInstance().editMessage(message, txt, files, new Runnable() {
			@Override
			public void run() 
			{
				dismiss();
				
				Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
                intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 
                		3);
                LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		log.debug("dismiss()");
		if(!saved) {
			
			// cancel uploads
			for(final FileDao file : newFiles) {
				// Only uploads at status 2 are cancelled; files at any other status are left
				// alone.
				if(file.getStatus() == 2) {
					FileUploadHandler.getInstance().cancel(file, null);
				}
			}
		}
	}
	
	/**
	 * Rebuilds every row from scratch on each call. Removing an existing file only drops it from
	 * msgFiles and redraws. Removing a new file cancels its upload and then reloads from the
	 * provider, since newFiles mirrors the loader result.
	 */
	private void drawFileUploads() {
		filesContainer.removeAllViews();
		
		// margins
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getPixels(getActivity(), 40));
		params.bottomMargin = Utils.getPixels(getActivity(), 5);
		
		// message files
		if(msgFiles!=null) {
			for(final FileDao file : msgFiles) {
				filesContainer.addView(makeFileView(file, new Runnable() {
					@Override
					public void run() {
						msgFiles.removeElement(file);
						drawFileUploads();
					}
				}), params);
			}		
		}
		

		// new files
		if(newFiles!=null) {
			for(final FileDao file : newFiles) {
				filesContainer.addView(makeFileView(file, new Runnable() {
					@Override
					public void run() {
						FileUploadHandler.getInstance().cancel(file, new Runnable() {
							@Override
							public void run() {
								loadFiles();
							}
						});
					}
				}), params);
			}		
		}
	}
	
	/**
	 * Builds one row with name, formatted size and progress; closeCallback decides what removal
	 * means for that kind of file.
	 */
	private View makeFileView(FileDao file, final Runnable closeCallback) {
		final View view = View.inflate(getActivity(), R.layout.file_upload_item, null);
		TextView fileName = (TextView) view.findViewById(R.id.fileNameText);
		TextView fileSize = (TextView) view.findViewById(R.id.fileSizeText);
		ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		// expand touchable area
		final View closeButton = view.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCallback.run();
			}
		});
		// Posted so that the hit rect is read after layout, when the button has real bounds; the
		// touch area then grows by 20 px on the left and 10 px on each other side.
		closeButton.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				closeButton.getHitRect(bounds);
				bounds.left -= 20;
				bounds.bottom += 10;
				bounds.top -= 10;
				bounds.right += 10;
				TouchDelegate touchDelegate = new TouchDelegate(bounds, closeButton);
				view.setTouchDelegate(touchDelegate);
			}
		});
		
		// Status 2 shows the file's own progress, status 4 or 1 shows 0, and any other status
		// shows full.
		if(file.getStatus() == 2) {
			progressbar.setProgress(file.getProgress());
		}
		else if(file.getStatus() == 4 || file.getStatus() == 1) {
			progressbar.setProgress(0);
		}
		else {
			progressbar.setProgress(100);
		}
		
		fileName.setText(file.getFileName());
		fileSize.setText(Utils.formatFilesize(file.getFileSize()));
		return view;
	}

	@Override
	public void onEmoticonClicked(Emoticon emoticon) {
		String emoti = emoticon.getDesc()+" ";
		// A selection index can be -1 when there is none, so it is clamped to 0. Start and end are
		// then ordered, because a selection made backwards has start after end; for start 5 and
		// end 2, the range 2 to 5 is replaced by the description and a space.
		int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        input.getText().replace(Math.min(start, end), Math.max(start, end),
        		emoti, 0,
        		emoti.length());
	}

	@Override
	public void onSendCameraClick() {
		// Each attachment choice opens the picker with its own code, 0 to 3, passed both as an
		// extra and as the request code that onActivityResult checks.
		Intent intent = new Intent(getActivity(), FilePickerActivity.class);
		intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 0);
		startActivityForResult(intent, 0);
		popup.dismiss();
	}

	@Override
	public void onSendImageClick() {
		Intent intent = new Intent(getActivity(), FilePickerActivity.class);
		intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 1);
		startActivityForResult(intent, 1);
		popup.dismiss();
	}

	@Override
	public void onSendFileClick() {
		Intent intent = new Intent(getActivity(), FilePickerActivity.class);
		intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 3);
		startActivityForResult(intent, 3);
		popup.dismiss();
	}

	@Override
	public void onRecordAudioClick() {
		Intent intent = new Intent(getActivity(), FilePickerActivity.class);
		intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 2);
		startActivityForResult(intent, 2);
		popup.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.debug("onActivityResult()");
		
		switch(requestCode) {
		case 0:
		case 2:
		case 1:
		case 3:
			// Any result other than OK or 1 is dropped silently.
			if(resultCode == Activity.RESULT_OK) {
				log.debug("onActivityResult() RESULT_OK");
			
				Uri fileUri = Uri.parse(data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI"));
				String fileName = data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_NAME");
				long fileSize = data.getLongExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_SIZE", 0);
				log.debug("file uri: "+fileUri.toString());
				
				onFileAttached(fileUri, fileName, fileSize);
			}
			else if(resultCode == 1) {
				log.debug("onActivityResult() RESULT_LOADING_FAILED");
				Toast.makeText(getActivity(), R.string.file_load_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
	
	/**
	 * The new file starts at status 1 under EDIT_MSG_NR; when the upload callback runs, the list
	 * is reloaded so the file shows up through the loader.
	 */
	public void onFileAttached(Uri fileUri, final String fileName, long fileSize) {
		final FileDao file = new FileDao();
		file.setFileName(fileName);
		file.setFileLocalUri(fileUri);
		file.setFileSize(fileSize);
		file.setMessageNr(EDIT_MSG_NR);
		file.setStatus(1);
		file.setConversationId(message.getConversationId());
		FileUploadHandler.getInstance().upload(file, new Runnable() {
			@Override
			public void run() {
				loadFiles();
			}
		});
	}

	@Override
	public Loader<Vector<FileDao>> onCreateLoader(int id, Bundle arg1) {
		AsyncTaskLoader<Vector<FileDao>> loader = null;
        // Returns null for any other id; only LOADER_FILES is ever requested.
        if(id == LOADER_FILES) {
        	loader = new MessageFilesLoader(veltedorApp, message);
        }
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Vector<FileDao>> loader,
			Vector<FileDao> files) 
	{
		// Results that arrive after the fragment is detached are ignored, so no view is touched
		// without an activity.
		if(loader.getId() == LOADER_FILES && isAdded()) {
			this.newFiles = files;
			drawFileUploads();
		}	
	}

	@Override
	public void onLoaderReset(Loader<Vector<FileDao>> loader) {
		// not used
	}
	
	/**
	 * Static, so it holds only the message and no reference to the dialog. It queries the provider
	 * for this conversation's undeleted files under EDIT_MSG_NR.
	 */
	private static class MessageFilesLoader extends AsyncTaskLoader<Vector<FileDao>>
	{
		private Log log = new Log("MessageFilesLoader");
		private MessageDao message;
		
		public MessageFilesLoader(Context context, MessageDao message) {
			super(context);
			this.message = message;
		}
		
		@Override
		protected void onStartLoading() {
			log.debug("onStartLoading()");
			// Forces a new query on every start; no earlier result is cached.
			forceLoad();
		}
		
		@Override
		public Vector<FileDao> loadInBackground() 
		{
			log.debug("loadInBackground()");
			Vector<FileDao> files = new Vector<FileDao>();
			
			// get available files from DB
			Cursor cur = getContext().getContentResolver().query(VeltedorProvider.Files.CONTENT_URI,
					null, "conversation_id = ? AND is_deleted <> 1 AND message_nr = ?",
							new String[]{message.getConversationId(), String.valueOf(EDIT_MSG_NR)}, null);
			if(cur!=null) {
				while(cur.moveToNext()) {
					FileDao file = DataHelper.file(cur);
					// Files at status 5 or 4 are left out. A null cursor yields an empty list.
					if(file.getStatus() != 5 && file.getStatus() != 4) {
						files.add(file);
					}
				}
				cur.close();
			}
			
			log.debug("loadInBackground() ended with "+files.size()+" files");
			return files;
		}
	}

	@Override
	public void onFilesPasted(Vector<FileDao> files) {
		log.debug("onFilesPasted(): "+files.size());
		
		for(FileDao file: files) {
			file.setConversationId(message.getConversationId());
			file.setMessageNr(EDIT_MSG_NR);
			// Pasted files start at status 3 rather than the 1 used for picked files, and all of
			// them go to FileUploadHandler in a single call.
			file.setStatus(3);
		}
		
		FileUploadHandler.getInstance().upload(files, new Runnable() {
			@Override
			public void run() {
				loadFiles();
			}
		});
	}

}
