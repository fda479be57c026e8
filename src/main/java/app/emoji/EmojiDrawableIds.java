/*
 * Holds the fixed resource id the emoji adapter sets as the background of a reacted emoji.
 */
package app.emoji;

public final class EmojiDrawableIds {
   public static int selectedBackground;

   static {
      selectedBackground = 2131230808;
   }
}
