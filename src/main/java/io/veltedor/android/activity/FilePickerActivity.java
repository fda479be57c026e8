/*
 * Picks, captures or crops files for a caller and hands back the result. Below Android 13 it first
 * asks for WRITE_EXTERNAL_STORAGE. It then starts the camera, an image chooser or an any-file
 * chooser, depending on the EXTRA_REQUEST_CODE extra. onActivityResult turns the reply into either
 * one URI in fileUri or a list of URIs from a multiple selection. With cropping enabled, a single
 * image goes through a square crop first and then comes back through onActivityResult. fileUri is
 * saved and restored so the capture target survives the activity being recreated while another app
 * is in front.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.soundcloud.android.crop.Crop;


import java.io.File;
import java.util.ArrayList;

public class FilePickerActivity extends BaseVeltedorActivity
{
	/**
	 * Bundle key under which fileUri survives recreation.
	 */
	private final String keyUri = "io.veltedor.android.activity.FilePickerActivity.KEY_URI";

	/**
	 * Holds the camera target, the chosen URI or the crop output, depending on the stage.
	 */
	private Uri fileUri;
	/**
	 * Set from EXTRA_CROP and cleared once the crop returns, so the second pass through
	 * onActivityResult finishes instead of cropping again.
	 */
	private boolean cropEnabled;

	private void cropImage()
	{
		// The crop output always goes to the same cache file, so each crop overwrites the last
		// one.
		Uri newUri = Uri.fromFile(new File(getCacheDir().getAbsoluteFile(), "avatar.jpg"));
		Uri sourceUri = Uri.parse(fileUri.toString());
		// fileUri is switched to the output before the crop starts, so when the crop result
		// arrives fileUri already points at the cropped file.
		fileUri = newUri;
		Crop.of(sourceUri, newUri).withMaxSize(400, 400).asSquare().start(this);
	}

	private boolean isUriGood(Uri uri)
	{
		// A null URI or one with an empty string form counts as unusable.
		boolean result = uri != null && !TextUtils.isEmpty(uri.toString());
		logger.log("isUriGood(): " + (result ? "yes" : "not"));
		return result;
	}

	private void captureImage()
	{
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.TITLE, "capture.jpg");
			// Creates a MediaStore entry for the camera to write into through EXTRA_OUTPUT. If the
			// insert is unsupported, the catch below finishes the activity without setting a
			// result.
			fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			logger.log("Taking image to URI: " + fileUri.toString());
			startActivityForResult(takePictureIntent, 0);
		}
		catch (UnsupportedOperationException e) {
			logger.log("failed capturing image");
			logger.error(e);
			finish();
		}
	}

	private void pickImage()
	{
		Intent pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// Multiple selection is offered only when no crop follows, because the crop path handles a
		// single image.
		if (!cropEnabled) {
			pickPhotoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickPhotoIntent.setType("image/*");
		startActivityForResult(pickPhotoIntent, 1);
	}

	private void pickAnyFile()
	{
		Intent pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		if (!cropEnabled) {
			pickPhotoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickPhotoIntent.setType("*/*");
		startActivityForResult(pickPhotoIntent, 2);
	}

	private void startPicker()
	{
		// A missing extra gives -1, which falls to the finish branch below.
		int requestCode = getIntent().getIntExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", -1);

		try {
			// 0: camera capture, 1: pick image, 2: pick any file
			if (requestCode == 0) {
				captureImage();
			}
			else if (requestCode == 1) {
				pickImage();
			}
			else if (requestCode == 2) {
				pickAnyFile();
			}
			else {
				finish();
			}
		} catch (ActivityNotFoundException e) {
			logger.error(e);
			Toast.makeText(this, R.string.mgs_intent_not_found, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void setFinishDataMultiple(ArrayList<Uri> uris)
	{
		logger.log("setFinishDataMultiple()");
		for (Uri uri : uris) {
			// Read permission is granted per URI before the result is set, so the named package
			// can open every returned item.
			grantUriPermission("io.veltedor.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		Intent intent = new Intent();
		// The list is sent as Uri objects, while the single case below sends a string.
		intent.putExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS", uris);
		setResult(RESULT_OK, intent);
	}

	private void setFinishDataSingle()
	{
		logger.log("setFinishDataSingle()");
		grantUriPermission("io.veltedor.android", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent intent = new Intent();
		intent.putExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI", fileUri.toString());
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		logger.log("onActivityResult() " + requestCode);
		// A result other than OK sets no result before finishing, so the caller gets the default
		// RESULT_CANCELED.
		if (resultCode == RESULT_OK) {

			ArrayList<Uri> uris = new ArrayList<Uri>();

			if (requestCode == 0) {
				// fall back to the returned data when the capture URI is missing
				if (!isUriGood(fileUri) && data != null && data.getData() != null) {
					fileUri = data.getData();
				}
			}
			else if (requestCode == 1 || requestCode == 2) {
				// A single selection comes back in getData and a multiple one in ClipData. getData
				// is checked first.
				if (data != null && data.getData() != null) {
					fileUri = data.getData();
				}
				else if (data != null && data.getClipData() != null) {
					// multiple selection
					ClipData clip = data.getClipData();

					int itemCount = clip.getItemCount();
					for (int i = 0; i < itemCount; ++i) {
						Uri uri = clip.getItemAt(i).getUri();
						if (isUriGood(uri)) {
							uris.add(uri);
						}
					}
				}
			}
			else if (requestCode == 6709) {
				// crop finished
				cropEnabled = false;
			}

			// A single URI wins over a list. For example, picking with crop on gives fileUri the
			// picked URI and cropEnabled true, so cropImage runs and the return keeps the activity
			// open. The crop result then clears the flag and finishes with the cache file's URI.
			if (isUriGood(fileUri)) {
				if (cropEnabled) {
					cropImage();
					return;
				}
				else {
					setFinishDataSingle();
				}
			}
			else if (uris.size() > 0) {
				setFinishDataMultiple(uris);
			}
			else {
				// An OK reply that held no usable URI is reported as RESULT_FIRST_USER, so the
				// caller can tell it apart from a cancel.
				setResult(RESULT_FIRST_USER);
			}
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		cropEnabled = getIntent().getBooleanExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_CROP", false);

		// On recreation the picker is not started again; only the pending URI is restored so the
		// outstanding result can still be handled.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(keyUri)) {
				fileUri = Uri.parse(savedInstanceState.getString(keyUri));
			}
		}
		else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
			PackageManager.PERMISSION_GRANTED) {
				// Uses request code 1, which onRequestPermissionsResult checks before starting the
				// picker.
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
			else {
				// for android >= 13, or if permission has already been granted
				startPicker();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// An empty grantResults, as when the request is interrupted, is treated like a denial.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startPicker();
		}
		else {
			Toast.makeText(this, R.string.mgs_permission_denied_write_external_storage, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only a non-null URI is saved, which matches the containsKey check in onCreate.
		if (fileUri != null) {
			outState.putString(keyUri, fileUri.toString());
		}
		super.onSaveInstanceState(outState);
	}
}
