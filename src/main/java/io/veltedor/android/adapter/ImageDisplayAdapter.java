/*
 * Base for list adapters that show file icons and thumbnails. It holds the Activity context, a
 * logger and an alive flag that subclasses check in asynchronous image callbacks. initFileView
 * picks a type icon from the file's numeric type and, for images, loads a thumbnail into a
 * separate background ImageView.
 */
package io.veltedor.android.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import io.veltedor.android.R;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.image.VeltedorPicasso;
import io.veltedor.android.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class ImageDisplayAdapter extends BaseAdapter {

	protected final Log log = new Log(getClass().getSimpleName());
	protected Activity context;
	/**
	 * Changed only through setAlive; image callbacks in subclasses skip view updates while it is
	 * false.
	 */
	protected boolean alive = false;

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	protected void initFileView(final FileDao file, final ImageView icon, final ImageView bg) {
		initFileView(file, icon, bg, false);
	}

	protected void initFileView(final FileDao file, final ImageView icon, final ImageView bg, final boolean pin) {

		// Clears the thumbnail first, for every file type, so a recycled row never shows the
		// previous file's image.
		bg.setImageBitmap(null);

		switch (file.getFileTypeInteger()) {
			case 1:// pdf
				icon.setImageResource(R.drawable.ic_file_pdf);
				break;
			case 2:// image
				icon.setImageResource(R.drawable.ic_file_image);

				JSONObject thumbs = null;

				// Thumbnail URLs arrive as a JSON string. If the string is missing or malformed,
				// thumbs stays null and only the generic image icon is shown.
				if (file.getThumbUrls() != null) {
					try {
						thumbs = new JSONObject(file.getThumbUrls());
					} catch (JSONException e) {
						// ignore
					}
				}

				if (thumbs != null) {
					if (!thumbs.isNull("thumb_url_100")) {
						try {
							String url = thumbs.getString("thumb_url_100");
							VeltedorPicasso.load(url).into(bg, new Callback() {

								@Override
								public void onSuccess() {
									// Once the thumbnail has loaded, the type icon is replaced by
									// the empty drawable, or by the pinned variant when pin is
									// true. On error the image icon stays.
									if (pin) {
										icon.setImageResource(R.drawable.ic_file_empty_pin);
									} else {
										icon.setImageResource(R.drawable.ic_file_empty);
									}
								}

								@Override
								public void onError() {
								}
							});

						} catch (JSONException e) {
							log.error(e);
						}
					}
				}

				break;
			case 3:// design
				icon.setImageResource(R.drawable.ic_file_design);
				break;
			case 4:// cad
				icon.setImageResource(R.drawable.ic_file_cad);
				break;
			case 5:// code
				icon.setImageResource(R.drawable.ic_file_code);
				break;
			case 6:// txt
				icon.setImageResource(R.drawable.ic_file_txt);
				break;
			case 7:// spreadsheet
				icon.setImageResource(R.drawable.ic_file_xls);
				break;
			case 8:// video
				icon.setImageResource(R.drawable.ic_file_video);
				break;
			case 9:// audio
				icon.setImageResource(R.drawable.ic_file_music);
				break;
			case 10:// archive
				icon.setImageResource(R.drawable.ic_file_zip);
				break;
			default: // unknown
				icon.setImageResource(R.drawable.ic_file_unknown);
				break;
		}
	}

}
