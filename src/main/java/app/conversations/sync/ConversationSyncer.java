/*
 * Queues background sync requests for one account session through EventsHelper, choosing what to
 * request from what the session already holds locally. performInitialSync is the broad entry
 * point: it syncs the unread, starred and recent labels, then the task-board sections, then every
 * other label, then contacts. The public per-item methods queue narrower requests when a
 * conversation, contact or label needs data. None of the methods wait for results; they only
 * enqueue events under the "label", "section" or "request" keys, and later work depends on the
 * event processor.
 */
package app.conversations.sync;

import com.google.gson.Gson;

import android.database.Cursor;
import android.text.TextUtils;

import veltedor.data.event.Account_SyncConversations;
import veltedor.data.event.Contact_Get;
import veltedor.data.event.Label_SyncConversations;
import veltedor.data.event.MySection_Task_Sync;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.SectionTaskExtra;
import io.veltedor.android.sync.EventsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.db.TableHelper;

import app.db.tables.MemberTable;
import app.db.tables.OrganizationTable;
import app.db.tables.SectionTable;

import app.logging.Log2;

public class ConversationSyncer {
  private final AccountSession database;
  private final EventsHelper eventsHelper;
  private final Gson jsonParser;

  public ConversationSyncer(AccountSession database,
      EventsHelper eventsHelper, Gson jsonParser) {
    this.database = database;
    this.eventsHelper = eventsHelper;
    this.jsonParser = jsonParser;
  }

  private void syncContactsIfNeeded() {
    Log2.debug("Syncing contants");
    this.database.getLabelCache().syncContacts();
  }

  /**
   * Null labels and labels without a sync inbox time are skipped. Each request starts from the
   * label's stored sync cursor, with "ic_tiny" and 20L passed as they stand.
   */
  private void syncLabel(ConversationLabel label) {
    if (label != null && label.hasSyncInboxTime()) {
      Log2.debug("Syncing label %s", label.getName());
      this.eventsHelper.addLabelEvent(
          new Label_SyncConversations(
              label.getId(), "ic_tiny", label.getSyncCursor(), 20L),
          label.getId());
    }
  }

  /**
   * Only members with no cached contact are requested. For example, if there are three members and
   * two are already cached, one Contact_Get is queued. A null member list queues nothing and logs
   * nothing further.
   */
  private void syncContacts2(ConversationInfo conversation) {
    Log2.debug(
        "syncContacts(): %s", conversation.getFormattedName(false));
    List<MemberTable> list2 =
        this.database.getProfileStorage().getMemberStore().getMembers(
            conversation.getConversationId());
    if (list2 != null) {
      List<String> arrayList = new ArrayList<>();
      for (MemberTable memberTable : list2) {
        if (this.database.getLabelCache().findContact(
                memberTable.accountId) == null) {
          arrayList.add(memberTable.accountId);
        }
      }
      if (arrayList.size() > 0) {
        requestContacts(arrayList);
      } else {
        Log2.debug("syncContacts(): all good");
      }
    }
  }

  private void requestContacts(List<String> accountIds) {
    Log2.debug("syncContacts(): %d", Integer.valueOf(accountIds.size()));
    // All ids go out as one batch under the "request" key, one Contact_Get per id, in the input
    // order.
    ArrayList arrayList =
        new ArrayList(accountIds.size());
    for (String accountId : accountIds) {
      arrayList.add(new Contact_Get(accountId));
    }
    this.eventsHelper.addEvents(arrayList, "request");
  }

  /**
   * Unlike syncLabel, this applies no null or sync-inbox-time check, so the caller must make it.
   */
  private void syncConversations2(ConversationLabel label, String syncLevel) {
    Log2.debug("syncConversations(): %s", label.getName());
    this.eventsHelper.addLabelEvent(
        new Label_SyncConversations(
            label.getId(), syncLevel, label.getSyncCursor(), 20L),
        label.getId());
  }

