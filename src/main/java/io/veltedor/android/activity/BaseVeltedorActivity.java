/*
 * Base for the app's screens. Each instance registers with the EventBus in onCreate and
 * unregisters in onDestroy, and in between receives ChatEventListener callbacks; most are empty
 * defaults, and a few show toasts or route to sign-in. onCreate also handles launches from a
 * notification. onPostCreate then finds the toolbar, resets its title and places a progress bar,
 * and onResume sends the user to SignInActivity when no account exists. A static counter shared by
 * all screens rises in onStart and falls in onStop, and tells the application whether any screen
 * is visible.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import analytics.Analytics;
import app.main.ChatEventListener;
import app.main.EventBus;
import app.logging.Logger;
import app.files.ConversationUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;
import io.veltedor.android.service.NotificationService;

import java.util.List;

public abstract class BaseVeltedorActivity extends AppCompatActivity implements ChatEventListener {

    /**
     * Set in onCreate and null before it.
     */
    protected VeltedorApplication app;
    /**
     * Null until onPostCreate runs initProgressBar, so setProgressVisible does nothing before
     * then.
     */
    private ProgressBar progressBar;
    /**
     * Read from the application in onCreate; onAccountRemoved compares against it.
     */
    protected AccountSession currentAccount;
    protected Toolbar toolbar;
    /**
     * True from the end of onCreate until onDestroy.
     */
    protected boolean created = false;
    /**
     * Kept so that a value set before onPostCreate is applied when the toolbar is set up.
     */
    private boolean toolbarTitleVisible = true;
    /**
     * Tagged with the runtime subclass name, so each screen logs under its own name.
     */
    protected Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Static, so it counts started screens across all subclasses: raised in onStart and lowered in
     * onStop.
     */
    private static int startedScreens = 0;

    /**
     * Uses a progressBar view from the screen's layout when there is one. Otherwise it inflates
     * one into the decor view and places it once the first layout pass gives real coordinates.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);

        if (progressBar == null) {
            // Inflated with no parent, so its layout params are set by hand: full width and its
            // own height.
            progressBar = (ProgressBar) View.inflate(this, R.layout.progress_bar, null);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final ViewGroup decorView =
                    (ViewGroup) getWindow().getDecorView();

            // Added to the decor view so that it sits over whatever layout the subclass set.
            decorView.addView(progressBar);

            // The position is set in a global layout listener because window coordinates are not
            // valid until layout has run.
            decorView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // This part is to set progressbar located below actionbar

                            View contentView = findViewById(android.R.id.content);
                            int[] loc = new int[2];
                            contentView.getLocationInWindow(loc);
                            // loc[1] is the top of the content area in window coordinates.
                            int actionBarPos = loc[1];

                            if (toolbar != null) {
                                // Adds the toolbar's bottom edge when a toolbar exists; for
                                // example, a content top of 72 plus a toolbar bottom of 168 gives
                                // 240.
                                actionBarPos += toolbar.getBottom();
                            }


                            // Then moves up by 6 dp converted to pixels, so from 240 the bar lands
                            // slightly higher on screen.
                            actionBarPos -= ConversationUtils.dpToPx(BaseVeltedorActivity.this, 6);

                            logger.debug("initProgressBar(): " + actionBarPos);

                            // Removed on the first call, so the position is set once and later
                            // layout changes do not move the bar.
                            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            progressBar.setY(actionBarPos);
                        }
                    });
        }
    }


    /**
     * CLEAR_TOP drops the activities above an existing SignInActivity in the task, and finish()
     * removes this screen as well.
     */
    protected void openSignIn() {
        Intent loginIntent = new Intent(this, SignInActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Colors the status bar, not the toolbar, from a color resource.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to have an effect.
     */
    public void applyToolbarStyle(@ColorRes int textId) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(textId));
    }

    /**
     * Shows with VISIBLE and hides with GONE; setVisibility is called only when the state actually
     * changes.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            int visibility = progressBar.getVisibility();

            int newVisibility = visible ? View.VISIBLE : View.GONE;

            if (visibility != newVisibility)
                progressBar.setVisibility(newVisibility);
        }
    }


    /**
     * Whether the conversation has files the user has not seen (FileListFragment); the options
     * menu is rebuilt so a screen can show it there.
     */
    public void setFileDrawerIndicator(boolean visible) {
        fileIndicatorVisible = visible;
        invalidateOptionsMenu();
    }

    /**
     * Written only through setFileDrawerIndicator.
     */
    protected boolean fileIndicatorVisible;

    /**
     * Screens with a search bar return true.
     */
    protected boolean isSearchEnabled() {
        return false;
    }

    /**
     * Screens that draw their own title views in the toolbar turn off its title here; applied
     * when the toolbar is set up in onPostCreate, or at once if it already is.
     */
    public void setToolbarVisible(boolean visible) {
        // Stored first so that onPostCreate can apply it if the action bar does not exist yet.
        toolbarTitleVisible = visible;
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(visible);
    }

    /*
    implementation of ChatEventListener
     */
    @Override
    public void onConversationsChanged(List<ConversationItem> conversations) {

    }

    /**
     * Shown on the application context; null or empty text shows nothing.
     */
    @Override
    public void onMembersResult(@Nullable String text) {
        if (!TextUtils.isEmpty(text))
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty defaults like this one let each subclass override only the events it needs.
     */
    @Override
    public void onUsernameSuggestion(String conversationId, String primaryName) {

    }

    @Override
    public void onContactsStored() {

    }

    @Override
    public void onMessageLockChanged(MessageKey messageKey) {

    }

    @Override
    public void onSignUpCodeChecked(String conversationId, String contactId, String senderId, String text) {

    }

    @Override
    public void onPinRemoved(String conversationId, String contactId) {

    }

    @Override
    public void onAccountListsReload(String accountId) {

    }

    @Override
    public void onConversationUpdated(String conversationId) {

    }

    /**
     * Same rule as onMembersResult: null or empty text is ignored.
     */
    @Override
    public void onPasswordResetResult(@Nullable String text) {
        if (!TextUtils.isEmpty(text))
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignUpResult(String prevConvId, String newConvId) {

    }

    /**
     * Same rule as onMembersResult: null or empty text is ignored.
     */
    @Override
    public void onAccountSaved(@Nullable String text) {
        if (!TextUtils.isEmpty(text))
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmailChecked(String conversationId, String inviteId) {

    }

    @Override
    public void onInsufficientStorage() {

    }

    @Override
    public void onLeftConversation(String conversationId) {

    }

    @Override
    public void onConversationSettingsChanged(String conversationId) {

    }

    @Override
    public void onDraftChanged(String conversationId) {

    }

    @Override
    public void onPasswordChangeEnded(@Nullable String errorText) {

    }

    @Override
    public void onMessagesChanged(String conversationId, long messageNr) {

    }

    @Override
    public void onContactSearchStored() {

    }

    @Override
    public void onSignInDone(String statusText) {

    }

    @Override
    public void onMessageMarkedUnread(String conversationId) {

    }

    @Override
    public void onStreamStored() {

    }

    @Override
    public void onConversationUnread(String conversationId) {

    }

    @Override
    public void onOrganizationChosen(String conversationId) {

    }

    @Override
    public void onConnectionChanged() {

    }

    @Override
    public void onSettingsToggled() {

    }

    @Override
    public void onHeaderLoaded(String conversationId, String contactId) {

    }

    @Override
    public void onRegistrationResult(String fileId) {

    }

    /**
     * Ignores accountId. Off the sign-in screen, it goes to sign-in when no account is left and
     * otherwise just closes this screen.
     */
    @Override
    public void onSignedOutAccount(@Nullable String accountId) {
        if (!isSignInScreen()) {
            if (!VeltedorApplication.hasAccounts())
                openSignIn();
            else
                finish();
        }
    }

    @Override
    public void onAvatarUploadEnded(Uri uri, boolean local) {

    }

    /**
     * Falls back to the defaultError string when the error text is null or empty.
     */
    @Override
    public void onSignInFailed(@Nullable String errorText) {
        if (TextUtils.isEmpty(errorText))
            Toast.makeText(this, R.string.defaultError, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessageChangedHere(String senderId, String conversationId, MessageDao messageDao) {

    }

    /**
     * Sign-in screens show a failure alert with this text; other screens ignore it.
     */
    public void showFailureAlert(@Nullable String errorMessage) {

    }

    @Override
    public void onStringV1(String conversationId) {

    }

    @Override
    public void onUnreadCounted(String conversationId, List<ConversationInfo> conversationInfoList) {

    }

    /**
     * Reacts only when the removed account is this screen's session account. accountId and
     * currentAccount are dereferenced directly, so both must be non-null here.
     */
    @Override
    public void onAccountRemoved(String accountId) {
        if (!isSignInScreen() && accountId.equals(currentAccount.getAccountId()))
            openSignIn();
    }

    @Override
    public void onStringZ0(String conversationId) {

    }

    /**
     * Looks up the progress dialog by its fixed tag and dismisses it allowing state loss, so the
     * call still works after onSaveInstanceState. With no such fragment it does nothing.
     */
    public void dismissProgress() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");
        if (prev != null) {
            DialogFragment dialogFragment = (DialogFragment) prev;
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public AccountSession getSession() {
        return currentAccount;
    }

    /**
     * Subclasses return true to get an up button in the toolbar during onPostCreate.
     */
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so this screen receives events from here on; onDestroy must unregister
        // it.
        EventBus.getInstance().register(this);

        logger.debug("onCreate()");

        app = (VeltedorApplication) getApplication();


        // Runs only on a fresh start, not on recreation from saved state, so a notification launch
        // is handled once.
        if (savedInstanceState == null) {
            //handle notifications

            if (getIntent().hasExtra(NotificationService.Companion.getExtraIsNotification())) {
                String accountId = getIntent().getStringExtra(NotificationService.Companion.getExtraAccountId());
                logger.debug("opened from notification: " + accountId);

                // The account id extra may be absent, in which case null is stored as the last
                // selected account.
                VeltedorApplication.graph.prefs().setString("io.veltedor.android.storage.PS.KEY_LAST_SELECTED_ACCOUNT", accountId);

                Intent updateMessagesService = new Intent(NotificationService.Companion.getActionDeleteMessageNotif());
                // Carries all of the launching intent's extras, so the receiver sees the same
                // notification data.
                updateMessagesService.putExtras(getIntent());
                // Within the app only, so DeleteReceiver gets it on every Android version.
                updateMessagesService.setPackage(getPackageName());
                sendBroadcast(updateMessagesService);

                app.updateActiveState();
            }
        }

        currentAccount = app.getCurrentAccount();

        // Set last, after currentAccount is assigned.
        created = true;

        // Tracked once per fresh creation, so a recreation from saved state does not count as a
        // new view.
        if (savedInstanceState == null)
            Analytics.trackScreen(getClass().getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        logger.debug("onDestroy()");

        // Balances the register call in onCreate.
        EventBus.getInstance().unregister(this);

        created = false;
    }

    /**
     * Returns exactly what the superclass returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (super.onKeyDown(keyCode, event)) {
            return true;
        }

        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();

        logger.debug("onPause()");
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Null when the layout has no toolbar view; the toolbar setup below is then skipped.
        toolbar = (Toolbar) ConversationUtils.findView(this, R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Applies a title visibility set earlier through setToolbarVisible.
            getSupportActionBar().setDisplayShowTitleEnabled(toolbarTitleVisible);

            // Only for subclasses that opt in through isHomeEnabled.
            if (isHomeEnabled() && getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }


        // Resets to the default title; this does nothing without a toolbar.
        setToolbarTitle(null);

        // Runs after the toolbar is found, so the layout listener can add the toolbar's height.
        initProgressBar();
    }


    @Override
    protected void onResume() {
        super.onResume();

        logger.debug("onResume()");

        // Checked on every resume, so a screen that returns after the last account is gone
        // redirects to sign-in; the sign-in screen itself is exempt.
        if (!VeltedorApplication.hasAccounts()) {
            if (!isSignInScreen()) {
                openSignIn();
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When one screen opens another, the new one starts before the old one stops. The count
        // therefore goes 1, 2, 1 and never reaches 0 between them.
        startedScreens += 1;
        logger.debug("onStart() started screens: " + startedScreens);
        app.setUiActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        startedScreens -= 1;
        logger.debug("onStop() started screens: " + startedScreens);

        // The app hears that the UI is inactive only when no screen is started.
        if (startedScreens <= 0) {
            app.setUiActive(false);
        }
    }

    /**
     * Sign-in screens return true so that the redirects here and in the event handlers skip them.
     */
    protected boolean isSignInScreen() {
        return false;
    }

    public void setTitleFromConversation(ConversationInfo conv) {
        setToolbarTitle(conv.getFormattedName(false));
    }

    /**
     * A toolbarTitle view inside the toolbar takes priority; otherwise the toolbar's own title is
     * used. Null clears the native title and puts the defaultTitle string in the custom view.
     * Before onPostCreate the toolbar is null and nothing happens.
     */
    public void setToolbarTitle(String title) {
        if (toolbar != null) {

            TextView titleView = (TextView) ConversationUtils.findView(toolbar, R.id.toolbarTitle);

            if (title != null) {
                if (titleView != null) {
                    // The native title is cleared so the text does not show twice.
                    toolbar.setTitle(null);
                    titleView.setText(title);
                } else {
                    toolbar.setTitle(title);
                }
            } else {
                toolbar.setTitle(null);
                if (titleView != null) {
                    titleView.setText(getString(R.string.defaultTitle));
                }
            }
        }
    }
}
