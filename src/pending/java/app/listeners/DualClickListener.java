/*
 * Click listener that calls owner.a with the captured item and the clicked view when mode is 0,
 * and owner.b for every other mode.
 */
package app.listeners;

import android.view.View;

import com.my.target.l4_2;
import com.my.target.w4_2;

public final class DualClickListener implements View.OnClickListener {
  public final int mode;
  public final w4_2 owner;
  public final l4_2 item;
  public DualClickListener(w4_2 owner, l4_2 item, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    switch(mode) {
      case 0:
        owner.a(item, view);
        return;
      default:
        owner.b(item, view);
    }
  }
}
