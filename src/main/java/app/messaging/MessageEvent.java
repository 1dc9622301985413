/*
 * Enumerates message event kinds, each with a fixed integer code that getNumber returns to satisfy
 * NumberedEnum.
 */
package app.messaging;

import enums.NumberedEnum;

@SuppressWarnings("ALL")
public enum MessageEvent implements NumberedEnum {
   UNKNOWN_EVENT(0),
   MESSAGE_DELIVERED(1),
   MESSAGE_OPEN(2);

   public final int number;

   MessageEvent(int number) {
      this.number = number;
   }

   @Override
   public final int getNumber() {
      return this.number;
   }
}
