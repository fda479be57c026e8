/*
 * Lists the enabled emoticon MarkupPayloads in a RecyclerView, each shown either as an icon or as
 * a text label. The useText flag chooses the layout for every row and is fixed for the adapter's
 * lifetime. Tapping a row calls the listener with that row's payload.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.message.Emoticons;
import app.message.MarkupPayload;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionHolder>
{

    public static interface OnOptionClickListener
    {
        void onOptionClick(MarkupPayload option);
    }

    private List<MarkupPayload> options;

    private Context context;

    private boolean useText;

    private OnOptionClickListener listener;

    public OptionsAdapter(Context context, OnOptionClickListener listener, boolean useText)
    {
        this.context = context;
        this.useText = useText;

        options = new ArrayList<>();
        // Filtered once here, so payloads enabled or disabled later are not reflected until a new
        // adapter is built.
        for (MarkupPayload payload : Emoticons.getEmoticons()) {
            if (payload.isEnabled()) {
                options.add(payload);
            }
        }

        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position)
    {
        holder.bind(options.get(position));
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // There is only one view type, so this flag alone decides the holder class for all rows.
        if (useText) {
            return new TextOptionHolder(LayoutInflater.from(context).inflate(R.layout.option_view_row_text, parent, false));
        }
        return new IconOptionHolder(LayoutInflater.from(context).inflate(R.layout.option_view_row_icon, parent, false));
    }

    @Override
    public int getItemCount()
    {
        return options.size();
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public abstract class OptionHolder extends RecyclerView.ViewHolder
    {
        public OptionHolder(View itemView)
        {
            super(itemView);
        }

        protected abstract void bind(MarkupPayload option);
    }

    public class IconOptionHolder extends OptionHolder
    {
        ImageView icon;

        public IconOptionHolder(View itemView)
        {
            super(itemView);

            // The inflated layout's root must itself be the ImageView, or this cast fails.
            icon = (ImageView) itemView;
        }

        @Override
        protected void bind(final MarkupPayload option)
        {
            // getStart is used as a drawable resource id.
            icon.setImageResource(option.getStart());
            // A new listener is set on each bind so a recycled holder reports the payload it now
            // shows, not the previous one.
            icon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onOptionClick(option);
                }
            });
        }
    }

    public class TextOptionHolder extends OptionHolder
    {
        TextView label;

        public TextOptionHolder(View itemView)
        {
            super(itemView);
            // The text layout's root view must itself be a TextView.
            label = (TextView) itemView;
        }

        @Override
        protected void bind(final MarkupPayload option)
        {
            label.setText(option.getLabel());
            label.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onOptionClick(option);
                }
            });
        }
    }
}
