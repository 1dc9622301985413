/*
 * Runnable that calls task.b when mode is 0, and task.a for every other mode.
 */
package app.listeners;

import com.my.target.s9;

public final class SwitchableRunnable implements Runnable {
  public final int mode;
  public final s9 task;
  public SwitchableRunnable(s9 task, int mode) {
    this.mode = mode;
    this.task = task;
  }

  @Override
  public final void run() {
    switch(mode) {
      case 0:
        task.b();
        return;
      default:
        task.a();
        return;
    }
  }
}
