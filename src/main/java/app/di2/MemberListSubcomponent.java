package app.di2;

import app.conversation.MemberListFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting MemberListFragment. Factory is the matching AndroidInjector factory.
 */
public interface MemberListSubcomponent extends AndroidInjector<MemberListFragment> {
  interface Factory extends AndroidInjector.Factory<MemberListFragment> {
  }
}
