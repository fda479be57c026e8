/*
 * Shows and edits the signed-in account's own profile: avatar, display name, phone, status line,
 * e-mail addresses, digest interval and two privacy switches. The contact is loaded once in
 * onCreate and shared by every handler, so each edit first changes that object and then sends the
 * change through the sync manager. The edit dialogs report back through the three listener
 * interfaces, each tagged with a request id (1 name, 2 phone, 3 avatar menu, 4 interval) that the
 * callbacks switch on. Avatar changes go through FilePickerActivity, then an upload, then
 * onAvatarUploadEnded, which reloads the image.
 */
package app.conversation;

import io.veltedor.android.R;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import analytics.Analytics;

import app.dialog.EditTextInputDialog;
import app.dialog.ListDialog;
import app.dialog.LoadingDialogFragment;
import app.dialog.SingleChoiceDialog;
import app.download.HttpClient;
import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import app.ui.decor.AvatarColors;

import com.facebook.drawee.view.SimpleDraweeView;

import veltedor.status.SetStatusActivity;

import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.dao.AccountView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



public class AccountProfileFragment extends BaseFragment
    implements EditTextInputDialog.EditTextListener, ListDialog.Listener, SingleChoiceDialog.Listener
{

    /**
     * The user's own contact from the label cache; null only when onCreate finished the activity,
     * and onCreateView then skips all binding.
     */
    private AccountView contact;
    /**
     * Avatar loader whose corner radius is converted from dp once in onCreate.
     */
    private ThumbnailLoader avatarLoader;
    private TextView phoneText;
    private View intervalRow;
    private TextView intervalText;
    private View emailRow;
    private TextView emailText;
    private View phoneRow;
    private TextView nameText;
    private View newsletterRow;
    private Switch newsletterSwitch;
    private View presenceRow;
    private Switch presenceSwitch;
    private SimpleDraweeView avatarView;
    private TextView fullNameText;

    public AccountProfileFragment()
    {
    }

    /**
     * Opens the name editor seeded with the current display name; request id 1 sends the result to
     * the first branch of onTextEntered.
     */
    private void showEditNameDialog(View view)
    {
        EditTextInputDialog edittextinputdialog = new EditTextInputDialog();
        edittextinputdialog.setArguments(8192, contact.getDisplayName(), getString(R.string.edit_name_title), getString(R.string.edit_name_title), 1);
        edittextinputdialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(edittextinputdialog, getFragmentManager(), "editNameDialog");
    }

    /**
     * Same as the name editor but for the phone number, with request id 2.
     */
    private void showEditPhoneDialog(View view)
    {
        EditTextInputDialog edittextinputdialog = new EditTextInputDialog();
        edittextinputdialog.setArguments(3, contact.getPhone(), getString(R.string.edit_phone_title), getString(R.string.edit_phone_title), 2);
        edittextinputdialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(edittextinputdialog, getFragmentManager(), "editPhoneDialog");
    }

    /**
     * The preselected index comes from setupEmailIntervalRow, which passes -1 when the stored
     * interval is unknown; request id 4 routes the pick to onChoiceSelected.
     */
    private void showEmailIntervalDialog(int i, String as[], View view)
    {
        SingleChoiceDialog singlechoicedialog = new SingleChoiceDialog();
        singlechoicedialog.setChoices(i, getString(R.string.email_interval_title), as, 4);
        singlechoicedialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(singlechoicedialog, getFragmentManager(), "emailIntervalDialog");
    }

    private void onAvatarClicked(View view)
    {
        logger.debug("onAvatarClicked()");
        ListDialog listdialog = new ListDialog();
        String as[];
        // The delete entry is offered only when a server avatar exists, so index 2 can only reach
        // onItemSelected when there is something to delete.
        if(TextUtils.isEmpty(contact.getAvatarUrls()))
        {
            as = (new String[] {
                getString(R.string.avatar_take_photo), getString(R.string.avatar_from_gallery)
            });
        } else
        {
            as = (new String[] {
                getString(R.string.avatar_take_photo), getString(R.string.avatar_from_gallery), getString(R.string.avatar_delete)
            });
        }
        listdialog.setItems(getString(R.string.avatar_change_title), as, 3);
        listdialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(listdialog, getFragmentManager(), "changeAvatarDialog");
    }

    /**
     * The avatar view is reloaded with a null image before the contact fields are cleared, so the
     * screen updates right away while the server update is sent.
     */
    private void onDeleteAvatar()
    {
        logger.debug("onDeleteAvatar()");
        avatarLoader.loadImage(avatarView, contact.getName(), null, contact.getAccountId());
        contact.setAvatarUrls(null);
        contact.setUri(null);
        dataStore.getSyncManager().updateAccount(dataStore.getAccountId(), null, null, null);
        Analytics.trackEvent("Account profile screen", "Avatar", "Delete");
    }

    /**
     * Shows a progress dialog tagged "avatarUploadProgress"; onAvatarUploadEnded finds it by that
     * tag to close it when the upload ends.
     */
    private void onImageLoaded(Uri uri)
    {
        logger.debug("onImageLoaded(): " + uri.toString());
        LoadingDialogFragment dialogfragment = new LoadingDialogFragment();
        ConversationUtils.showDialog(dialogfragment, getFragmentManager(), "avatarUploadProgress");
        dataStore.getSyncState().uploadAvatar(uri);
    }

    /**
     * Request code 1 must match the code checked in onActivityResult; the picker is asked to crop
     * the chosen image.
     */
    private void onImportAvatarPhoto()
    {
        logger.debug("onImportAvatarPhoto()");
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 1);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_CROP", true);
        startActivityForResult(intent, 1);
        Analytics.trackEvent("Account profile screen", "Avatar", "from gallery");
    }

    /**
     * Maps the stored interval to a summary and a dialog index: "hourly" and "default" both give
     * 0, "daily" 1, "never" 2. For any other value the index stays -1 and the summary text is left
     * as it was. It runs again after each pick so the new index is preselected the next time.
     */
    private void setupEmailIntervalRow()
    {
        String as[] = {
            getString(R.string.email_interval_hourly), getString(R.string.email_interval_daily), getString(R.string.email_interval_never)
        };
        int i = -1;
        if(contact != null && contact.getMkEmailInterval() != null)
        {
            String s = contact.getMkEmailInterval();
            switch(s)
            {
            case "hourly":
            case "default":
                intervalText.setText(R.string.email_interval_hourly_summary);
                i = 0;
                break;

            case "daily":
                intervalText.setText(R.string.email_interval_daily_summary);
                i = 1;
                break;

            case "never":
                intervalText.setText(R.string.email_interval_never);
                i = 2;
                break;

            default:
                break;
            }
        }
        // The lambda needs an effectively final copy of the index.
        final int selection = i;
        intervalRow.setOnClickListener(view -> showEmailIntervalDialog(selection, as, view));
    }

    private void setupNewsletterRow()
    {
        newsletterRow.setOnClickListener(view -> onNewsletterToggled(view));
    }

    private void setupNameRow()
    {
        nameText.setOnClickListener(view -> showEditNameDialog(view));
    }

    private void setupPhoneRow()
    {
        phoneRow.setOnClickListener(view -> showEditPhoneDialog(view));
    }

    private void setupPresenceRow()
    {
        presenceRow.setOnClickListener(view -> onPresenceToggled(view));
    }

    /**
     * Uses the local URI set after a finished upload instead of the server URL list.
     */
    private void showCustomAvatar()
    {
        logger.debug("showCustomAvatar()");
        avatarLoader.loadImage(avatarView, contact.getName(), contact.getUri(), contact.getAccountId());
    }

    /**
     * Falls back to the account id when no address is given; a value that is not a full address
     * gets the default domain appended. If both are empty the text view keeps its layout text.
     */
    private void updateEmailDisplay(String s)
    {
        String s1 = s;
        if(TextUtils.isEmpty(s))
            s1 = contact.getVeltedorId();
        if(!TextUtils.isEmpty(s1))
        {
            s = s1;
            // A bare user name gets the default mail domain
            if(!ConversationUtils.isValidEmail(s1))
                s = s1 + "@chat.example";
            emailText.setText(s);
        }
    }

    /**
     * The status line combines emoji and message, shown only when a message is set; it is hidden
     * otherwise.
     */
    private void updateNameDisplay()
    {
        if(!TextUtils.isEmpty(contact.getStatusMessage()))
        {
            fullNameText.setText(contact.getStatusEmoji() + " " + contact.getStatusMessage());
            fullNameText.setVisibility(View.VISIBLE);
        } else
        {
            fullNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContactsStored()
    {
        // Cached contacts were stored again, so the status line is refreshed from the contact.
        super.onContactsStored();
        updateNameDisplay();
    }

    @Override
    public void onAvatarUploadEnded(Uri uri, boolean flag)
    {
        // State-loss dismissal is used because this callback may arrive after the fragment state
        // has been saved.
        DialogFragment dialogfragment = (DialogFragment)getFragmentManager().findFragmentByTag("avatarUploadProgress");
        if(dialogfragment != null)
            dialogfragment.dismissAllowingStateLoss();
        // On success the server URL list is cleared and the local URI kept, so showCustomAvatar
        // and a later onCreateView both use the uploaded image. The reload is posted to the UI
        // thread and skipped once the fragment is no longer added.
        if(flag)
        {
            contact.setAvatarUrls(null);
            contact.setUri(uri);
            if(isAdded())
                getActivity().runOnUiThread(() -> showCustomAvatar());
        } else
        {
            // The application context is used so the failure message can still be shown when the
            // fragment is detached.
            Toast.makeText(app, R.string.avatar_upload_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        logger.debug("onActivityResult(): " + i);
        // Only request codes 0 (camera) and 1 (gallery) belong to the avatar picker; other codes
        // go to the base class.
        if(i != 0 && i != 1)
        {
            super.onActivityResult(i, j, intent);
        } else
        if(j == -1)
        {
            logger.debug("onActivityResult() RESULT_OK");
            onImageLoaded(Uri.parse(intent.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")));
        } else
        if(j == 1)
        {
            logger.debug("onActivityResult() RESULT_LOADING_FAILED");
            Toast.makeText(getActivity(), R.string.image_loading_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 0 pairs with the camera entry of the avatar menu and is handled in
     * onActivityResult next to code 1.
     */
    private void onTakeAvatarPhoto()
    {
        logger.debug("onTakeAvatarPhoto()");
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 0);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_CROP", true);
        startActivityForResult(intent, 0);
        Analytics.trackEvent("Account profile screen", "Avatar", "from camera");
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A missing self contact ends the activity, but the loader below is still created and
        // onCreateView checks contact for null.
        contact = dataStore.getLabelCache().getSelfContact();
        if(contact == null)
        {
            logger.debug("contact not found, stop activity");
            getActivity().finish();
        }
        avatarLoader = (new ThumbnailLoader(app)).setCornerRadius(ConversationUtils.dpToPx(getActivity(), 94));
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        ViewGroup root = (ViewGroup)layoutinflater.inflate(R.layout.fragment_account_profile, viewgroup, false);
        if(contact == null)
        {
            return root;
        }
        avatarView = (SimpleDraweeView)root.findViewById(R.id.avatar);
        View avatarContainer = root.findViewById(R.id.avatar_container);
        nameText = (TextView)root.findViewById(R.id.name);
        fullNameText = (TextView)root.findViewById(R.id.status);
        TextView textview = (TextView)root.findViewById(R.id.profile_name);
        phoneText = (TextView)root.findViewById(R.id.phone);
        phoneRow = root.findViewById(R.id.phone_row);
        emailText = (TextView)root.findViewById(R.id.email);
        emailRow = root.findViewById(R.id.email_row);
        intervalText = (TextView)root.findViewById(R.id.email_interval);
        intervalRow = root.findViewById(R.id.email_interval_row);
        newsletterRow = root.findViewById(R.id.newsletter_row);
        newsletterSwitch = (Switch)root.findViewById(R.id.newsletter_switch);
        presenceRow = root.findViewById(R.id.presence_row);
        presenceSwitch = (Switch)root.findViewById(R.id.presence_switch);
        View header = (View)ConversationUtils.findView(root, R.id.header);
        // The header color is derived from the account id, so one account always gets the same
        // header.
        int color = AvatarColors.colorFor(contact.getAccountId());
        // Forcing the alpha byte to full makes the header opaque whatever alpha the derived color
        // has.
        header.setBackgroundColor(color | 0xff000000);
        // The status bar gets a darker shade of the header color
        int statusBarColor = (Integer)(new ArgbEvaluator()).evaluate(0.5F, 0, color);
        Window window = getActivity().getWindow();
        window.addFlags(0x80000000);
        window.setStatusBarColor(statusBarColor | 0xff000000);
        textview.setText(contact.getVeltedorId());
        if(!TextUtils.isEmpty(contact.getDisplayName()))
            nameText.setText(contact.getDisplayName());
        if(!TextUtils.isEmpty(contact.getPhone()))
            phoneText.setText(contact.getPhone());
        fullNameText.setOnClickListener(view -> onStatusClicked(view));
        updateNameDisplay();
        // Presence on means the account is not in full privacy, so the switch shows the inverse of
        // that flag.
        presenceSwitch.setChecked(!contact.isFullPrivacy());
        newsletterSwitch.setChecked(!contact.isNewsletterDisabled());
        LinearLayout emailsContainer = (LinearLayout)root.findViewById(R.id.emails_container);
        // Stays null when no avatar source is found or the URL JSON is malformed; the loader then
        // gets only the name and account id.
        Uri uri = null;
        // The primary address is always the first row, added before any linked addresses.
        View primaryRow = View.inflate(app, R.layout.item_profile_email, null);
        TextView primaryValue = (TextView)primaryRow.findViewById(R.id.email_value);
        TextView primaryLabel = (TextView)primaryRow.findViewById(R.id.email_label);
        primaryValue.setText(contact.getEmail());
        primaryLabel.setText(R.string.primary_email_label);
        emailsContainer.addView(primaryRow);
        // Alias ids are a JSON array of account ids; each matching cached contact adds a row
        // labeled as linked. A malformed array is logged and leaves just the primary row.
        if(!TextUtils.isEmpty(contact.getAliasIds()))
        {
            try
            {
                JSONArray array = new JSONArray(contact.getAliasIds());
                List<String> list = new ArrayList<>();
                for(int i = 0; i < array.length(); i++)
                    list.add(array.getString(i));

                for(AccountView accountview : dataStore.getLabelCache().getContacts(list, false))
                {
                    View row = View.inflate(app, R.layout.item_profile_email, null);
                    TextView valueText = (TextView)row.findViewById(R.id.email_value);
                    TextView labelText = (TextView)row.findViewById(R.id.email_label);
                    valueText.setText(accountview.getEmail());
                    labelText.setText(R.string.linked_email_label);
                    emailsContainer.addView(row);
                }
            }
            catch(JSONException exception)
            {
                logger.error(exception);
            }
        }
        // The row listeners are attached only after every view field above is assigned, since they
        // use those fields.
        setupNameRow();
        updateEmailDisplay(null);
        setupPhoneRow();
        setupEmailIntervalRow();
        setupNewsletterRow();
        setupPresenceRow();
        try
        {
            if(!TextUtils.isEmpty(contact.getAvatarUrls()))
            {
                // Example: {"size_575":null,"size_400":"/a/b.png"} skips the null entry and gives
                // the base URL followed by "/a/b.png".
                JSONObject object = new JSONObject(contact.getAvatarUrls());
                String string;
                // Prefer the largest available avatar size
                if(!object.isNull("size_575"))
                    string = object.getString("size_575");
                else
                if(!object.isNull("size_400"))
                    string = object.getString("size_400");
                else
                if(!object.isNull("size_100"))
                    string = object.getString("size_100");
                else
                    string = null;
                if(!TextUtils.isEmpty(string))
                    uri = Uri.parse(HttpClient.getBaseUrl() + string);
            } else
            if(contact.getUri() != null)
            {
                uri = contact.getUri();
            }
        }
        catch(JSONException exception)
        {
            logger.debug("avatar urls: " + contact.getAvatarUrls());
            logger.error(exception);
        }
        avatarLoader.loadImage(avatarView, contact.getName(), uri, contact.getAccountId());
        avatarContainer.setOnClickListener(view -> onAvatarClicked(view));
        return root;
    }

    private void onNewsletterToggled(View view)
    {
        // A click on the row flips the switch by hand, and the new state decides the flag.
        newsletterSwitch.toggle();
        if(newsletterSwitch.isChecked())
        {
            contact.setNewsletterDisabled(false);
            Analytics.trackEvent("Account profile screen", "Change newsletter", "enabled");
        } else
        {
            contact.setNewsletterDisabled(true);
            Analytics.trackEvent("Account profile screen", "Change newsletter", "disabled");
        }
        // Only the sixth and seventh arguments carry the newsletter change; the strings are null
        // and the presence arguments false.
        dataStore.getSyncManager().updateProfile(null, null, null, false, false, true, contact.isNewsletterDisabled());
    }

    private void onPresenceToggled(View view)
    {
        presenceSwitch.toggle();
        boolean checked = presenceSwitch.isChecked();
        boolean flag = !checked;
        contact.setFullPrivacy(flag);
        // The fourth and fifth arguments carry the presence change; full privacy is the inverse of
        // the switch state.
        dataStore.getSyncManager().updateProfile(null, null, null, true, flag, false, false);
        Analytics.trackEvent("Account profile screen", "Change presence status", "presence enabled: " + checked);
    }

    private void onStatusClicked(View view)
    {
        SetStatusActivity.start(requireContext(), dataStore.getAccountId());
    }

    @Override
    public void onTextEntered(int i, String s, Object obj)
    {
        logger.debug("onEdited(): " + s + ", " + i);
        // Id 1 is the name dialog and id 2 the phone dialog; each sends only its own field in the
        // profile update and updates the cached contact and its text view first.
        if(i == 1)
        {
            contact.setDisplayName(s);
            nameText.setText(s);
            dataStore.getSyncManager().updateProfile(s, null, null, false, false, false, false);
            Analytics.trackEvent("Account profile screen", "Change name", "");
            return;
        }
        if(i == 2)
        {
            contact.setPhone(s);
            phoneText.setText(s);
            dataStore.getSyncManager().updateProfile(null, s, null, false, false, false, false);
            Analytics.trackEvent("Account profile screen", "Change phone", "");
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void onChoiceSelected(int i, int j)
    {
        // Only id 4, the interval dialog, is handled; an index outside 0 to 2 changes nothing but
        // still redraws the row and sends the current interval.
        if(i == 4)
        {
            if(j == 0)
            {
                contact.setMkEmailInterval("hourly");
                Analytics.trackEvent("Account profile screen", "Change email interval", "hourly");
            } else
            if(j == 1)
            {
                contact.setMkEmailInterval("daily");
                Analytics.trackEvent("Account profile screen", "Change email interval", "daily");
            } else
            if(j == 2)
            {
                contact.setMkEmailInterval("never");
                Analytics.trackEvent("Account profile screen", "Change email interval", "never");
            }
            setupEmailIntervalRow();
            dataStore.getSyncManager().updateProfile(null, null, contact.getMkEmailInterval(), false, false, false, false);
        }
    }

    @Override
    public void onItemSelected(int i, int j)
    {
        // Id 3 is the avatar menu; the indices follow the item order built in onAvatarClicked.
        if(i == 3)
        {
            logger.debug("onListItemSelected(): " + j);
            if(j == 0)
            {
                onTakeAvatarPhoto();
            } else
            {
                if(j == 1)
                {
                    onImportAvatarPhoto();
                    return;
                }
                if(j == 2)
                {
                    onDeleteAvatar();
                    return;
                }
            }
        }
    }

}
