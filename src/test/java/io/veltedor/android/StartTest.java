package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.google.android.material.tabs.TabLayout;

import io.veltedor.android.activity.SignInActivity;
import io.veltedor.android.activity.VeltedorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.chat.RequestHandler;
import stubserver.StubServer;

@RunWith(AppRunner.class)
public class StartTest {

    private StubServer server;
    private VeltedorApplication app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = (VeltedorApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("setting_server", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewUserIsSentToSignIn() {
        VeltedorActivity launcher = Robolectric.buildActivity(VeltedorActivity.class, launcherIntent()).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.findViewById(R.id.button_sign_in_password).isShown());
    }

    @Test
    public void aSignedInUserSeesTheConversationListWithItsTabs() throws Exception {
        server.createAccount("ann@example.com", "Ann", "secret");
        new RequestHandler(null, app, app.component).signIn("ann@example.com", "secret");
        for (int i = 0; i < 100 && !VeltedorApplication.hasAccounts(); i++) {
            Thread.sleep(50);
        }

        VeltedorActivity main = Robolectric.buildActivity(VeltedorActivity.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = findTabs(main.getWindow().getDecorView());
        assertTrue(tabs.isShown());
        assertTrue(tabs.getTabCount() > 1);
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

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
