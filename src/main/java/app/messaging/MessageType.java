/*
 * Enumerates message kinds with fixed integer codes from 0 to 3, and getNumber returns the code as
 * NumberedEnum requires.
 */
package app.messaging;

import enums.NumberedEnum;

@SuppressWarnings("ALL")
public enum MessageType implements NumberedEnum {
   UNKNOWN(0),
   DATA_MESSAGE(1),
   TOPIC(2),
   DISPLAY_NOTIFICATION(3);

   public final int number;

   MessageType(int number) {
      this.number = number;
   }

   @Override
   public final int getNumber() {
      return this.number;
   }
}
