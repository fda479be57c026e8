/*
 * Shows the members of one conversation in a list, with a member count, an add button and an
 * actions dialog for each member. setConversation must be called before the view is built, because
 * onCreateView, onResume and the actions all read conv. loadMembers takes the member vector from
 * the conversations manager, fills the adapter and the count, and attaches the adapter if the list
 * has none yet; onUpdated repeats this when told of changes, and onLastSeen passes presence data
 * on to the adapter. The actions dialog calls back into the listener methods, which confirm where
 * needed and then send requests to the service with the conversation id and the member's email.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.activity.AddMemberActivity;
import io.veltedor.android.activity.ContactProfileActivity;
import io.veltedor.android.adapter.MembersListAdapter;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.dao.Presence;
import io.veltedor.android.dialog.ConfirmationDialog;
import io.veltedor.android.dialog.VeltedorAlertDialog;
import io.veltedor.android.dialog.MemberActionsDialog;
import io.veltedor.android.storage.PS;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Fragment with list of all conversation members
 */
public class MembersListFragment extends BaseFragment implements MemberActionsDialog.MembersActionsListener {
    
    /**
     * Conversation whose members are shown; null until setConversation is called, and most methods
     * dereference it without a check.
     */
    private ConversationDao conv;
    private MembersListAdapter adapter;
    private ListView list;
    private TextView membersCount;
    
    public void setConversation(ConversationDao conversation) {
        conv = conversation;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The adapter is made once per fragment instance, so it outlives view recreation; later
        // attaches only swap its context.
        adapter = new MembersListAdapter(getActivity());
    }
    
