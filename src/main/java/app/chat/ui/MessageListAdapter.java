/*
 * Renders a mixed list of rows, each holding a contact, an organization or a member record, and
 * reports taps to RowListener. getItemViewType picks the holder from whichever field is set first
 * in that order, and each holder reads its own field back in bind. Contact rows combine the
 * conversation state given at construction, a map of presence timestamps fed by updateTypingState,
 * and the signed-in account to decide their subtitle, status text and pin mark. setRows and
 * updateTypingState both redraw everything, and setRows has to run before the list is shown
 * because getItemCount reads the rows list directly.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.AppSettings;
import app.db.tables.OrganizationTable;
import app.db.tables.TeamTable;
import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import app.logging.Logger;
import app.chat.json.PresenceInfo;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.view.VeltedorTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.BaseViewHolder> {
    protected final Logger logger = new Logger(getClass().getSimpleName());
    private Context context;
    private RowListener listener;
    /**
     * Supplies the signed-in account id, which gives the user's own row its own status rules.
     */
    private AccountSession dataManager;
    private ThumbnailLoader imageLoader;
    private List<ListRow> rows;
    private ConversationInfo sessionState;
    /**
     * Presence timestamps keyed by account id, one entry per account; a newer update replaces the
     * older entry.
     */
    private Map<String, ConversationItem> typingStates = new HashMap<>();
    private final AppSettings preferences;

    public MessageListAdapter(Activity activity, RowListener listener, AccountSession dataManager, ConversationInfo sessionState, AppSettings preferences) {
        this.context = activity;
        this.listener = listener;
        this.dataManager = dataManager;
        imageLoader = new ThumbnailLoader((VeltedorApplication) activity.getApplication());

        this.sessionState = sessionState;
        this.preferences = preferences;
    }

    private ConversationItem findTypingState(String accountId) {
        return typingStates.get(accountId);
    }

    public ListRow getRow(int position) {
        return rows.get(position);
    }

    /**
     * Puts the given text into the "time" variable of the timeTemplate string, so every status
     * goes through the same template.
     */
    private void setTimeText(VeltedorTextView view, String formattedTime) {
        HashMap<String, String> contactVariables = new HashMap<>();
        contactVariables.put("time", formattedTime);

        view.setXmlResourceWithVariables(R.string.timeTemplate, contactVariables);
    }

    /**
     * True only before setRows has run or after it was given null; an empty list does not count as
     * empty here.
     */
    public boolean isEmpty() {
        return rows == null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getRow(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1 and 2 match the codes getItemViewType returns for contact, organization and
        // member rows.
        if (viewType == 0) {
            return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false));
        } else if (viewType == 1) {
            return new OrganizationViewHolder(LayoutInflater.from(context).inflate(R.layout.organization_row, parent, false));
        } else if (viewType == 2) {
            return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_row, parent, false));
        }

        return null;
    }

    /**
     * A null or zero timestamp clears the account's entry, so its row falls back to the
     * privacy-based status; any other value replaces the entry with a new one.
     */
    public void updateTypingState(PresenceInfo presenceInfo) {
        Long typingTime = presenceInfo.getTimestamp();
        if (typingTime != null && typingTime != 0L) {
            ConversationItem state = new ConversationItem();
            state.setAccountId(presenceInfo.getAccountId());
            state.setTypingTime(typingTime);

            typingStates.put(presenceInfo.getAccountId(), state);
        } else {
            typingStates.remove(presenceInfo.getAccountId());
        }

        // Every row is redrawn, because the changed account's position is not tracked here.
        notifyDataSetChanged();
    }

    public void setRows(List<ListRow> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row with several fields set counts as a contact first, then an organization, then a
        // member.
        ListRow item = getRow(position);
        if (item.contact != null) {
            return 0;
        } else if (item.organization != null) {
            return 1;
        } else if (item.member != null) {
            return 2;
        }

        return -1;
    }

    /**
     * Filled by the caller through setters; whichever of contact, organization or member is set
     * decides the row's type and holder.
     */
    public static class ListRow {
        private AccountView contact;
        private TeamTable organization;
        private OrganizationTable member;
        private boolean expanded;
        private AccountView quotedContact;

        public AccountView getContact() {
            return contact;
        }

        public OrganizationTable getMember() {
            return member;
        }

        public TeamTable getOrganization() {
            return organization;
        }

        public void setContact(AccountView contact) {
            this.contact = contact;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setQuotedContact(AccountView quotedContact) {
            this.quotedContact = quotedContact;
        }

        public void setMember(OrganizationTable member) {
            this.member = member;
        }

        public void setOrganization(TeamTable organization) {
            this.organization = organization;
        }
    }

    public interface RowListener {
        void onRowClick(ListRow row);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ListRow row);
    }

    public class ContactViewHolder extends BaseViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private VeltedorTextView statusView;
        private VeltedorTextView subtitleView;
        private View pinIndicator;
        private View rootView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameView = (TextView) itemView.findViewById(R.id.name);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.contactAvatar);
            statusView = (VeltedorTextView) itemView.findViewById(R.id.status);
            pinIndicator = itemView.findViewById(R.id.pinIndicator);
            subtitleView = (VeltedorTextView) itemView.findViewById(R.id.subtitle);
        }

        /**
         * Only the row is passed on; the clicked view is not used.
         */
        private void handleRowClick(ListRow listRow, View view) {
            listener.onRowClick(listRow);
        }

        /**
         * Picks the status in a fixed order: the signed-in user's own row first, then a stored
         * presence entry, then the contact's privacy flag. Every branch makes the view visible
         * again, since a recycled holder may carry state from another row.
         */
        private void bindStatus(AccountView contactView) {
            ConversationItem typingState = findTypingState(contactView.getAccountId());
            // The user's own row shows the seen text when full privacy is on and the pending text
            // otherwise.
            if (contactView.getAccountId().equals(dataManager.getAccountId())) {
                statusView.setVisibility(View.VISIBLE);

                if (contactView.isFullPrivacy()) {
                    setTimeText(statusView, context.getString(R.string.statusSeen));
                } else {
                    setTimeText(statusView, context.getString(R.string.statusPending));
                }
            } else if (typingState != null) {
                statusView.setVisibility(View.VISIBLE);

                // Presence times are compared in seconds. Example: a stored time of 1000 and a
                // current time of 1400 give an age of 400, above the 300-second limit, so the
                // relative time is shown; an age of 200 would show the pending text.
                long statusAge = (System.currentTimeMillis()/1000L) - typingState.getTypingTime();
                if (statusAge > 5 * 60) {
                    setTimeText(statusView, ConversationUtils.formatRelativeTime(context, typingState.getTypingTime()));
                } else {
                    setTimeText(statusView, context.getString(R.string.statusPending));
                }
            } else if (!contactView.isFullPrivacy()) {
                // Without presence data, contacts without full privacy show the seen text.
                statusView.setVisibility(View.VISIBLE);
                setTimeText(statusView, context.getString(R.string.statusSeen));
            } else {
                // This last case sets plain text rather than going through the time template.
                statusView.setText(context.getString(R.string.statusUnknown));
                statusView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bind(ListRow row) {
            final ListRow listRow = row;
            final AccountView contactView = row.contact;

            // The name comes from getName(true) with any leading tag of the app's syntax removed.
            String preview = ConversationUtils.stripLeadingSyntaxTag(contactView.getName(true), VeltedorApplication.graph.syntax());
            nameView.setText(preview);

            // With no conversation state the subtitle is hidden. A contact whose id is in the
            // blocked set, or for whom isOrgAdminOf matches the draft text, gets the mentioned
            // hint, which wins over the reply hint.
            if (sessionState != null && (sessionState.containsBlockedId(contactView.getAccountId()) || contactView.isOrgAdminOf(sessionState.getDraftText()))) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(R.string.mentionedHint);
            } else if (sessionState != null && sessionState.isArchived() && !sessionState.getDraftText().equals(contactView.getOrganizationId())) {
                // The reply hint needs an archived conversation whose draft text differs from the
                // contact's organization id.
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(R.string.replyHint);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            // A muted conversation shows the contact's own status message instead of the computed
            // status.
            if (sessionState != null && sessionState.isMuted()) {
                statusView.setText(contactView.getStatusMessage());
                statusView.setVisibility(View.VISIBLE);
            } else {
                bindStatus(contactView);
            }

            // The pin mark follows the same full-privacy flag the status uses.
            if (contactView.isFullPrivacy()) {
                pinIndicator.setVisibility(View.VISIBLE);
            } else {
                pinIndicator.setVisibility(View.GONE);
            }

            imageLoader.loadFromJson(avatarView, contactView.getDisplayName(), contactView.getAvatarUrls(), contactView.getAccountId());
            // Listeners are set on every bind since holders are recycled across rows.
            rootView.setOnClickListener(v -> handleRowClick(listRow, v));
        }
    }

    public class MemberViewHolder extends BaseViewHolder {
        private VeltedorTextView titleView;
        private View rootView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (VeltedorTextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void bind(ListRow row) {
            HashMap<String, String> contactVariables = new HashMap<>();
            // The member's organization name fills the organization_name variable of the template.
            contactVariables.put("organization_name", row.getMember().organizationName);
            titleView.setXmlResourceWithVariables(R.string.organizationNameTemplate, contactVariables);
            // Member rows take no taps.
            rootView.setOnClickListener(null);
        }
    }

    public class OrganizationViewHolder extends BaseViewHolder {
        private TextView titleView;
        private View rootView;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void bind(ListRow row) {
            // Organization rows show the team name and pass the whole row to RowListener when
            // tapped.
            titleView.setText(row.organization.teamName);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(row);
                }
            });
        }
    }
}
