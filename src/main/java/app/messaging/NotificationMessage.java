/*
 * Immutable record of one notification message, filled entirely by its constructor. Most fields
 * are copied straight from the constructor arguments. platform and eventType are not parameters:
 * every instance gets TargetPlatform.ANDROID and MessageEvent.MESSAGE_DELIVERED.
 */
package app.messaging;

@SuppressWarnings("ALL")
public final class NotificationMessage {
   public final long sentTime;
   public final MessageEvent eventType;
   public final String messageId;
   public final String topic;
   public final String instanceId;
   public final int priority;
   public final String body;
   public final MessageType messageType;
   public final String title;
   public final TargetPlatform platform;
   public final String senderId;
   public final String campaignId;
   public final int ttl;

   /**
    * Argument order differs from field order: ttl comes before priority, and topic, campaignId and
    * instanceId come last. Swapping ttl and priority still compiles, because both are int.
    */
   public NotificationMessage(long sentTime, String messageId, String senderId, MessageType messageType, String title, String body, int ttl, int priority, String topic, String campaignId, String instanceId) {
      TargetPlatform androidPlatform = TargetPlatform.ANDROID;
      MessageEvent deliveredEvent = MessageEvent.MESSAGE_DELIVERED;
      this.sentTime = sentTime;
      this.messageId = messageId;
      this.senderId = senderId;
      this.messageType = messageType;
      this.platform = androidPlatform;
      this.title = title;
      this.body = body;
      this.ttl = ttl;
      this.priority = priority;
      this.topic = topic;
      this.eventType = deliveredEvent;
      this.campaignId = campaignId;
      this.instanceId = instanceId;
   }
}
