/*
 * Turns user actions on a conversation into event requests and pushes them through one shared
 * EventsHelper. Each method that takes a ConversationInfo null-checks its arguments with Kotlin
 * checks and builds one event keyed by the conversation id. It then hands the event to sendEvent,
 * which queues it, applies it to the local ConversationInfo and announces the change on the
 * EventBus. Boolean setters pick between a paired enable and disable event. updateActivity and
 * discloseMessage take a bare conversation id and only queue their event, so they change no local
 * state and post no update.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import veltedor.data.event.Conv_AddAdmins;
import veltedor.data.event.Conv_Archive;
import veltedor.data.event.Conv_ConvDisableAutojoin;
import veltedor.data.event.Conv_ConvDisableDisclose;
import veltedor.data.event.Conv_ConvDisableUrlPreviw;
import veltedor.data.event.Conv_ConvEnableAutojoin;
import veltedor.data.event.Conv_ConvEnableDisclose;
import veltedor.data.event.Conv_ConvEnableUrlPreview;
import veltedor.data.event.Conv_Delete;
import veltedor.data.event.Conv_DisableDoneNotifications;
import veltedor.data.event.Conv_EnableDoneNotifications;
import veltedor.data.event.Conv_KickMembers;
import veltedor.data.event.Conv_MarkRead;
import veltedor.data.event.Conv_MarkUnread;
import veltedor.data.event.Conv_Mute;
import veltedor.data.event.Conv_MuteUntil;
import veltedor.data.event.Conv_MuteUntilRead;
import veltedor.data.event.Conv_RemoveAdmins;
import veltedor.data.event.Conv_RemoveMembers;
import veltedor.data.event.Conv_SetLabels;
import veltedor.data.event.Conv_SetManaged;
import veltedor.data.event.Conv_SetTopic;
import veltedor.data.event.Conv_SetType;
import veltedor.data.event.Conv_SetUnmanaged;
import veltedor.data.event.Conv_Unarchive;
import veltedor.data.event.Conv_Unmute;
import veltedor.data.event.Message_MarkRead;
import veltedor.data.event.Message_MarkUnread;
import veltedor.data.event.Conv_Activate;
import veltedor.data.event.Conv_SetWriting;
import veltedor.data.event.Conv_EndWriting;
import veltedor.data.event.Message_Disclose;
import veltedor.data.event.EventTypes;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.sync.EventsHelper;

import java.util.List;

import app.main.EventBus;

import request.ClientRequest;

public final class ConversationActions {
   /**
    * Shared by every action; it both queues events for a conversation and applies them to the
    * local copy.
    */
   private final EventsHelper eventsHelper;

   public ConversationActions(EventsHelper eventsHelper) {
      this.eventsHelper = eventsHelper;
   }

   /**
    * Queues first, then applies to conv, then posts the update. Because posting comes last,
    * listeners that read conv on the update see the applied change. The id is read from conv for
    * each of the three calls, so conv must carry a non-null id.
    */
   private final void sendEvent(ConversationInfo conv, ClientRequest event) {
      eventsHelper.addConversationEvent(event, conv.getConversationId());
      eventsHelper.applyConversationEvent(event, conv);
      EventBus.getInstance().postConversationUpdated(conv.getConversationId());
   }

   /**
    * Shared by the two content-type setters, which pass their type string as is; for example,
    * setListContentType sends Conv_SetType with "cct_list".
    */
   private final void setContentType(ConversationInfo conv, String contentType) {
      String conversationId = conv.getConversationId();
      // Throws if getConversationId returns null, so an event is never built with a null id; every
      // action below repeats this check.
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conv, new Conv_SetType(conversationId, contentType));
   }

   public final void archive(ConversationInfo conversation) {
      // checkNotNullParameter throws, naming the parameter, when a null conversation is passed;
      // every method below that takes a ConversationInfo starts this way.
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      // The archive event's time value is the conversation's effective size, not a clock reading.
      long time = conversation.getEffectiveSize();
      sendEvent(conversation, new Conv_Archive(conversationId, time));
   }

   public final void delete(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_Delete(conversationId));
   }

   public final void addAdmins(ConversationInfo conversation, String accountId) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      Intrinsics.checkNotNullParameter(accountId, "accountId");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      // Wraps the single account id in a one-element list because Conv_AddAdmins takes a list, so
      // each call adds exactly one admin.
      List singletonList = kotlin.collections.CollectionsKt.listOf(accountId);
      sendEvent(conversation, new Conv_AddAdmins(conversationId, singletonList));
   }

   public final void markMessageRead(ConversationInfo conversation, long messageTime) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      // The caller's messageTime is passed through; the last two constructor arguments are always
      // null here, and the same holds for markMessageUnread.
      sendEvent(conversation, new Message_MarkRead(conversationId, messageTime, null, null));
   }

   public final void markMessageUnread(ConversationInfo conversation, long messageTime) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Message_MarkUnread(conversationId, messageTime, null, null));
   }

   public final void markConversationRead(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      // Marks the whole conversation read up to its effective size, whereas markConversationUnread
      // below uses the last edit time as its point.
      long time = conversation.getEffectiveSize();
      sendEvent(conversation, new Conv_MarkRead(conversationId, time, null, null));
   }

   public final void markConversationUnread(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      long time = conversation.getLastEditTime();
      sendEvent(conversation, new Conv_MarkUnread(conversationId, time, null, null));
   }

   public final void mute(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_Mute(conversationId));
   }

   /**
    * time goes into the event unchanged; this method rejects no past or zero value.
    */
   public final void muteUntil(ConversationInfo conversation, long time) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_MuteUntil(conversationId, time));
   }

   public final void muteUntilRead(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_MuteUntilRead(conversationId));
   }

   /**
    * Only when the conversation is archived and removeArchivedMembersPermanently is true does this
    * send Conv_KickMembers; every other case sends Conv_RemoveMembers. For example, an archived
    * conversation with the flag false still gets Conv_RemoveMembers. The accountIds list goes into
    * either event as given, even when empty.
    */
   public final void removeMembers(ConversationInfo conversation, List<String> accountIds, boolean removeArchivedMembersPermanently) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      Intrinsics.checkNotNullParameter(accountIds, "accountIds");
      ClientRequest event;
      if (conversation.isArchived() && removeArchivedMembersPermanently) {
         String conversationId = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
         event = new Conv_KickMembers(conversationId, accountIds);
      } else {
         String conversationId = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
         event = new Conv_RemoveMembers(conversationId, accountIds);
      }
      sendEvent(conversation, event);
   }

   public final void removeAdmins(ConversationInfo conversation, String accountId) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      Intrinsics.checkNotNullParameter(accountId, "accountId");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      // Mirrors addAdmins: one account per call, wrapped in a one-element list.
      List singletonList = kotlin.collections.CollectionsKt.listOf(accountId);
      sendEvent(conversation, new Conv_RemoveAdmins(conversationId, singletonList));
   }

   public final void setDisclose(ConversationInfo conversation, boolean disclose) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      // true sends Conv_ConvEnableDisclose and false sends Conv_ConvDisableDisclose; either way
      // only the conversation id is sent.
      if (disclose) {
         String conversationName = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationName, "getConversationId(...)");
         sendEvent(conversation, new Conv_ConvEnableDisclose(conversationName));
      } else {
         String conversationName2 = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationName2, "getConversationId(...)");
         sendEvent(conversation, new Conv_ConvDisableDisclose(conversationName2));
      }
   }

   public final void setDoneNotifications(ConversationInfo conversation, boolean enabled) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      // Uses the same enable and disable split as setDisclose, applied here to done notifications.
      if (enabled) {
         String conversationId = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
         sendEvent(conversation, new Conv_EnableDoneNotifications(conversationId));
      } else {
         String conversationId2 = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId2, "getConversationId(...)");
         sendEvent(conversation, new Conv_DisableDoneNotifications(conversationId2));
      }
   }

   /**
    * The labelIds list goes into Conv_SetLabels as given, with no filtering here; an empty list is
    * allowed.
    */
   public final void setLabels(ConversationInfo conversation, List<String> labelIds) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      Intrinsics.checkNotNullParameter(labelIds, "labelIds");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_SetLabels(conversationId, labelIds));
   }

   public final void setManaged(ConversationInfo conversation, boolean managed) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      // true sends Conv_SetManaged and false sends Conv_SetUnmanaged.
      if (managed) {
         String conversationName = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationName, "getConversationId(...)");
         sendEvent(conversation, new Conv_SetManaged(conversationName));
      } else {
         String conversationName2 = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationName2, "getConversationId(...)");
         sendEvent(conversation, new Conv_SetUnmanaged(conversationName2));
      }
   }

   public final void setAutojoin(ConversationInfo conversation, boolean enable) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      // true sends Conv_ConvEnableAutojoin and false sends Conv_ConvDisableAutojoin.
      if (enable) {
         String conversationId = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
         sendEvent(conversation, new Conv_ConvEnableAutojoin(conversationId));
      } else {
         String conversationId2 = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId2, "getConversationId(...)");
         sendEvent(conversation, new Conv_ConvDisableAutojoin(conversationId2));
      }
   }

   public final void setDefaultContentType(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      setContentType(conversation, "cct_default");
   }

   public final void setListContentType(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      setContentType(conversation, "cct_list");
   }

   /**
    * topic must be non-null but may be empty, and it is sent unchanged.
    */
   public final void setTopic(ConversationInfo conv, String topic) {
      Intrinsics.checkNotNullParameter(conv, "conv");
      Intrinsics.checkNotNullParameter(topic, "topic");
      String conversationId = conv.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conv, new Conv_SetTopic(conversationId, topic));
   }

   public final void setUrlPreview(ConversationInfo conversation, boolean disable) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      // The flag works in reverse here: disable true sends the disable event and false sends the
      // enable event, unlike the other boolean setters, where true enables.
      if (disable) {
         String conversationId = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
         sendEvent(conversation, new Conv_ConvDisableUrlPreviw(conversationId));
      } else {
         String conversationId2 = conversation.getConversationId();
         Intrinsics.checkNotNullExpressionValue(conversationId2, "getConversationId(...)");
         sendEvent(conversation, new Conv_ConvEnableUrlPreview(conversationId2));
      }
   }

   public final void unarchive(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_Unarchive(conversationId));
   }

   public final void unmute(ConversationInfo conversation) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      String conversationId = conversation.getConversationId();
      Intrinsics.checkNotNullExpressionValue(conversationId, "getConversationId(...)");
      sendEvent(conversation, new Conv_Unmute(conversationId));
   }

   /**
    * The user's activity in a conversation: activate starts a new activity (Conv_Activate);
    * otherwise the writing state is sent (Conv_SetWriting while writing, Conv_EndWriting after).
    * The edit message number and the last flag are not part of these events.
    */
   public final void updateActivity(String conversationId, boolean isWriting, long editMessageNr, boolean activate, boolean editing) {
      // activate takes precedence: activate true sends Conv_Activate whatever isWriting is.
      // Otherwise isWriting true gives Conv_SetWriting and false gives Conv_EndWriting. Each event
      // gets a fresh id from EventTypes.generateId.
      ClientRequest event;
      if (activate) {
         event = new Conv_Activate(new Conv_Activate.Params(conversationId), EventTypes.generateId());
      } else if (isWriting) {
         event = new Conv_SetWriting(new Conv_SetWriting.Params(conversationId), EventTypes.generateId());
      } else {
         event = new Conv_EndWriting(new Conv_EndWriting.Params(conversationId), EventTypes.generateId());
      }
      // The event is only queued. Unlike sendEvent, there is no local apply and no EventBus post,
      // and conversationId is not null-checked.
      eventsHelper.addConversationEvent(event, conversationId);
   }

   /**
    * Shows a message of the conversation to members who joined after it (Message_Disclose).
    */
   public final void discloseMessage(List<String> accountIds, String conversationId, long messageNr) {
      // The third Params value is always null here. The event gets a fresh id and is only queued,
      // with no local apply and no update post.
      eventsHelper.addConversationEvent(new Message_Disclose(new Message_Disclose.Params(conversationId, accountIds, null, messageNr), EventTypes.generateId()), conversationId);
   }
}
