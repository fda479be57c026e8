/*
 * Shows a strip of at most nine member chips. Active members come first, then invitees, and when
 * the total exceeds nine the last slot becomes a "more" chip with the hidden count. activeMembers
 * starts empty and is filled only by refreshActiveMembers, which keeps disabled entries from
 * members, puts the current user first and drops contacts listed in a team's member array.
 * getItemViewType and onBindViewHolder repeat the same slot arithmetic, so each position gets the
 * holder class its bind step casts to. Only invitee chips are clickable, and a tap forwards the
 * item to the shared AddMemberListener.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.files.ConversationUtils;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.view.VeltedorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MemberAvatarAdapter extends RecyclerView.Adapter<MemberAvatarAdapter.BaseAvatarHolder> {

  /**
   * bindMember shows the team icon and name for teams and hides the icon for contacts. The current
   * user's own chip is formatted with the own_name resource using getName(false), not the display
   * name.
   */
  public abstract class BaseAvatarHolder extends RecyclerView.ViewHolder {

    protected View itemView;
    protected VeltedorTextView nameView;
    protected View badgeView;
    protected ImageView iconView;

    public BaseAvatarHolder(View itemView) {
      super(itemView);

      this.itemView = itemView;
      nameView = (VeltedorTextView)ConversationUtils.findView(itemView, R.id.name);
      badgeView = ConversationUtils.findView(itemView, R.id.badge);
      iconView = (ImageView)ConversationUtils.findView(itemView, R.id.icon);
    }

    protected void bindMember(final AddMembersAdapter.AddMemberItem item) {
      if (item.getTeam() != null) {
        iconView.setVisibility(View.VISIBLE);
        nameView.setText(item.getTeam().teamName);
      } else if (item.getContact() != null) {
        iconView.setVisibility(View.GONE);
        if (item.getContact().getAccountId().equals(currentUser.getAccountId())) {
          HashMap<String, String> vars = new HashMap<String, String>();
          vars.put("name", item.getContact().getName(false));
          nameView.setXmlResourceWithVariables(R.string.own_name, vars);
        } else {
          nameView.setText(item.getContact().getDisplayName());
        }
      }
    }
  }

  /**
   * A chip for an active member. The click listener is cleared and clickable set to false because
   * a recycled view may have been a clickable invitee chip.
   */
  public class AvatarHolder extends BaseAvatarHolder {

    public AvatarHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindMember(AddMembersAdapter.AddMemberItem item) {
      super.bindMember(item);
      badgeView.setVisibility(View.GONE);
      nameView.setTextColor(context.getResources().getColor(android.R.color.white));
      itemView.setBackgroundResource(R.drawable.member_background);
      iconView.setImageResource(R.drawable.member_icon);
      itemView.setOnClickListener(null);
      itemView.setClickable(false);
    }
  }

  /**
   * The last chip when there are too many to show. It displays how many items did not fit.
   */
  public class OverflowAvatarHolder extends BaseAvatarHolder {
    public OverflowAvatarHolder(View itemView) {
      super(itemView);
    }

    private void bindOverflow(int count) {
      HashMap<String, String> vars = new HashMap<String, String>();
      vars.put("count", String.valueOf(count));
      nameView.setXmlResourceWithVariables(R.string.more_members, vars);
      nameView.setTextColor(context.getResources().getColor(android.R.color.white));
      badgeView.setVisibility(View.GONE);
      itemView.setBackgroundResource(R.drawable.member_background);
      itemView.setOnClickListener(null);
      itemView.setClickable(false);
    }

  }
  /**
   * A chip for an invitee, styled differently, with the badge shown and taps forwarded to
   * listener.onMemberClicked.
   */
  public class ClickableAvatarHolder extends BaseAvatarHolder {
    public ClickableAvatarHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindMember(final AddMembersAdapter.AddMemberItem item) {
      super.bindMember(item);
      nameView.setTextColor(context.getResources().getColor(R.color.invitee_text));
      itemView.setBackgroundResource(R.drawable.invitee_background);
      iconView.setImageResource(R.drawable.invitee_icon);
      badgeView.setVisibility(View.VISIBLE);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onMemberClicked(item);
        }
      });
      itemView.setClickable(true);
    }
  }

  /**
   * The total slot count, including the overflow chip when one is shown.
   */
  private final int maxVisible = 9;

  private List<AddMembersAdapter.AddMemberItem> members;
  private List<AddMembersAdapter.AddMemberItem> invitees;
  /**
   * Starts empty so that getItemCount is zero until refreshActiveMembers runs.
   */
  private List<AddMembersAdapter.AddMemberItem> activeMembers = new ArrayList<AddMembersAdapter.AddMemberItem>();
  private AccountSession currentUser;

  private Context context;
  private AddMembersAdapter.AddMemberListener listener;

  public MemberAvatarAdapter(AddMembersAdapter.AddMemberListener listener, Context context, List<AddMembersAdapter.AddMemberItem> members, List<AddMembersAdapter.AddMemberItem> invitees, AccountSession currentUser) {
    this.context = context;
    this.currentUser = currentUser;
    this.listener = listener;
    this.members = members;
    this.invitees = invitees;
  }

  /**
   * Only disabled items become active, since enabled entries are skipped. The current user is
   * inserted at index 0. Other contacts are kept only if their account id is not in any team's
   * member array, teams are always kept, and items with neither are dropped.
   */
  public void refreshActiveMembers() {
    activeMembers = new ArrayList<AddMembersAdapter.AddMemberItem>();
    for (AddMembersAdapter.AddMemberItem item : members) {
      if (!item.isDisabled()) {
        continue;
      }
      if (item.getContact() != null) {
        if (item.getContact().getAccountId().equals(currentUser.getAccountId())) {
          activeMembers.add(0, item);
        } else {
          if (!hasEmailInList(members, item.getContact().getAccountId())) {
            activeMembers.add(item);
          }
        }
      } else if (item.getTeam() != null) {
        activeMembers.add(item);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Scans only team items, parsing each team's members as a JSON array and comparing entries by
   * exact string equality. A team whose list does not parse is skipped rather than failing the
   * scan.
   */
  private boolean hasEmailInList(List<AddMembersAdapter.AddMemberItem> items, String email) {
    for (AddMembersAdapter.AddMemberItem item : items) {
      if (item.getTeam() == null) continue;
      try {
        JSONArray members = new JSONArray(item.getTeam().members);
        for (int i = 0; i < members.length(); i++) {
          if (members.getString(i).equals(email)) {
            return true;
          }
        }
      } catch (JSONException e) {
          // a team with an unparsable member list is skipped
      }
    }
    return false;
  }

  @Override
  public void onBindViewHolder(MemberAvatarAdapter.BaseAvatarHolder holder, int position) {
    // Example with 10 active members and 2 invitees: the total of 12 is over 9, so availableSpace
    // = max(0, 9-1-2) = 6. Positions 0–5 are members, 6–7 are invitees, and position 8 is the
    // overflow chip. Example with 3 members and 2 invitees: availableSpace = 7, and positions 0–2
    // are members while 3–4 are invitees.
    int availableSpace = maxVisible - invitees.size();
    if (activeMembers.size() + invitees.size() > maxVisible) {
      availableSpace = Math.max(0, maxVisible - 1 - invitees.size());
      if (position == maxVisible - 1) {
        ((OverflowAvatarHolder)holder).bindOverflow(activeMembers.size() + invitees.size() - maxVisible + 1);
        return;
      }
    }

    // Members take at most the space left after reserving room for invitees and the overflow slot.
    // Invitees fill whatever positions follow.
    int availableMembersSpace = (availableSpace > activeMembers.size() ? activeMembers.size() : availableSpace);
    if (position < availableMembersSpace) {
      holder.bindMember(activeMembers.get(position));
    } else {
      holder.bindMember(invitees.get(position - availableMembersSpace));
    }
  }

  @Override
  public MemberAvatarAdapter.BaseAvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Types 1, 2 and 3 match the values returned by getItemViewType for member, invitee and
    // overflow slots. All three use the same layout.
    switch (viewType) {
      case 1:
        return new AvatarHolder(LayoutInflater.from(context).inflate(R.layout.member_avatar_item, parent, false));
      case 2:
        return new ClickableAvatarHolder(LayoutInflater.from(context).inflate(R.layout.member_avatar_item, parent, false));

      case 3:
        return new OverflowAvatarHolder(LayoutInflater.from(context).inflate(R.layout.member_avatar_item, parent, false));
    }
    return null;
  }

  @Override
  public int getItemCount() {
    // Null lists count as empty here. The result is capped at maxVisible, so at most nine
    // positions are ever bound.
    int count = 0;
    if (invitees != null) {
      count += invitees.size();
    }
    if (activeMembers != null) {
      count += activeMembers.size();
    }
    if (count > maxVisible) {
      return maxVisible;
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    // This has to stay in step with onBindViewHolder. Position maxVisible-1 returns 3 exactly when
    // the bind step casts to OverflowAvatarHolder.
    int availableSpace = maxVisible - invitees.size();
    if (activeMembers.size() + invitees.size() > maxVisible) {
      availableSpace = Math.max(0, maxVisible - 1 - invitees.size());
      if (position == maxVisible - 1) {
        return 3;
      }
    }
    int availableMembersSpace = (availableSpace > activeMembers.size() ? activeMembers.size() : availableSpace);
    if (position < availableMembersSpace) {
      return 1;
    }
    return 2;
  }
}
