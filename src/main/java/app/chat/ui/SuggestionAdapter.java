/*
 * Lists slash-command suggestions in a RecyclerView. Each row shows the command, with the part
 * that matches the typed query highlighted, and its description. Tapping a row reports that
 * command to the SuggestionListener. The list and query are fixed at construction, and every row
 * uses view type 0, inflated from suggestion_item and bound through SuggestionViewHolder.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger;

import io.veltedor.android.view.ConversationInput;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.BaseSuggestionViewHolder> {

	protected final Logger log = new Logger(getClass().getSimpleName());

	private Context context;
	private SuggestionAdapter.SuggestionListener listener;
	private List<ConversationInput.SlashCommand> suggestions;
	/**
	 * bind lowercases this and stores the result back the first time it is non-empty, so it stays
	 * lowercase from then on.
	 */
	private String query;

	public SuggestionAdapter(Activity activity, List<ConversationInput.SlashCommand> suggestions, String query, SuggestionListener listener) {
		this.context = activity;
		this.listener = listener;
		this.suggestions = suggestions;
        this.query = query;
	}

	public ConversationInput.SlashCommand getSuggestion(int position) {
		return suggestions.get(position);
	}

	@Override
	public void onBindViewHolder(SuggestionAdapter.BaseSuggestionViewHolder holder, int position) {
		holder.bind(getSuggestion(position));
	}

	@Override
	public SuggestionAdapter.BaseSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only type 0 is built, which is the only type getItemViewType returns.
		if (viewType == 0) {
			View v = LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false);
			return new SuggestionAdapter.SuggestionViewHolder(v);
		}

		return null;
	}

	@Override
	public int getItemCount() {
		return suggestions.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public interface SuggestionListener {
		void onSuggestionSelected(ConversationInput.SlashCommand suggestion);
	}

	/**
	 * onBindViewHolder calls only bind, so any subclass that implements it can be returned from
	 * onCreateViewHolder.
	 */
	public abstract class BaseSuggestionViewHolder extends RecyclerView.ViewHolder {
		public BaseSuggestionViewHolder(View itemView) {
			super(itemView);
		}

		public abstract void bind(ConversationInput.SlashCommand command);
	}

	public class SuggestionViewHolder extends BaseSuggestionViewHolder {
		private View itemView;
		private TextView titleView;
		private TextView subtitleView;

		public SuggestionViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.titleView = (TextView) itemView.findViewById(R.id.command);
			this.subtitleView = (TextView) itemView.findViewById(R.id.description);
		}

		@Override
		public void bind(final ConversationInput.SlashCommand command) {

            // Highlight the typed prefix of the command
            SpannableStringBuilder builder = new SpannableStringBuilder(command.getCommand());
            // The match ignores case, because both the query and the command are lowercased for
            // the comparison. The span covers the first query.length() characters of the displayed
            // text, so a query of "Gi" on the command "giphy" highlights "gi" and keeps the
            // command's own casing.
            if (!TextUtils.isEmpty(query)) {
                query = query.toLowerCase();
                if (command.getCommand().toLowerCase().startsWith(query)) {
                    builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.highlightColor)), 0, query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

			this.titleView.setText(builder);
			this.subtitleView.setText(command.getDescription());

			// The listener is set again on every bind, so a recycled row reports the command it
			// currently shows.
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSuggestionSelected(command);
				}
			});
		}
	}
}
