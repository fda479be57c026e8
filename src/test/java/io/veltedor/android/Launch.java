/*
 * Runs the app from a plain main method. main passes the sign-in arguments to the JUnit test
 * through a system property and exits with the test's result. The test starts a server, points the
 * app's setting_server preference at it, and can create an account and sign in. It then launches
 * the manifest's launcher activity and follows up to five started activities within this app's
 * package. Finally it prints the texts of the last screen's shown TextViews, depth first.
 */
package io.veltedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.RequestHandler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The README's start command: the stand-in server and the app under Robolectric, started from the
 * manifest's launcher activity as Android would, following the activities it starts. Prints the
 * visible texts of the screen it ends on. With "email password" as argument the user signs in
 * first (the account is made on the stand-in server).
 */
@RunWith(AppRunner.class)
public class Launch {

    public static void main(String[] args) {
        // A system property, since the test below runs in Robolectric's own class loader.
        System.setProperty("launch.account", String.join(" ", args).trim());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when every test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        VeltedorApplication app = (VeltedorApplication) RuntimeEnvironment.getApplication();
        // commit rather than apply writes the preference synchronously, so the server address is
        // in place before sign-in.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("setting_server", server.baseUrl()).commit();
        String[] account = System.getProperty("launch.account", "").split("\\s+");
        // Sign-in happens only with exactly two words, an email and a password. An empty property
        // splits into one empty string, a length of 1, and is skipped.
        if (account.length == 2) {
            // The display name is the part of the email before the at sign.
            server.createAccount(account[0], account[0].split("@")[0], account[1]);
            new RequestHandler(null, app, app.component).signIn(account[0], account[1]);
            // Waits up to 100 times 50 ms, about five seconds, for an account to appear, and goes
            // on either way.
            for (int i = 0; i < 100 && !VeltedorApplication.hasAccounts(); i++) {
                Thread.sleep(50);
            }
        }

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // The first launcher activity found becomes the explicit target.
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        Activity activity = null;
        // At most five screens are followed. Intents without a component or aimed at another
        // package are skipped, and the walk stops when none remains.
        for (int i = 0; i < 5 && intent != null; i++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree, since isShown already takes the ancestors into
        // account.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
