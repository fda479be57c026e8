/*
 * Dependency-injection factory for ChatListPresenter. get() reads the Preferences provider on
 * every call and builds a new presenter, so nothing is cached here. newInstance lets callers build
 * one directly from an existing Preferences.
 */
package app.conversations.usernames;

import app.clipboard.Preferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChatListPresenterFactory implements Factory<ChatListPresenter> {
  private final Provider<Preferences> userServiceProvider;

  public ChatListPresenterFactory(Provider<Preferences> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static ChatListPresenterFactory create(
      Provider<Preferences> userServiceProvider) {
    return new ChatListPresenterFactory(userServiceProvider);
  }

  public static ChatListPresenter newInstance(Preferences userService) {
    return new ChatListPresenter(userService);
  }

  @Override
  public ChatListPresenter get() {
    return newInstance(this.userServiceProvider.get());
  }
}
