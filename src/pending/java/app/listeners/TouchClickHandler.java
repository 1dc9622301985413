/*
 * Touch listener that passes each touch, together with the d1_2 slot and click listener captured
 * at construction, to pb.a. It returns pb.a's result as whether the event was consumed.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.my.target.d1_2;
import com.my.target.pb;

public final class TouchClickHandler implements View.OnTouchListener {
  public final pb delegate;
  public final d1_2 slot;
  public final View.OnClickListener clickListener;
  public TouchClickHandler(pb delegate, d1_2 slot, ClickActionListener clickListener) {
    this.delegate = delegate;
    this.slot = slot;
    this.clickListener = clickListener;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    d1_2 currentSlot = slot;
    return delegate.a(currentSlot, clickListener, view, motionEvent);
  }
}
