/*
 * Enumerates target platforms with fixed integer codes, with UNKNOWN_OS as 0, and getNumber
 * returns the code to satisfy NumberedEnum.
 */
package app.messaging;

import enums.NumberedEnum;

@SuppressWarnings("ALL")
public enum TargetPlatform implements NumberedEnum {
   UNKNOWN_OS(0),
   ANDROID(1),
   IOS(2),
   WEB(3);

   public final int number;

   TargetPlatform(int number) {
      this.number = number;
   }

   @Override
   public final int getNumber() {
      return this.number;
   }
}
