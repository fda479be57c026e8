/*
 * Holds the fixed layout resource ids used by the emoji picker, set once when the class loads.
 */
package app.emoji;

public final class LayoutIds {
   public static int pickerLayout;
   public static int emojiItemLayout;
   public static int emojiGridLayout;

   static {
      pickerLayout = 2131492911;
      emojiItemLayout = 2131492949;
      emojiGridLayout = 2131492981;
   }
}
