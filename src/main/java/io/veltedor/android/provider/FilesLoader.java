/*
 * Loads, off the main thread, the files attached to one conversation and that conversation's file
 * horizon, for a file drawer. loadInBackground queries the files table for the conversation's
 * undeleted rows, newest first, and keeps only those with status 0 and a positive message number.
 * It then reads file_horizon from the conversation row. A result is delivered only while the
 * loader is started, and each start runs a fresh query because nothing is cached between loads.
 */
package io.veltedor.android.provider;

import android.content.AsyncTaskLoader;
import android.database.Cursor;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.log.Log;

import java.util.Vector;

public class FilesLoader extends AsyncTaskLoader<FilesLoader.FileDrawerData> {
	
	private VeltedorApplication context;
	private Log log;
	private ConversationDao conversation;

	/**
	 * Result holder. With no conversation or no files cursor, it stays at an empty list and a
	 * horizon of 0.
	 */
	public class FileDrawerData {
		
		private long fileHorizon = 0;
		private Vector<FileDao> files = new Vector<FileDao>();
		
		public long getFileHorizon() {
			return fileHorizon;
		}
		
		public void setFileHorizon(long fileHorizon) {
			this.fileHorizon = fileHorizon;
		}
		
		public Vector<FileDao> getFiles() {
			return files;
		}
		
		public void setFiles(Vector<FileDao> files) {
			this.files = files;
		}
	}

	public FilesLoader(VeltedorApplication context, ConversationDao conversation) {
		super(context);		
		log = new Log(getClass().getSimpleName());
		this.context = context;
		this.conversation = conversation;
	}

	@Override
	public void deliverResult(FileDrawerData data) {
		if (isStarted())
			super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		log.debug("onStartLoading()");
		forceLoad();
	}
	
	/**
	 * Background task
	 */
	@Override
	public FileDrawerData loadInBackground() {
		log.debug("loadInBackground()");
		
		FileDrawerData data = new FileDrawerData();
		Vector<FileDao> files = new Vector<FileDao>();
		
		if (conversation != null) {		
			
			String selection = "conversation_id = ? AND is_deleted <> 1";
			String[] selectionArgs = new String[] { conversation.getConversationId() };
			String sortOrder = "posted_time COLLATE NOCASE DESC";
			
			Cursor cur = getContext().getContentResolver().query(VeltedorProvider.Files.CONTENT_URI,
					null, selection, selectionArgs, sortOrder);
			
			if (cur != null) {

				while (cur.moveToNext()) {
	
					FileDao fileDao = DataHelper.file(cur);
	
					// Rows with any other status, or with a message number of 0 or less, are left
					// out of the drawer.
					if (fileDao.getStatus() == 0 &&  fileDao.getMessageNr() > 0)
						files.add(fileDao);
				}
	
				cur.close();
	
				String[] projection = new String[] { "file_horizon" };
				selection = "conversation_id = ?";
				selectionArgs = new String[] { conversation.getConversationId() };
	
				cur = getContext().getContentResolver().query(VeltedorProvider.Conversation.CONTENT_URI,
						projection, selection, selectionArgs, null);
	
				// Stays 0 when the conversation row is missing or the query returns no cursor.
				long fileHorizon = 0;
	
				if (cur != null) {
					if (cur.moveToFirst())
						fileHorizon = cur.getLong(cur.getColumnIndex("file_horizon"));
					cur.close();
				}
	
				data.setFiles(files);
				data.setFileHorizon(fileHorizon);
			}
		}
		
		return data;
	}
}