  private void syncTaskboardSections() {
    Log2.debug("Syncing my taskboard sections...");
    ArrayList loadExisting =
        new ArrayList();
    String[] strArr = {
        "urn:veltedor:my_section:mk_section_type:my_task"
    };
    // The query selects only task sections that are not tied to a conversation, ordered by weight,
    // heaviest first. The weight sort uses COLLATE NOCASE.
    Cursor cursorM =
        this.database.getMemoryCache().queryFull(
            "section", null, "conversation_id IS NULL AND mk_section_type = ?", strArr, null, null,
            "weight COLLATE NOCASE DESC", null);
    // Every row is read into memory and the cursor is closed before any event is queued. Rows that
    // TableHelper cannot map come back null and are dropped.
    if (cursorM != null) {
      while (cursorM.moveToNext()) {
        SectionTable sectionTable =
            TableHelper.fromCursor(cursorM, SectionTable.class);
        if (sectionTable != null) {
          loadExisting.add(sectionTable);
        }
      }
      cursorM.close();
    }
    for (SectionTable next : (ArrayList<SectionTable>) loadExisting) {
      Log2.debug(
          "Syncing section %s", next.sectionName);
      // A stored syncState whose parsed token is non-empty resumes from that token. Otherwise,
      // when the state is empty or has no token, the request is queued with a null token.
      if (!TextUtils.isEmpty(next.syncState)) {
        SectionTaskExtra sectionTaskExtra =
            this.jsonParser.fromJson(
                next.syncState, SectionTaskExtra.class);
        if (!TextUtils.isEmpty(sectionTaskExtra.getToken())) {
          this.eventsHelper.addEvent2(
              new MySection_Task_Sync(
                  next.sectionId, sectionTaskExtra.getToken(), 20L),
              "section");
          continue;
        }
      }
      this.eventsHelper.addEvent2(
          new MySection_Task_Sync(next.sectionId, null, 20L),
          "section");
    }
  }

  public void performInitialSync() {
    Log2.debug("Performing initial sync()");
    List<ConversationLabel> labels =
        this.database.getMessageStorage().getLabels();
    // These three labels are looked up by name. The loop below skips labels by type, so a label
    // that turns up in both places would be queued twice.
    syncLabel(
        this.database.getMessageStorage().findLabelByName("unread"));
    syncLabel(
        this.database.getMessageStorage().findLabelByName("starred"));
    syncLabel(
        this.database.getMessageStorage().findLabelByName("recent"));
    syncTaskboardSections();
    List listAsList = Arrays.asList("unread", "starred", "recent");
    for (ConversationLabel label : labels) {
      if (!listAsList.contains(label.getType())) {
        syncLabel(label);
      }
    }
    syncContactsIfNeeded();
  }

  /**
   * A null id is not thrown. An IllegalStateException is passed to Log2.error and nothing is queued.
   */
  public void initConversation2(String conversationId, String syncLevel) {
    if (conversationId == null) {
      Log2.error(
          new IllegalStateException(
              "Sync for null conversationId requested, ignoring"));
      return;
    }
    Log2.debug(
        "initConversation(): %s, syncLevel: %s", conversationId, syncLevel);
    this.eventsHelper.addEvent2(
        new Account_SyncConversations(
            Collections.singletonList(
                conversationId),
            syncLevel),
        "request");
  }

  public void initConversationContact2(String accountId) {
    Log2.debug("initConversationContact(): %s", accountId);
    this.eventsHelper.addEvent2(
        new Contact_Get(accountId), "request");
  }

  /**
   * Missing member contacts are queued first. Then, when getDraftText is non-empty, that value is
   * used as an organization key, and an organization sync is started only when the event store has
   * no matching organization.
   */
  public void onConversationOpened2(ConversationInfo conversation) {
    Log2.debug(
        "onConversationOpened(): %s, initMode: %s",
        conversation.getFormattedName(false), conversation.getIconName());
    syncContacts2(conversation);
    if (!TextUtils.isEmpty(conversation.getDraftText())) {
      OrganizationTable organizationTableB2 =
          this.database.getEventStore().findOrganization(
              conversation.getDraftText());
      Log2.debug(
          "onConversationOpened() org: %s",
          organizationTableB2 != null ? organizationTableB2.organizationName : "null");
      if (organizationTableB2 == null) {
        this.database.getSyncManager().syncOrganization(conversation.getDraftText());
      }
    }
  }

  /**
   * More conversations are requested only when the local count is greater than the label's unread
   * count and the label has a sync inbox time. For example, 30 against 10 marks the label expanded
   * and queues a sync from its cursor, while 10 against 10 does nothing.
   */
  public void onLabelExpanded(ConversationLabel label, int localExistingCount) {
    if (label != null) {
      Log2.debug(
          "onlabelExpanded(): %s, localExistingCount: %d, requiredAmount: %d",
          label.getName(), label.getUnreadCount(), localExistingCount);
      if (localExistingCount > label.getUnreadCount()
          && label.hasSyncInboxTime()) {
        label.setExpanded(true);
        Log2.debug(
            "onlabelExpanded() load more %d conversations",
            localExistingCount - label.getUnreadCount());
        syncConversations2(label, "ic_tiny");
      }
    }
  }
}
