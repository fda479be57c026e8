package app.di2;

import app.emoji.EmojiReactionDialog.EmojiPageFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting EmojiPageFragment. Its Builder is the matching AndroidInjector factory.
 */
public interface EmojiPageFragmentSubcomponent extends AndroidInjector<EmojiPageFragment> {
  interface Builder extends AndroidInjector.Factory<EmojiPageFragment> {
  }
}
