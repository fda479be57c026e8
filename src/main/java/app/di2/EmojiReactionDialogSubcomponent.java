package app.di2;

import app.emoji.EmojiReactionDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting EmojiReactionDialog. Builder is its AndroidInjector factory.
 */
public interface EmojiReactionDialogSubcomponent extends AndroidInjector<EmojiReactionDialog> {
  interface Builder extends AndroidInjector.Factory<EmojiReactionDialog> {
  }
}
