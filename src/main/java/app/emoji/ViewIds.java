/*
 * Holds the fixed view ids the emoji picker looks up, set once in the static initializer; the
 * adapter reads emojiTextId.
 */
package app.emoji;

public final class ViewIds {
   public static int recyclerId;
   public static int searchId;
   public static int categoryId;
   public static int emojiTextId;

   static {
      recyclerId = 2131296595;
      searchId = 2131296699;
      categoryId = 2131296700;
      emojiTextId = 2131296876;
   }
}
