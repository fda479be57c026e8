/*
 * Sets the package-private presenter field on an AddMembersFragment from injection code.
 */
package app.conversation;

import reporting.ErrorReporter;

public final class AddMembersInjector {

    public static void setPresenter(AddMembersFragment injectable, ErrorReporter presenter) {
        injectable.presenter = presenter;
    }

}
