/*
 * Injects a Moshi instance into an emoji page fragment's moshi field.
 */
package app.emoji;

import com.squareup.moshi.Moshi;

public final class EmojiBindings {
   public static void bindAdapter(EmojiPickerDialog.EmojiPageFragment fragment, Moshi adapter) {
      fragment.moshi = adapter;
   }
}
