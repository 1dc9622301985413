/*
 * Boolean callback that forwards the flag to owner.c when mode is 0, and to owner.b for every
 * other mode.
 */
package app.listeners;

import com.my.target.a3_2;
import com.my.target.r7_2;

public final class ModeBooleanCallback implements a3_2.b_2 {
  public final int mode;
  public final r7_2 owner;
  public ModeBooleanCallback(r7_2 owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void a(boolean flag) {
    switch(mode) {
      case 0:
        owner.c(flag);
        return;
      default:
        owner.b(flag);
        return;
    }
  }
}
