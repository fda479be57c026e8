package app.di2;

import app.conversation.AddMembersFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting AddMembersFragment. Builder is the matching AndroidInjector factory.
 */
public interface AddMembersFragmentSubcomponent extends AndroidInjector<AddMembersFragment> {
  interface Builder extends AndroidInjector.Factory<AddMembersFragment> {
  }
}
