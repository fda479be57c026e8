package app.emoji;

import l7.Moshi;

public final class EmojiBindings {
   /**
    * Field injection: stores the given Moshi instance on the fragment.
    */
   public static void bindAdapter(EmojiPageFragment fragment, Moshi adapter) {
      fragment.moshi = adapter;
   }
}
