/*
 * Checks what launch shows first. Without a signed-in account it lands on SignInActivity with the
 * password sign-in button shown. After signInAnn it lands on the main screen, whose TabLayout
 * holds more than one tab.
 */
package io.veltedor.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;

import io.veltedor.android.activity.SignInActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void aNewUserIsSentToSignIn() {
        Activity screen = launch();
        assertTrue(screen instanceof SignInActivity);
        assertTrue(screen.findViewById(R.id.button_sign_in_password).isShown());
    }

    @Test
    public void aSignedInUserSeesTheConversationListWithItsTabs() throws Exception {
        signInAnn();
        Activity main = launch();
        TabLayout tabs = findTabs(root(main));
        assertTrue(tabs.isShown());
        assertTrue(tabs.getTabCount() > 1);
    }

    /**
     * Depth-first search for the first TabLayout under the view, or null when the tree has none.
     */
    private static TabLayout findTabs(android.view.View view) {
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabLayout found = findTabs(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
