/*
 * Immutable value holder that pairs a conversation record with its display strings (topic, full
 * topic, title, label) and a timestamp. Every field is final and set once in the constructor, and
 * only getters are exposed.
 */
package app.main;

import io.veltedor.android.dao.ConversationInfo;

public final class ConversationTopic {
   private final String title;

   private final ConversationInfo conversation;

   private final String topic;

   private final String fullTopic;

   private final String label;
   private final long timestamp;


   /**
    * The parameter order differs from the field order: the conversation comes first, and the title
    * follows the two topic strings. Callers must therefore pass the title fourth.
    */
   public ConversationTopic(ConversationInfo conversation,
                            String topic,
                            String fullTopic,
                            String title,
                            String label,
                            long timestamp) {
      super();
      this.conversation = conversation;
      this.topic = topic;
      this.fullTopic = fullTopic;
      this.title = title;
      this.label = label;
      this.timestamp = timestamp;
   }

   public String getTitle() {
      return this.title;
   }

   public ConversationInfo getConversation() {
      return this.conversation;
   }

   public String getFullTopic() {
      return this.fullTopic;
   }

   public String getLabel() {
      return this.label;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public String getTopic() {
      return this.topic;
   }
}
