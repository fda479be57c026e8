/*
 * Predicate used to filter conversation updates: invoke returns true when the conversation's id
 * equals the stored id, compared with Objects.equals so two null ids also match.
 */
package io.veltedor.android.storage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import io.veltedor.android.dao.ConversationInfo;

import java.util.Objects;

final class ConversationIdMatcher extends Lambda<Boolean> implements Function1<ConversationInfo, Boolean> {
    final String conversationId;

    ConversationIdMatcher(String conversationId) {
        super(1);
        this.conversationId = conversationId;
    }

    @Override
    public final Boolean invoke(ConversationInfo conversation) {
        return Objects.equals(conversation.getConversationId(), this.conversationId);
    }
}
