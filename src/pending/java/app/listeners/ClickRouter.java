/*
 * Click listener that sends each click to one of five methods on an r7_2 owner, picked by the
 * index fixed at construction.
 */
package app.listeners;

import android.view.View;

import com.my.target.r7_2;

public final class ClickRouter implements View.OnClickListener {
  public final int index;
  public final r7_2 owner;
  public ClickRouter(r7_2 owner, int index) {
    this.index = index;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    switch(index) {
      case 0:
        owner.e(view);
        return;
      case 1:
        owner.b(view);
        return;
      case 2:
        owner.c(view);
        return;
      case 3:
        owner.a(view);
        return;
      // Any index outside 0 to 3, negatives included, goes to d.
      default:
        owner.d(view);
        return;
    }
  }
}
