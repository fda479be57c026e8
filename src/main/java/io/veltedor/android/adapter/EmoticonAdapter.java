/*
 * Gives the emoticon picker the visible emoticons from the parser's list, each drawn as an image
 * in an inflated item layout. Visibility is checked once in the constructor, so the list does not
 * follow later changes.
 */
package io.veltedor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.veltedor.android.R;
import io.veltedor.android.message.Emoticon;
import io.veltedor.android.message.XmlToMessageParser;

import java.util.Vector;

public class EmoticonAdapter extends BaseAdapter {
	private Context context;
	private Vector<Emoticon> emoticons;

	public EmoticonAdapter(Context context) {
		this.context = context;
		
		this.emoticons = new Vector<Emoticon>();
		
		for (Emoticon emo : XmlToMessageParser.getEmoticons())
			if (emo.isVisible())
				emoticons.add(emo);
	}
	
	@Override
	public int getCount() {
		return emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return emoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast and reused directly, since the item layout's root is expected to
		// be an ImageView.
		ImageView view = (convertView == null?(ImageView)View.inflate(context, R.layout.emoticon_item, null):(ImageView)convertView);
		Emoticon emo = emoticons.get(position);
		view.setImageResource(emo.getIcon());
		return view;
	}
}
