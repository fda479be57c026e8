/*
 * Shows emojis in a RecyclerView as one text cell each and highlights those already in the reacted
 * set. A tap passes the emoji's value string to the listener.
 */
package app.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import veltedor.emoji.Emoji;

import java.util.List;
import java.util.Set;

public class EmojiPickerAdapter extends RecyclerView.Adapter<EmojiPickerAdapter.EmojiViewHolder> {
   private final Context context;
   private final EmojiClickListener listener;
   private final List<Emoji> emojis;
   private final Set<String> reactedEmojis;

   public EmojiPickerAdapter(Context context, EmojiClickListener listener, List<Emoji> emojis, Set<String> reactedEmojis) {
      this.context = context;
      this.listener = listener;
      this.emojis = emojis;
      this.reactedEmojis = reactedEmojis;
   }

   @Override
   public int getItemViewType(int position) {
      // Every cell uses the same layout, so there is only one view type.
      return 0;
   }

   @Override
   public void onBindViewHolder(EmojiViewHolder emojiViewHolder, int position) {
      emojiViewHolder.bind(emojis.get(position));
   }

   @Override
   public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
      View layout = LayoutInflater.from(context)
         .inflate(LayoutIds.emojiItemLayout, viewGroup, false);
      return new EmojiViewHolder(layout);
   }

   @Override
   public int getItemCount() {
      // A null emoji list shows as an empty grid instead of failing.
      if (emojis != null) {
         return emojis.size();
      }
      return 0;
   }

   public class EmojiViewHolder extends RecyclerView.ViewHolder {
      private TextView emojiText;

      private void onEmojiClicked(Emoji emoji, View v) {
         listener.onEmojiClick(emoji.getValue());
      }

      public void bind(Emoji emoji) {
         emojiText.setText(emoji.getValue());
         // The listener is replaced on each bind, so a recycled cell reports the emoji it now
         // shows.
         emojiText.setOnClickListener(v -> onEmojiClicked(emoji, v));
         // Compares the emoji's value string against the set; reactedEmojis must not be null.
         if (reactedEmojis.contains(emoji.getValue())) {
            itemView.setBackgroundResource(EmojiDrawableIds.selectedBackground);
         } else {
            // Holders are recycled, so the background must be cleared here; otherwise a cell once
            // highlighted would stay highlighted for other emojis.
            itemView.setBackground(null);
         }
      }

      private EmojiViewHolder(View view) {
         super(view);
         // Looks up the text view once per holder, using the id from ViewIds.
         emojiText = view.findViewById(ViewIds.emojiTextId);
      }
   }

   public interface EmojiClickListener {
      void onEmojiClick(String emoji);
   }
}
