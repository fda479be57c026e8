/*
 * Supplies a Moshi adapter factory for the emoji JSON types. The single shared factory delegates
 * to createAdapter, which returns an adapter for Emoji or EmojiCategory.
 */
package app.emoji;

import kotlin.jvm.internal.Intrinsics;

import veltedor.emoji.Emoji;
import veltedor.emoji.EmojiCategory;
import veltedor.emoji.EmojiCategoryJsonAdapter;
import veltedor.emoji.EmojiJsonAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

public final class EmojiJsonFactory {
   private static final JsonAdapter.Factory factory =
      (type, set, moshi) -> createAdapter(type, set, moshi);

   /**
    * Matches on the exact type only and ignores the annotation set; any other type yields null,
    * which tells Moshi to try its next factory.
    */
   private static final JsonAdapter<?> createAdapter(Type type, Set<? extends Annotation> set, Moshi moshi) {
      JsonAdapter emojiJsonAdapter = null;
      if (Intrinsics.areEqual(type, Emoji.class)) {
         emojiJsonAdapter = new EmojiJsonAdapter(moshi);
      } else if (Intrinsics.areEqual(type, EmojiCategory.class)) {
         emojiJsonAdapter = new EmojiCategoryJsonAdapter(moshi);
      }
      return emojiJsonAdapter;
   }

   public static final JsonAdapter.Factory getFactory() {
      return factory;
   }
}
