/*
 * Backs a RecyclerView of contacts and teams that can be picked as members, with typed-text
 * filtering. reloadMembers builds visibleMembers from the non-hidden entries of sourceMembers.
 * setQuery may then put a synthetic entry for a typed valid email at the top, and stores the
 * indices of matching rows in filteredIndices. getItemCount and getMemberAt route every adapter
 * position through filteredIndices when it is set. The Filter path does the same matching on query
 * plus the constraint. The caller's selectedMembers list is read during binding to show which rows
 * are marked, and the listener hears about row clicks and newly typed queries.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ContactCandidate;
import io.veltedor.android.view.VeltedorTextView;

import app.db.tables.TeamTable;
import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import reporting.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddMembersAdapter extends RecyclerView.Adapter<AddMembersAdapter.AddMemberViewHolder> implements Filterable {

  /**
   * A row that carries either a team or a contact. A disabled row is shown dimmed, checked and
   * unclickable. A hidden row is left out of visibleMembers by reloadMembers.
   */
  public static class AddMemberItem {
    private AccountView contact;
    private TeamTable team;
    private boolean disabled;
    private boolean hidden;

    /**
     * Contacts compare by email when both are ContactCandidate, otherwise by account id. Teams
     * compare by teamId. Any other pairing falls back to identity. selectedMembers.contains
     * depends on this.
     */
    @Override
    public boolean equals(Object other) {
      if (other instanceof AddMemberItem) {
        AddMemberItem otherItem = (AddMemberItem) other;
        if (contact != null && otherItem.contact != null) {
          if (contact instanceof ContactCandidate && otherItem.contact instanceof ContactCandidate) {
            return contact.getDisplayEmail().equalsIgnoreCase(otherItem.contact.getEmail());
          } else {
            return contact.getAccountId().equals(otherItem.contact.getAccountId());
          }
        } else if (team != null && otherItem.team != null) {
          return team.teamId.equals(otherItem.team.teamId);
        }
      }
      return super.equals(other);
    }

    /**
     * Team takes precedence over contact here. An item holding neither prints as "AddMemberItem
     * []".
     */
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("AddMemberItem ");
      builder.append("[");
      if (team != null) {
        builder.append("Team \"").append(team.teamName).append("\"");
      } else if (contact != null) {
        builder.append("Contact \"").append(contact.getDisplayName()).append("\"");
      }
      builder.append("]");
      return builder.toString();
    }
    public AccountView getContact() {
      return contact;
    }
    public TeamTable getTeam() {
      return team;
    }
    public boolean isDisabled() {
      return disabled;
    }
    public void setDisabled(boolean disabled) {
      this.disabled = disabled;
    }
    public void setContact(AccountView newContact) {
      contact = newContact;
    }
    public void setHidden(boolean h) {
      hidden = h;
    }
    public void setTeam(TeamTable newTeam) {
      team = newTeam;
    }
  }

  /**
   * onMembersSelected gets the current query and the account ids of matching non-phone contacts.
   * onMemberClicked fires for taps on enabled rows.
   */
  public interface AddMemberListener {

    void onMembersSelected(String query, List<String> participants);

    void onMemberClicked(AddMemberItem m);
  }

  public class AddMemberViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private TextView nameView;
    private VeltedorTextView subtitleView;
    private View selectedMarker;
    private SimpleDraweeView avatarView;
    private View membersBadge;
    private View teamMarker;

    public AddMemberViewHolder(View itemView) {
      super(itemView);

      this.itemView = itemView;
      nameView = (TextView)itemView.findViewById(R.id.name);
      subtitleView = (VeltedorTextView)itemView.findViewById(R.id.subtitle);
      selectedMarker = itemView.findViewById(R.id.selected_marker);
      avatarView = (SimpleDraweeView)itemView.findViewById(R.id.avatar);
      membersBadge = itemView.findViewById(R.id.members_badge);
      teamMarker = itemView.findViewById(R.id.team_marker);
    }

    /**
     * The team branch is checked before the contact branch, so an item holding both is drawn as a
     * team. Visibility of the badge, avatar and team marker is set in both branches because
     * holders are recycled.
     */
    private void bind(final AddMemberItem item) {
      if (item.team != null) {
        TeamTable team = item.team;
        nameView.setText(team.teamName);
        JSONArray members = null;
        try {
          members = new JSONArray(team.members);
        } catch (JSONException e1) {
          // an unparsable member list counts as no members
        }

        HashMap<String, String> vars = new HashMap<String, String>();
        // Parsing team.members as a JSON array gives the count. For example, a two-element array
        // yields "2", and a parse failure leaves members null, which yields "0".
        vars.put("members_count", String.valueOf(members != null ? members.length() : 0));
        subtitleView.setXmlResourceWithVariables(R.string.team_members_count, vars);
        teamMarker.setVisibility(View.GONE);
        membersBadge.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.GONE);
      } else if (item.contact != null) {
        AccountView contact = item.contact;
        nameView.setText(
                ConversationUtils.stripLeadingSyntaxTag(
                        contact.getDisplayName(), VeltedorApplication.graph.syntax()));
        subtitleView.setText(contact.getBestEmail());

        // The display name and account id are passed along with the avatar URLs, alongside the
        // view to fill.
        avatarLoader.loadFromJson(avatarView, contact.getDisplayName(), contact.getAvatarUrls(), contact.getAccountId());

        if (!TextUtils.isEmpty(contact.getOrganizationId())) {
          teamMarker.setVisibility(View.VISIBLE);
        } else {
          teamMarker.setVisibility(View.GONE);
        }

        membersBadge.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
      }
      // A row shows the checked marker if it is disabled or present in selectedMembers. The
      // contains check uses AddMemberItem.equals, so a different instance for the same email,
      // account or team also counts.
      boolean alreadyMember = (item.disabled || selectedMembers.contains(item));
      if (item.disabled) {
        nameView.setAlpha(0.5f);
        subtitleView.setAlpha(0.5f);
        // Clearing the listener matters because a recycled holder may still hold the click handler
        // of an earlier enabled row.
        itemView.setOnClickListener(null);
      } else {
        nameView.setAlpha(1.0f);
        subtitleView.setAlpha(1.0f);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onMemberClicked(item);
          }
        });
      }
      selectedMarker.setVisibility(alreadyMember ? View.VISIBLE : View.GONE);

    }
  }

  /**
   * Non-hidden sourceMembers in source order, possibly preceded by queryItem at index 0.
   */
  private List<AddMembersAdapter.AddMemberItem> visibleMembers;
  private List<AddMemberItem> sourceMembers;
  private List<AddMemberItem> selectedMembers;
  /**
   * The synthetic contact built from a query that is a valid email. It is tracked so the next
   * setQuery can remove exactly this instance.
   */
  private AddMemberItem queryItem;
  private String query = "";
  private AddMemberListener listener;
  private Context context;
  /**
   * Indices into visibleMembers of the rows to show, in order. Null means every visible row is
   * shown.
   */
  protected int[] filteredIndices;

  private ThumbnailLoader avatarLoader;
  /**
   * The last non-empty query sent to onMembersSelected, so the same query is not reported twice in
   * a row.
   */
  private String lastPublishedQuery;
  /**
   * Limits the null-email report in matchesQuery to once per adapter instance.
   */
  private boolean nullEmailReported = false;

  private ErrorReporter crashReporter;

  /**
   * The member and selection lists are kept by reference, so later changes by the caller show up
   * on the next reloadMembers or bind. Calling reloadMembers here means visibleMembers is non-null
   * once construction finishes.
   */
  public AddMembersAdapter(AddMemberListener listener, Context context, List<AddMemberItem> members, List<AddMemberItem> selectedMembers, ErrorReporter reporter) {
    this.listener = listener;
    this.context = context;
    this.sourceMembers = members;
    this.selectedMembers = selectedMembers;
    crashReporter = reporter;

    avatarLoader = new ThumbnailLoader((VeltedorApplication)context.getApplicationContext());
    reloadMembers();
  }

  /**
   * tmp is sized for the case where every row matches, then trimmed to the real match count with
   * arraycopy. The listener is only told when the stored query (not query plus constraint) is
   * non-empty and differs from the last one sent. Calling setQuery("an") twice therefore reports
   * once.
   */
  private int[] matchingIndices(String constraint) {
    List<String> ids = new ArrayList<String>();
    int[] tmp = new int[visibleMembers.size()];
    int matches = 0;
    for (int i = 0, tmpLen = tmp.length; i < tmpLen; i++) {
      AddMemberItem contact = visibleMembers.get(i);
      if (matchesQuery(contact, query + constraint)) {
        tmp[matches++] = i;
        // Contacts whose account status equals this literal string match and are shown, but their
        // ids are not passed to onMembersSelected.
        if (contact.contact != null && !contact.contact.getMkAccountStatus().equals("io.veltedor.android.dao.PhoneContact")) {
          ids.add(contact.contact.getAccountId());
        }
      }
    }
    int[] matchingIndices = new int[matches];
    System.arraycopy(tmp, 0, matchingIndices, 0, matches);

    if (!TextUtils.isEmpty(query) && !query.equals(lastPublishedQuery)) {
      listener.onMembersSelected(query, ids);
      lastPublishedQuery = query;
    }

    return matchingIndices;
  }

  /**
   * Position is a display position. With filtering active it is first mapped through
   * filteredIndices to an index in visibleMembers.
   */
  private AddMemberItem getMemberAt(int position) {
    if (filteredIndices != null) {
      return visibleMembers.get(filteredIndices[position]);
    }
    return visibleMembers.get(position);
  }

  private boolean matchesQuery(AddMemberItem member, String query) {
    String identifier = "";
    String otherIdentifier = "";
    if (member.contact != null) {
      identifier = member.contact.getDisplayName();
      otherIdentifier = member.contact.getBestEmail();
    } else if (member.team != null) {
      identifier = member.team.teamName;
    }
    if (identifier == null) {
      identifier = "";
    }
    if (otherIdentifier == null) {
      otherIdentifier = "";
      if (!nullEmailReported) {
        crashReporter.report(
                new IllegalStateException(
                        "null email in add members... contact null? " + (member.contact == null)
                                + " phone contact? " + (member.contact instanceof ContactCandidate)
                                + " dbcontact null? " + (member.contact != null && member.contact.getContact() == null)
                                + " email null? " + (member.contact != null && member.contact.getEmail() == null)
                                + " veltedor id null? " + (member.contact != null && member.contact.getVeltedorId() == null)
                                + " connected email null? " + (member.contact != null && member.contact.getConnectedEmail() == null)
                                + " display email null? " + (member.contact != null && member.contact.getDisplayEmail() == null)
                                + " account status? " + (member.contact != null ? member.contact.getMkAccountStatus() : "")));
        nullEmailReported = true;
      }
    }
    identifier = identifier.toLowerCase();
    otherIdentifier = otherIdentifier.toLowerCase();
    query = query.toLowerCase();

    // a prefix of either field always matches
    if (identifier.startsWith(query) || otherIdentifier.startsWith(query)) {
      return true;
    }

    // find matches for words
    final String[] delimiters = {" ", ".", ",", ":", ";", "/", "-"};
    for (String delim : delimiters) {
      if (otherIdentifier.contains(delim + query)) {
        return true;
      }
      if (identifier.contains(delim + query)) {
        return true;
      }
    }
    return false;
  }

  private void setFilteredIndices(int[] filteredIndices) {
    this.filteredIndices = filteredIndices;
  }

  /**
   * True only while no member list has been built yet.
   */
  public boolean isMembersUnset() {
    return visibleMembers == null;
  }

  /**
   * Rebuilds from scratch, so the old synthetic query row is dropped, and items hidden or unhidden
   * since the last call are picked up. Reapplying the current query keeps filteredIndices pointing
   * into the new list.
   */
  public void reloadMembers() {
    visibleMembers = new ArrayList<AddMemberItem>();
    for (AddMemberItem member : sourceMembers) {
      if (!member.hidden) {
        visibleMembers.add(member);
      }
    }
    setQuery(query);
  }

  @Override
  public void onBindViewHolder(AddMembersAdapter.AddMemberViewHolder holder, int position) {
    holder.bind(getMemberAt(position));
  }

  @Override
  public AddMembersAdapter.AddMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AddMembersAdapter.AddMemberViewHolder(LayoutInflater.from(context).inflate(R.layout.add_member_item, parent, false));
  }

  /**
   * The old synthetic row is removed only if it is still at index 0 by identity, so a real member
   * in that slot is never removed. An empty query turns filtering off. A valid email adds a
   * pickable ContactCandidate at the top, which then goes through the same matching as every other
   * row.
   */
  public void setQuery(String q) {
    query = q;
    if (!isMembersUnset()) {
      if (queryItem != null) {
        if (!visibleMembers.isEmpty() && visibleMembers.get(0) == queryItem) {
          visibleMembers.remove(0);
        }
        queryItem = null;
      }
      if (TextUtils.isEmpty(q)) {
        setFilteredIndices(null);
      } else {
        if (ConversationUtils.isValidEmail(q)) {
          queryItem = new AddMemberItem();
          queryItem.contact = new ContactCandidate(null, q);
          visibleMembers.add(0, queryItem);
        }
        setFilteredIndices(matchingIndices(""));
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Returns a new Filter on each call. Android runs performFiltering on a worker thread and
   * publishResults on the UI thread, so matchingIndices, including its listener callback, runs off
   * the main thread here.
   */
  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // When both the stored query and the constraint are empty, values is null, which makes
        // publishResults show the full list.
        if (!TextUtils.isEmpty(query) || !TextUtils.isEmpty(constraint.toString())) {
          int[] indices = matchingIndices(constraint.toString());
          results.count = indices.length;
          results.values = indices;
        } else {
          results.count = 0;
          results.values = null;
        }
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        setFilteredIndices((int[])results.values);
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public int getItemCount() {
    return filteredIndices != null ? filteredIndices.length : visibleMembers.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so it refers to a different item after the filter changes.
    return position;
  }
}