    @Override
    public void onAttach(Activity activity) {
        // On the first attach onAttach runs before onCreate, so the adapter is still null and the
        // context update below is skipped.
        super.onAttach(activity);
        
        // update adapter context
        if (adapter != null) {
            adapter.setContext(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // init member list
        initList();
        
        // Every resume sends request 28 with this conversation's id to the service, so conv must
        // already be set here.
        Bundle args = new Bundle();
        args.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conv.getConversationId());
        veltedorApp.sendToService(28, args);
        
        // mark adapter alive while the fragment is resumed
        adapter.setAlive(true);
    }
    
    @Override
    public void onPause() {
        
        super.onPause();

        // Pairs with setAlive(true) in onResume, so the adapter is marked alive only between
        // resume and pause.
        adapter.setAlive(false);
    }
    
    /**
     * Attaches the adapter unless it reports that it is still loading; it is called from onResume
     * and from loadMembers, and it needs list, which onCreateView sets.
     */
    private void initList() {
        
        if (!adapter.isLoading()) {
            
            list.setAdapter(adapter);


        }
    }
    
    /**
     * Presence entries reach the adapter only if they belong to this conversation, judged by the
     * first entry's conversation id alone. An empty list, or a missing adapter or conversation, is
     * ignored; entries for conversation "a" while conv is "b" are dropped.
     */
    public void onLastSeen(ArrayList<Presence> lastSeen) {
        
        if (adapter != null) {
            
            if (conv != null) {
                if (lastSeen.size() > 0
                 && lastSeen.get(0).getConversationId().equals(conv.getConversationId())) {
                    
                    adapter.onLastSeen(lastSeen);
                }
            }
        }
    }
    
    private void updateLastSeen() {
        
        
    }
    
    /**
     * Nothing happens while the fragment is detached, since loadMembers needs the activity to read
     * its plural resources.
     */
    public void onUpdated() {
        
        if (!isAdded()) return;
        
        if (conv != null) {
         
            log.debug("onUpdated()");
            loadMembers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_members, container, false);
        
        list = (ListView) root.findViewById(R.id.list);
        membersCount = (TextView) root.findViewById(R.id.membersCount);
        
        // Members load during view creation only when attached with a conversation set; otherwise
        // the list stays empty until onUpdated.
        if (isAdded() && conv != null) {
            loadMembers();
        }
        
        final Button addButton = (Button) root.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                log.debug("onAddMembers");
                
                // The add screen gets the conversation id and topic as extras.
                Intent intent = new Intent(getActivity(), AddMemberActivity.class);
                intent.putExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_CONVERSATION_ID", conv.getConversationId());
                intent.putExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_TITLE", conv.getTopic());
                getActivity().startActivity(intent);
            }
        });
        
        // Hidden when no conversation is set or the user may not post in it.
        if (conv == null || !conv.isCanPost()) {
            
            addButton.setVisibility(View.GONE);
        }
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                
                final MemberDao member = (MemberDao) adapter.getItem(pos);
                
                // Tapping your own row does nothing: the account id is compared with the stored
                // one, and the actions dialog opens only for other members and only when the user
                // can post.
                if (!member.getContact().getAccountId().equals(PS.getInstance().loadAccountId())) {
                    
                    if (conv.isCanPost()) {
                        
                        MemberActionsDialog memberActionsDialog = new MemberActionsDialog();
                        // The dialog receives the member, this fragment as its listener, and the
                        // current number of rows.
                        memberActionsDialog.init(member, MembersListFragment.this, adapter.getCount());
                        memberActionsDialog.show(getFragmentManager(), "memberActionsDialog");
                    }
                }
            }

        });
        
        if (isAdded()) {
            
            updateLastSeen();
        }
        
        return root;
    }
    
    /**
     * Replaces the adapter's items with a fresh vector, and the count text is picked by
     * items.size() from a plurals resource, so 1 and 3 members can read differently.
     */
    private void loadMembers() {
        
        Vector<MemberDao> items = veltedorApp.getConversationsManager().getMembersManager()
                .getConvMembers(conv.getConversationId(), true);
        
        adapter.setItems(items);
        membersCount.setText(getActivity().getResources().getQuantityString(R.plurals.members_count, items.size(), items.size()));
        
        // The adapter is attached only once; later loads just replace its items.
        if (list.getAdapter() == null) {
            initList();
        }
    }
    
    public ConversationDao getConversation() {
        
        return conv;
    }
    
    /**
     * Nothing is sent until the user confirms; then request 13 goes to the service with the
     * conversation id and the member's email.
     */
    @Override
    public void onRemoveMember(final MemberDao member) {
        
        log.debug("onRemoveMember()");
        
        ConfirmationDialog dialog = new ConfirmationDialog();
        
        Bundle args = new Bundle();
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.remove_member_confirm, member.getContact().getUIName()));
        dialog.setArguments(args);
        
        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            
            @Override
            public void onConfirmed(Bundle args) {
                
                Bundle bundle = new Bundle();
                bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conv.getConversationId());
                bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAIL", member.getContact().getEmail());
                veltedorApp.sendToService(13, bundle);
            }
        });
        
        dialog.show(getFragmentManager(), "deleteConversationConfirmationDialog");
    }
    
    @Override
    public void on1to1Conversation(final MemberDao member) {
        
        log.debug("on1to1Conversation");
        veltedorApp.openConversation(getActivity(), member.getContact());
    }
    
    /**
     * A member with a positive join message number no greater than the user's own gets an error
     * alert and no request. Example: member 40, user 55 shows the alert; member 0 or 70 goes on to
     * confirmation.
     */
    @Override
    public void onDiscloseAll(final MemberDao member) {
        
        long memberJoinMessageNr = member.getJoinMessageNr();
        log.debug("onDiscloseAll(): " + member.getContact().getEmail() + ", joinMessageNr: " + memberJoinMessageNr);
        
        if ((memberJoinMessageNr > 0) && (memberJoinMessageNr <= conv.getJoinMessageNr())) {
            log.debug("onDiscloseAll() joined before myself");
            VeltedorAlertDialog dialog = new VeltedorAlertDialog();
            
            Bundle args = new Bundle();
            args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.disclose_error, member.getContact().getUIName()));
            dialog.setArguments(args);
            
            dialog.show(getFragmentManager(), "discloseErrorDialog");
            return;
        }
        
        ConfirmationDialog dialog = new ConfirmationDialog();

        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            
            @Override
            public void onConfirmed(Bundle args) {
                
                log.debug("onDiscloseAll() confirmed");
                Bundle bundle = new Bundle();
                bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conv.getConversationId());
                bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAIL", member.getContact().getEmail());
                // Sent only after confirmation, followed by an analytics event.
                veltedorApp.sendToService(36, bundle);
                
                Track.event("disclose", "Disclose all", "disclose all");
            }
        });
        
        Bundle args = new Bundle();
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.disclose_confirmation, member.getContact().getUIName()));
        dialog.setArguments(args);
        
        dialog.show(getFragmentManager(), "discloseConfirmationDialog");
    }
    
    @Override
    public void onViewProfile(MemberDao member) {
        
        Intent intent = new Intent(getActivity(), ContactProfileActivity.class);
        // The profile screen is keyed by the member's account id.
        intent.putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", member.getContact().getAccountId());
        startActivity(intent);
    }
    
}
