package app.di2;

import app.emoji.EmojiPickerDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting EmojiReactionDialog. Factory is its AndroidInjector factory.
 */
public interface EmojiReactionSubcomponent extends AndroidInjector<EmojiPickerDialog> {
  interface Factory extends AndroidInjector.Factory<EmojiPickerDialog> {
  }
}
