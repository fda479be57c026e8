/*
 * Reads the raw attributions resource line by line and shows the result as HTML in a text view.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Activity showing the attributions text read from a raw resource.
 */

public class AttributionsActivity extends BaseVeltedorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attributions);
		TextView attributionsView = (TextView) findViewById(R.id.attributions_text);
		InputStream inputStream = getResources().openRawResource(
				R.raw.attributions);

		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder buf = new StringBuilder();
		try {
			String str;

			while ((str = in.readLine()) != null) {
				// Each line gets a trailing <br> because Html.fromHtml folds plain newlines into
				// spaces. An empty resource gives an empty text.
				buf.append(str).append("<br>");
			}

			in.close();
		} catch (IOException e) {
		}
		// Whatever was read before an IOException is still shown.
		attributionsView.setText(Html.fromHtml(buf.toString()));
	}
}
