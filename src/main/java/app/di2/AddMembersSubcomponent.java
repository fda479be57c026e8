package app.di2;

import app.conversation.AddMembersFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting AddMembersFragment. Factory is the matching AndroidInjector factory.
 */
public interface AddMembersSubcomponent extends AndroidInjector<AddMembersFragment> {
  interface Factory extends AndroidInjector.Factory<AddMembersFragment> {
  }
}
