/*
 * Shows the signed-in account's own contact profile and lets the user edit the name, phone, email
 * notification interval, presence visibility, password and avatar. onCreate loads the ContactDao,
 * and onCreateView binds views and listeners only when that contact exists. Each edit updates the
 * local contact first and then sends a numbered request with a Bundle through
 * veltedorApp.sendToService: 29 for profile fields, 33 to delete the avatar and 35 to change the
 * password. A new avatar is picked through FilePickerActivity with request codes 0 and 1, returns
 * through onActivityResult, and is uploaded by FileUploadHandler, whose progress callback updates
 * the contact and the view. The password outcome is reported through the public
 * onPasswordChangeResult, which closes the progress dialog opened by onChangePassword.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.veltedor.android.R;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.activity.InAppPurcaseActivity;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dialog.ChangePasswordDialog;
import io.veltedor.android.dialog.EditTextInputDialog;
import io.veltedor.android.dialog.VeltedorProgressDialog;
import io.veltedor.android.dialog.ListDialog;
import io.veltedor.android.dialog.SingleChoiceDialog;
import io.veltedor.android.handler.FileUploadHandler;
import io.veltedor.android.image.VeltedorPicasso;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.FileUtils;
import io.veltedor.android.tools.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountProfileFragment extends BaseFragment {

    /**
     * Tag under which the password progress dialog is shown, so onPasswordChangeResult can find
     * the same dialog in the fragment manager and dismiss it.
     */
    private final String PROGRESS_DIALOG = "io.veltedor.android.fragment.AccountProfileFragment.PROGRESS_DIALOG";

    /**
     * Profile of the current account, set in onCreate; every listener reads and writes it
     * directly, so all view handlers depend on it being non-null.
     */
    private ContactDao contact;
    private ImageView avatar;
    private TextView avatarText;
    private TextView name;
    private TextView phone;

    /**
     * Label showing the current notification interval; its container below is the click target
     * that opens the choice dialog.
     */
    private TextView emailInterval;
    private View emailIntervalContainer;

    /**
     * Checked means presence is shown, which is the inverse of the contact's full-privacy flag.
     */
    private CheckedTextView showPresence;


    /**
     * The account id stored in PS selects the contact. When none is found the host activity is
     * finished, but creation still continues, which is why onCreateView checks contact again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get account_id from preferences
        contact = veltedorApp.getContactsManager().getContact(PS.getInstance().loadAccountId());
        if(contact == null){
            //must have contact object
            log.debug("contact not found, stop activity");

            //close activity
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_account_profile, container, false);

        // Without a contact no view field is bound and no listener is set, and the bare layout is
        // returned.
        if(contact != null) {

            avatar = (ImageView)rootView.findViewById(R.id.avatar);
            avatarText = (TextView)rootView.findViewById(R.id.avatarText);
            name = (TextView)rootView.findViewById(R.id.name);
            phone = (TextView)rootView.findViewById(R.id.phone);

            emailInterval = (TextView)rootView.findViewById(R.id.emailInterval);
            emailIntervalContainer = rootView.findViewById(R.id.emailIntervalContainer);

            showPresence = (CheckedTextView)rootView.findViewById(R.id.showPresence);

            TextView email = (TextView)rootView.findViewById(R.id.email);

            View changePsw = rootView.findViewById(R.id.changePassword);
            View subscriptions = rootView.findViewById(R.id.subscriptions);

            changePsw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangePassword();
                }
            });

            subscriptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the purchase screen and records an analytics event for the opening.
                    Intent i = new Intent(getActivity(), InAppPurcaseActivity.class);

                    // Show InAppPurcaseActivity
                    startActivity(i);

                    Track.event("subscriptions", "Account profile", "opened subscriptions view");
                }
            });

            // An empty display name or phone leaves the layout's own text in place instead of
            // blanking it.
            if(!TextUtils.isEmpty(contact.getDisplayName())) {
                name.setText(contact.getDisplayName());
            }

            if(!TextUtils.isEmpty(contact.getPhone())) {
                phone.setText(contact.getPhone());
            }

            email.setText(contact.getEmail());

            // A contact in full privacy shows presence unchecked.
            showPresence.setChecked(!contact.isFullPrivacy());

            //show alternate emails
            LinearLayout emailsContainer = (LinearLayout)rootView.findViewById(R.id.emailsContainer);

            // The alias string is a JSON array of contact ids, and each id is looked up in the
            // contacts manager. Ids with no contact are skipped, so ["a","b"] with only "a" known
            // adds one row.
            if(!TextUtils.isEmpty(contact.getAliasIds())){

                try {

                    JSONArray aliases = new JSONArray(contact.getAliasIds());

                    for(int i = 0; i < aliases.length(); ++i) {

                        ContactDao alias = veltedorApp.getContactsManager().getContact(aliases.getString(i));

                        if(alias != null) {
                            //show alternate email
                            View alternateView = View.inflate(veltedorApp, R.layout.alternate_email_item, null);

                            TextView alternateEmail = (TextView)alternateView.findViewById(R.id.email);

                            alternateEmail.setText(alias.getEmail());

                            emailsContainer.addView(alternateView);
                        }
                    }

                } catch (JSONException je) {
                    log.error(je);
                }
            }

            initName();
            initPhone();

            initShowPresence();

            initEmailInterval();

            // The text placeholder is drawn first; the image view replaces it only when a load
            // succeeds.
            Utils.setAvatarPlaceHolder(avatarText, contact, null, null);

            //show avatar
            try {

                // Picks the largest size present, in the order size_575, size_400, size_100. For
                // {"size_400":u1,"size_100":u2} thumbUrl becomes u1; isNull is true for a missing
                // key as well as a JSON null.
                if(!TextUtils.isEmpty(contact.getAvatarUrls())) {

                    JSONObject avatarUrls = new JSONObject(contact.getAvatarUrls());

                    String  thumbUrl = null;

                    if (!avatarUrls.isNull("size_575")) {
                        thumbUrl = avatarUrls.getString("size_575");
                    }
                    else if (!avatarUrls.isNull("size_400")) {
                        thumbUrl = avatarUrls.getString("size_400");
                    }
                    else if (!avatarUrls.isNull("size_100")) {
                        thumbUrl = avatarUrls.getString("size_100");
                    }

                    // With none of the three keys present thumbUrl stays null and the placeholder
                    // remains.
                    if (!TextUtils.isEmpty(thumbUrl)) {

                        VeltedorPicasso.load(thumbUrl)
                            .into(avatar, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    avatar.setVisibility(View.VISIBLE);
                                    avatarText.setVisibility(View.GONE);
                                }

                                // On failure the placeholder stays visible.
                                @Override
                                public void onError() {
                                    //could not load
                                }
                            });
                    }

                } else if (contact.getCustomAvatar() != null) {
                    showCustomAvatar();
                }

            } catch (JSONException je) {
                log.debug("avatar urls: " + contact.getAvatarUrls());
                log.error(je);
            }

            // One listener serves both avatar dialogs; positions follow the item order of the
            // arrays below. The placeholder's dialog lists only two items, so delete (position 2)
            // is reachable only from the image view.
            ListDialog.OnSelectedListener listener = new ListDialog.OnSelectedListener() {
                @Override
                public void onSelected(int position) {
                    log.debug("onItemSelected(): " + position);

                    if (position == 0) {
                        //get avatar image by taking picture
                        onTakeAvatarPhoto();
                    }
                    else if (position == 1) {
                        //get avatar image form gallery
                        onImportAvatarPhoto();
                    }
                    else if (position == 2) {
                        //delete avatar
                        onDeleteAvatar();
                    }
                }
            };

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    log.debug("onAvatarClicked()");
                    //show change avatar dialog

                    ListDialog dialog = new ListDialog();

                    // Order must match the positions checked in the listener above.
                    String[] items = new String[] {
                            getString(R.string.send_photo),
                            getString(R.string.send_gallery),
                            getString(R.string.delete_avatar),
                    };

                    dialog.init(getString(R.string.change_avatar), items, listener);
                    dialog.show(getFragmentManager(), "changeAvatarDialog");
                }
            });

            avatarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    log.debug("onAvatarTextClicked()");
                    //show change avatar dialog

                    ListDialog dialog = new ListDialog();
                    String [] items = new String[] {
                            getString(R.string.send_photo),
                            getString(R.string.send_gallery),
                    };

                    dialog.init(getString(R.string.change_avatar), items, listener);

                    dialog.show(getFragmentManager(), "changeAvatarDialog");
                }
            });

        }

        return rootView;
    }

    /**
     * Request code 0 is passed both as an extra and to startActivityForResult, matching the check
     * in onActivityResult; cropping is requested.
     */
    private void onTakeAvatarPhoto() {
        log.debug("onTakeAvatarPhoto()");

        Intent i = new Intent(getActivity(), FilePickerActivity.class);

        i.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 0);
        i.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_CROP", true);
        // Show FilePickerActivity
        startActivityForResult(i, 0);

    }

    /**
     * Same as taking a photo, but with request code 1 for the gallery path.
     */
    private void onImportAvatarPhoto() {
        log.debug("onImportAvatarPhoto()");

        Intent i = new Intent(getActivity(), FilePickerActivity.class);

        i.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 1);
        i.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_CROP", true);
        // Show FilePickerActivity
        startActivityForResult(i, 1);
    }

    private void onChangePassword() {
        log.debug("onChangePassword()");

        //show dialog

        ChangePasswordDialog pswDialog = new ChangePasswordDialog();
        // When the dialog is submitted, a progress dialog is shown under PROGRESS_DIALOG and both
        // passwords go to the service with request 35; the dialog stays until
        // onPasswordChangeResult runs.
        pswDialog.init(new ChangePasswordDialog.PasswordChangeListener() {
            @Override
            public void onPasswordChanged(String oldPsw, String newPsw) {
                VeltedorProgressDialog progressDialog = new VeltedorProgressDialog();
                progressDialog.show(getFragmentManager(), PROGRESS_DIALOG);

                Bundle bundle = new Bundle();
                bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_PASSWORD", oldPsw);
                bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_PASSWORD_NEW", newPsw);
                // change password request
                veltedorApp.sendToService(35, bundle);
            }
        });
        pswDialog.show(getFragmentManager(), "changePasswordDialog");

    }

    /**
     * true shows the success toast and false the failure toast. The progress dialog is dismissed
     * only if it is still found under its tag.
     */
    public void onPasswordChangeResult(boolean res){

        //close progress dialog
        Fragment dialog = getFragmentManager().findFragmentByTag(PROGRESS_DIALOG);
        if(dialog != null){
            ((DialogFragment)dialog).dismiss();
        }

        if(res){
            Toast.makeText(getActivity(), R.string.change_psw_success, Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), R.string.change_psw_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The view and the local contact are updated before request 33 is sent, and this method does
     * not wait for or check any reply.
     */
    private void onDeleteAvatar() {
        log.debug("onDeleteAvatar()");
        //delete custom avatar

        avatar.setVisibility(View.GONE);
        avatarText.setVisibility(View.VISIBLE);

        //update local
        contact.setAvatarUrls(null);
        contact.setCustomAvatar(null);

        // delete avatar request
        veltedorApp.sendToService(33, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        log.debug("onActivityResult(): " + requestCode);

        //result from FilePickerActivity
        if (requestCode == 0 || requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                log.debug("onActivityResult() RESULT_OK");

                //url of the file
                Uri uri = Uri.parse(data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI"));

                onImageLoaded(uri);

            }
            // loading failed
            else if (resultCode == 1) {
                log.debug("onActivityResult() RESULT_LOADING_FAILED");

                Toast.makeText(getActivity(), R.string.file_load_failed, Toast.LENGTH_SHORT).show();
            }

        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows an upload progress dialog and starts the avatar upload. The callback acts only when
     * progress reaches 100; lower values are ignored and do not update the dialog.
     */
    private void onImageLoaded(final Uri uri) {

        //result
        log.debug("onImageLoaded(): " + uri.toString());

        final VeltedorProgressDialog dialog = new VeltedorProgressDialog();

        dialog.show(getFragmentManager(), "avatarUploadProgress");

        FileUploadHandler.getInstance().doUploadAvatar(uri, new FileUtils.ProgressListener() {
            @Override
            public void onProgressUpdated(int progress) {
                if(progress == 100) {

                    log.debug("Avatar uploaded!");

                    // The retained progress dialog can outlive this fragment (rotation) or the
                    // saved state (app in background), so it is dismissed on the main thread,
                    // allowing state loss, whether or not this fragment is still added.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog.isAdded()) {
                                dialog.dismissAllowingStateLoss();
                            }
                        }
                    });

                    // The contact is updated whether or not the fragment is still added, so a
                    // later view creation shows the new avatar.
                    contact.setAvatarUrls(null);
                    contact.setCustomAvatar(uri);

                    // getActivity is null once the fragment is detached, hence the isAdded check;
                    // the view is touched on the UI thread via runOnUiThread.
                    if(isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCustomAvatar();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * skipMemoryCache makes Picasso reload the image instead of reusing a cached bitmap for the
     * same URI, which matters after a re-upload. On success the image replaces the placeholder.
     */
    private void showCustomAvatar() {
        log.debug("showCustomAvatar()");
        VeltedorPicasso.load(contact.getCustomAvatar())
                .skipMemoryCache()
                .into(avatar,  new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        avatarText.setVisibility(View.GONE);
                        avatar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        //could not load
                    }
                });

    }

    /**
     * A tap opens a word-capitalizing text dialog prefilled with the current name. On edit, the
     * contact and label are updated, then request 29 is sent with only the display-name extra.
     */
    private void initName() {

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditTextInputDialog dialog = new EditTextInputDialog();
                dialog.init(InputType.TYPE_TEXT_FLAG_CAP_WORDS, contact.getDisplayName(), getString(R.string.name), getString(R.string.name), new EditTextInputDialog.OnEditedListener() {
                    @Override
                    public void onEdited(String value) {
                        contact.setDisplayName(value);
                        name.setText(value);

                        Bundle bundle = new Bundle();

                        bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_DISPLAY_NAME", value);

                        // update profile request
                        veltedorApp.sendToService(29, bundle);
                        Track.event("user", "Change name", "change name");
                    }
                });

                dialog.show(getFragmentManager(), "editNameDialog");
            }
        });


    }

    /**
     * Same flow as the name, with phone input type and the phone extra; it reuses the
     * "editNameDialog" tag.
     */
    private void initPhone() {

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditTextInputDialog dialog = new EditTextInputDialog();
                dialog.init(InputType.TYPE_CLASS_PHONE, contact.getPhone(), getString(R.string.phone_number), getString(R.string.phone_number), new EditTextInputDialog.OnEditedListener() {
                    @Override
                    public void onEdited(String value) {
                        contact.setPhone(value);
                        phone.setText(value);

                        Bundle bundle = new Bundle();

                        bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_PHONE_NR", value);

                        // update profile request
                        veltedorApp.sendToService(29, bundle);
                        Track.event("user", "Change phone", "change phone");
                    }
                });

                dialog.show(getFragmentManager(), "editNameDialog");
            }
        });
    }

    /**
     * Maps the stored interval to a label and a preselected index: "default" gives on and 0,
     * "daily" gives daily and 1, "never" gives off and 2. Any other value leaves the label
     * unchanged and the index at -1.
     */
    private void initEmailInterval() {

        final String[] items = new String[] {
                  getString(R.string.when_new_message),
                  getString(R.string.as_daily_summary),
                  getString(R.string.do_not_sent_notif),
        };

        int defValue = -1;

        if (contact.getMkEmailInterval().equals("default")) {
            emailInterval.setText(R.string.on);
            defValue = 0;
        }
        else if (contact.getMkEmailInterval().equals("daily")) {
            emailInterval.setText(R.string.daily);
            defValue = 1;
        }
        else if (contact.getMkEmailInterval().equals("never")) {
            emailInterval.setText(R.string.off);
            defValue = 2;
        }

        // Copied into a final local so the anonymous listener can capture it.
        final int defaultValueId = defValue;

        emailIntervalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SingleChoiceDialog dialog = new SingleChoiceDialog();

                dialog.init(defaultValueId, getString(R.string.email_notifications), items, new SingleChoiceDialog.OnChangedListener() {
                    @Override
                    public void onChanged(int position) {

                        if (position == 0) {
                            contact.setMkEmailInterval("default");
                            Track.event("user", "Change email interval", "dafault");
                        }
                        else if (position == 1) {
                            contact.setMkEmailInterval("daily");
                            Track.event("user", "Change email interval", "daily");
                        }
                        else if (position == 2) {
                            contact.setMkEmailInterval("never");
                            Track.event("user", "Change email interval", "never");
                        }

                        // Calling this method again refreshes the label and installs a new click
                        // listener that captures the new index, so the next dialog preselects the
                        // new choice.
                        initEmailInterval();

                        Bundle bundle = new Bundle();

                        // The stored string is sent, so a position outside 0..2 resends the
                        // previous value unchanged.
                        bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAIL_INTERVAL", contact.getMkEmailInterval());

                        // update profile request
                        veltedorApp.sendToService(29, bundle);

                    }
                });

                dialog.show(getFragmentManager(), "emailIntervalDialog");
            }
        });


    }

    /**
     * The toggle flips the check first and the new state is then read back; privacy is stored and
     * sent as its inverse. For example, a checked box that is tapped becomes unchecked, enable
     * becomes false and full privacy becomes true.
     */
    private void initShowPresence() {

        showPresence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresence.toggle();

                boolean enable = showPresence.isChecked();

                contact.setFullPrivacy(!enable);

                Bundle bundle = new Bundle();
                bundle.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_PRIVACY_MODE", !enable);

                // update profile request
                veltedorApp.sendToService(29, bundle);

                Track.event("user", "Change presence statys", "presence enabled: " + enable);
            }
        });

    }

}
