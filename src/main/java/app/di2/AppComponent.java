/*
 * Component that injects into TaskboardFragment, SectionActionsDialog2 and an AccountSession. Its
 * Builder is given the AccountSession through accountSession(), and build() returns the component.
 */
package app.di2;

import app.conversation.TaskboardFragment;

import app.dialog.SectionActionsDialog2;

import io.veltedor.android.dao.AccountSession;

public interface AppComponent {
  void inject(TaskboardFragment target);

  void inject(SectionActionsDialog2 target);

  void inject(AccountSession accountSessionService);

  interface Builder {
    AppComponent build();

    Builder accountSession(AccountSession accountSession);
  }
}
