package app.di2;

import app.emoji.EmojiPickerDialog.EmojiPageFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting EmojiPageFragment. Its Factory is the matching AndroidInjector factory.
 */
public interface EmojiPageSubcomponent extends AndroidInjector<EmojiPageFragment> {
  interface Factory extends AndroidInjector.Factory<EmojiPageFragment> {
  }
}
