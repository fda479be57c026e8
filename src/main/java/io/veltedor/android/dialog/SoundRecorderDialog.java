/*
 * Records microphone audio into a 3GP file in the app cache, plays it back and can send it to the
 * host activity. Three flags decide what the main button does and which UI state is shown:
 * isRecording, isPlaying and hasRecord. It records first; once a recording exists it toggles
 * playback instead. The cancel button dismisses. The send button is enabled only after a recording
 * exists and passes the file Uri to the activity's RecordListener. Any dismissal finishes the host
 * activity and stops active recording or playback.
 */
package io.veltedor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.log.Log;

import java.io.File;
import java.io.IOException;

public class SoundRecorderDialog extends BaseVeltedorDialog
{
	private Log log = new Log(getClass().getSimpleName());
	/**
	 * Built in onCreate from the current time in milliseconds, for example 12345_rec.3gp, so each
	 * dialog instance writes its own file.
	 */
	private String filePath = null;
	private String fileName = null;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;

	private boolean isPlaying = false;
	private boolean isRecording = false;
	/**
	 * Set only by stopRecording and never cleared, so once a clip exists the main button switches
	 * to playback for the rest of this dialog's life.
	 */
	private boolean hasRecord = false;

	private LinearLayout button1;
	private ImageButton button2;
	private ImageButton button3;

	private TextView text;
	private Chronometer chrono;
	private ImageView image;

	/**
	 * Chronometer start time from elapsedRealtime, kept so a rebuilt view can resume the timer
	 * from the original start.
	 */
	private long chronoBase = 0;
	private RecordListener listener;

	public interface RecordListener
	{
		void onSendAudio(Uri audioFileUri);	    
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		log.debug("onCreate: " + this);
		fileName = System.currentTimeMillis() + "_rec.3gp";
		filePath = getActivity().getCacheDir().getAbsolutePath() + "/" + fileName;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement RecordListener, or this cast throws ClassCastException.
		listener = (RecordListener) activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		if (getActivity() != null)
		{
			// Finishes the host on every dismissal: cancel, send or outside touch.
			getActivity().finish();
		}

		if (isRecording)
		{
			stopRecording();
		}

		if (isPlaying)
		{
			stopPlaying();
		}
	}

	private void startPlaying()
	{
		isPlaying = true;
		mPlayer = new MediaPlayer();
		// When playback reaches its end, this resets the flag and shows the paused state without
		// stopPlaying being called.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				isPlaying = false;
				mPlayer.release();
				showPausedState();
			}
		});

		try
		{
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e)
		{
			log.error(e);
			mPlayer.release();
			mPlayer = null;
			isPlaying = false;
			return;
		}

		// Reached only when start succeeded.
		showPlayingState();
	}

	private void showPlayingState()
	{
		chrono.stop();
		text.setVisibility(View.VISIBLE);
		chrono.setVisibility(View.GONE);

		text.setText(fileName);
		image.setImageResource(R.drawable.ic_pause);
		button3.setEnabled(true);
	}

	private void stopPlaying()
	{
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		isPlaying = false;
		showPausedState();
	}

	private void startRecording()
	{
		isRecording = true;
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// MediaRecorder requires the output format before the output file and encoder, and all of
		// them before prepare.
		mRecorder.setOutputFile(filePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try
		{
			mRecorder.prepare();
		} catch (IOException e)
		{
			log.error(e);
			mRecorder.release();
			mRecorder = null;
			isRecording = false;
			return;
		}

		// Starts only after prepare succeeded; the timer base is taken immediately so it counts
		// from the actual start.
		mRecorder.start();
		chronoBase = SystemClock.elapsedRealtime();
		showRecordingState();
	}

	private void showRecordingState()
	{
		image.setImageResource(R.drawable.ic_pause);
		text.setVisibility(View.GONE);
		chrono.setVisibility(View.VISIBLE);
		chrono.setBase(chronoBase);
		chrono.start();
	}

	private void stopRecording()
	{
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		isRecording = false;
		// Marks that a clip exists before showPausedState, which enables send.
		hasRecord = true;
		showPausedState();
	}

	private void showPausedState()
	{
		chrono.stop();
		text.setVisibility(View.VISIBLE);
		chrono.setVisibility(View.GONE);

		text.setText(fileName);

		image.setImageResource(R.drawable.ic_play);
		button3.setEnabled(true);
	}

	private void onButton1Click()
	{
		if (hasRecord)
		{
			if (isPlaying)
			{
				stopPlaying();
			} else
			{
				startPlaying();
			}
		} else
		{
			if (isRecording)
			{
				stopRecording();
			} else
			{
				startRecording();
			}
		}
	}

	private void onButton2Click()
	{
		dismiss();
	}

	private void onButton3Click()
	{
		if (hasRecord)
		{
			// Sends a file Uri for the cached recording; the dismissal that follows finishes the
			// activity.
			Uri uri = Uri.fromFile(new File(filePath));
			listener.onSendAudio(uri);
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		log.debug("onCreateView: isPlaying: " + isPlaying + "; isRecording: "
				+ isRecording + "; hasRecord:" + hasRecord + "; " + this);

		LinearLayout contentView = (LinearLayout) inflater.inflate(
				R.layout.sound_recorder_dialog, container);

		// Transparent window background so only the custom layout is visible
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		button1 = (LinearLayout) contentView.findViewById(R.id.button1);
		button2 = (ImageButton) contentView.findViewById(R.id.button2);
		button3 = (ImageButton) contentView.findViewById(R.id.button3);

		button1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButton1Click();
			}
		});

		button2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButton2Click();
			}
		});

		button3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButton3Click();
			}
		});

		// Send stays disabled until showPausedState or showPlayingState enables it.
		button3.setEnabled(false);

		text = (TextView) contentView.findViewById(R.id.text);
		chrono = (Chronometer) contentView.findViewById(R.id.chrono);
		image = (ImageView) contentView.findViewById(R.id.image);

		// Restores the UI from the flags when the view is rebuilt while this fragment instance
		// survives. With no flag set, the idle layout is left as inflated.
		if (hasRecord)
		{
			if (isPlaying)
			{
				showPlayingState();
			} else
			{
				showPausedState();
			}
		} else if (isRecording)
		{
			showRecordingState();
		}

		return contentView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Requested right after the dialog is created, before the fragment's view becomes its
		// content, since window features cannot be requested once content exists.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
