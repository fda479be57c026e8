/*
 * Shows a contact's profile screen. onCreate looks up the contact by the id in the arguments,
 * starts presence updates and a sync, and finishes the activity when no contact is found.
 * onCreateView fills the name, address, email, phone and organization rows from that contact,
 * hides each row whose value is empty, and tints the header and status bar with a color derived
 * from the account id. Presence events reach showLastSeen, which builds a time text and passes it
 * to setLastSeenText. Account-list reloads refresh the organization row through the
 * statusContainer and statusText fields captured in onCreateView.
 */
package app.conversation;

import io.veltedor.android.R;

import android.animation.ArgbEvaluator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.json.PresenceInfo;
import app.db.tables.OrganizationTable;
import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import app.text.TextFormatter;
import app.ui.decor.AvatarColors;

import com.facebook.drawee.view.SimpleDraweeView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.AutoDispose;

import io.veltedor.android.dao.AccountView;
import io.veltedor.android.view.VeltedorTextView;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactProfileFragment extends BaseFragment {
    /**
     * Organization row and its name label. They stay null until onCreateView runs, and
     * onAccountListsReload skips its update while they are null.
     */
    private View statusContainer;
    private TextView statusText;
    /**
     * Set in onCreate from the label cache; null means the lookup failed and the activity is being
     * finished.
     */
    private AccountView contact;
    /**
     * Assigned in onCreateView and written by setLastSeenText, including for presence events that
     * arrive after the view is built.
     */
    private VeltedorTextView timeView;

    public ContactProfileFragment() {
    }

    /**
     * Puts the text on the clipboard as plain text and confirms with a short toast, filling the
     * copied_to_clipboard string's "text" variable with the same value. The long-press handlers on
     * the address, email and phone rows all use it.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("contact value", text);
        clipboard.setPrimaryClip(clip);

        HashMap<String, String> vars = new HashMap<String, String>();
        vars.put("text", text);
        Toast.makeText(getActivity(), TextFormatter.formatResource(getActivity(), R.string.copied_to_clipboard, vars), Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a presence timestamp, in seconds since the epoch, into the last-seen text. A null
     * timestamp leaves timeText null, and setLastSeenText then shows the unknown string.
     */
    private void showLastSeen(PresenceInfo presence) {
        String timeText = null;
        Long lastActive = presence.getTimestamp();

        if (lastActive != null) {
            // Current time in seconds minus the timestamp. A timestamp 600 seconds old gives 600,
            // which is above 300 and shows a relative time; one 120 seconds old shows the recently
            // string.
            long deltaSeconds = (System.currentTimeMillis() / 1000L) - lastActive;

            // more than 5 minutes?
            if (deltaSeconds > 300) {
                // show exact last active time
                timeText = ConversationUtils.formatRelativeTime(app, lastActive);
            } else {
                timeText = getString(R.string.last_seen_recently);
            }
        }

        setLastSeenText(timeText);
    }

    /**
     * Fills the "time" variable of the last_seen string. Null or empty input falls back to
     * last_seen_unknown, so the row always gets some text.
     */
    private void setLastSeenText(String timeText) {
        Map<String, String> vars = new HashMap<String, String>();

        if (!TextUtils.isEmpty(timeText)) {
            vars.put("time", timeText);
        } else {
            vars.put("time", getString(R.string.last_seen_unknown));
        }

        timeView.setXmlResourceWithVariables(R.string.last_seen, vars);
    }

    /**
     * Updates the organization row when the reloaded id equals the contact's organization id. It
     * returns early when the fragment is not attached, and makes no change before onCreateView has
     * set the row fields. A missing organization hides the row.
     */
    @Override
    public void onAccountListsReload(String contactId) {
        super.onAccountListsReload(contactId);

        if (!isAdded()) {
            return;
        }

        if (contact != null && contactId.equals(contact.getOrganizationId())) {
            if (statusContainer != null && statusText != null) {
                OrganizationTable organization = null;

                if (!TextUtils.isEmpty(contact.getOrganizationId())) {
                    organization = dataStore.getEventStore().findOrganization(contact.getOrganizationId());
                }

                if (organization != null) {
                    statusText.setText(organization.organizationName);
                    statusContainer.setVisibility(View.VISIBLE);
                } else {
                    statusContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String contactId = getArguments().getString("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID");
            if (contactId != null && app != null) {
                contact = dataStore.getLabelCache().getContact(contactId);

                if (contact != null) {
                    if (!contact.isAutogenAddress()) {
                        // listen to presence updates
                        ContactProfileFragment _this = this;
                        java.util.Set<String> personalContacts = Collections.singleton(contact.getAccountId());
                        dataStore.getPollService().observeAccounts(personalContacts)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(presence -> _this.showLastSeen(presence));

                        // refresh presence
                        List<String> contacts = Collections.singletonList(contact.getAccountId());
                        dataStore.getPollService().requestContactSync(contacts);
                    }

                    if (!TextUtils.isEmpty(contact.getOrganizationId())) {
                        dataStore.getSyncManager().syncOrganization(contact.getOrganizationId());
                    }
                }
            }
        }

        // A missing argument bundle, a missing id, a null app and an unknown id all end here;
        // onCreateView then inflates the layout but leaves it unfilled.
        if (contact == null) {
            logger.debug("contact not found, stop activity");
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_contact_profile, container, false);

        // The activity is already finishing, so only the bare layout is returned and none of the
        // fields are set.
        if (contact == null) {
            return rootView;
        }

        SimpleDraweeView avatarView = (SimpleDraweeView)rootView.findViewById(R.id.avatar);
        TextView nameText = (TextView)rootView.findViewById(R.id.name);

        timeView = (VeltedorTextView)rootView.findViewById(R.id.last_seen);

        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            nameText.setText(contact.getDisplayName());
        }

        TextView fullNameText = (TextView)rootView.findViewById(R.id.full_name);

        if (!TextUtils.isEmpty(contact.getStatusEmoji())) {
            // The full-name row appears only when the contact has a status emoji; it shows the
            // name followed by the emoji.
            fullNameText.setText(contact.getName(true));
        } else {
            fullNameText.setVisibility(View.GONE);
        }

        // account address
        final View emailView = ConversationUtils.findView(rootView, R.id.handle_container);
        String email = contact.getVeltedorId();
        if (!contact.isAutogenAddress() && !TextUtils.isEmpty(email)) {
            TextView emailText = ConversationUtils.findView(rootView, R.id.handle);
            if (!ConversationUtils.isValidEmail(email)) {
                email += "@messenger.example";
            }
            emailText.setText(email);

            // Final copy, so both listeners capture the completed value, including any suffix. A
            // tap opens an email composer addressed to it, and a long press copies it.
            final String contactEmail = email;
            emailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", contactEmail, null)
                    );
                    startActivity(intent);
                }
            });

            emailView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(contactEmail);
                    return true;
                }
            });
        } else {
            emailView.setVisibility(View.GONE);
        }

        // flag
        View flagContainer = ConversationUtils.findView(rootView, R.id.external_label);
        if (contact.isAutogenAddress()) {
            flagContainer.setVisibility(View.VISIBLE);
        } else {
            flagContainer.setVisibility(View.GONE);
        }

        // email address
        final View detailsView = ConversationUtils.findView(rootView, R.id.email_container);
        TextView detailsText = ConversationUtils.findView(rootView, R.id.email);

        // Separate email field. An empty value hides the row; otherwise a tap composes mail to it
        // and a long press copies it.
        String details = contact.getEmail();
        if (!TextUtils.isEmpty(details)) {
            detailsText.setText(details);
            detailsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", details, null)
                    );
                    startActivity(intent);
                }
            });

            detailsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(details);
                    return true;
                }
            });
        } else {
            detailsView.setVisibility(View.GONE);
        }

        // phone number
        View phoneContainer = rootView.findViewById(R.id.phone_container);
        if (!TextUtils.isEmpty(contact.getPhone())) {
            TextView phoneText = (TextView)phoneContainer.findViewById(R.id.phone);
            phoneText.setText(contact.getPhone());

            phoneContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onClickPhone()");
                    // Uri.encode escapes characters such as spaces or '+' so the tel: URI parses.
                    // The number is read from the contact at click time.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(contact.getPhone())));
                    startActivity(intent);
                }
            });

            phoneContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(contact.getPhone());
                    return true;
                }
            });
        } else {
            phoneContainer.setVisibility(View.GONE);
        }

        // Filled once here from the event store, and again by onAccountListsReload after an
        // organization sync.
        statusContainer = rootView.findViewById(R.id.organization_container);
        statusText = (TextView)statusContainer.findViewById(R.id.organization_name);
        OrganizationTable organization = null;

        if (!TextUtils.isEmpty(contact.getOrganizationId())) {
            organization = dataStore.getEventStore().findOrganization(contact.getOrganizationId());
        }
        if (organization != null) {
            statusText.setText(organization.organizationName);
            statusContainer.setVisibility(View.VISIBLE);
        } else {
            statusContainer.setVisibility(View.GONE);
        }

        View headerView = ConversationUtils.findView(rootView, R.id.header);
        // colorFor gives a color from the account id. OR-ing with 0xFF000000 sets the alpha byte,
        // so the header is fully opaque whatever alpha colorFor returns.
        int headerColor = AvatarColors.colorFor(contact.getAccountId());
        headerView.setBackgroundColor(headerColor | 0xFF000000);

        ArgbEvaluator evaluator = new ArgbEvaluator();
        // Interpolates halfway between transparent black and the header color, giving a darker
        // shade. Its alpha is forced opaque when it is applied below.
        int statusBarColor = (Integer)evaluator.evaluate(0.5f, 0, headerColor);

        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor | 0xFF000000);

        // Loads the avatar with a corner radius of 94 dp converted to pixels.
        new ThumbnailLoader(app)
            .setCornerRadius(ConversationUtils.dpToPx(getActivity(), 94))
            .loadFromJson(avatarView, contact.getName(), contact.getAvatarUrls(), contact.getAccountId());

        if (!contact.isAutogenAddress()) {
            setLastSeenText(null);
        }
        return rootView;
    }
}
