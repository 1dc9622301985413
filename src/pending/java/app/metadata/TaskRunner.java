package app.metadata;

import android.os.Handler;
import android.os.Looper;

import app.notify.ActionRunnable;
import functions.Function1;
import network.NetworkChecker;
import tasks.FinishThread;
import tasks.TaskHolder;
import tasks.TaskResult;
import tasks.TaskState;

@SuppressWarnings("ALL")
public final class TaskRunner {
   public final Handler handler = new Handler(Looper.getMainLooper());
   public TaskHolder task;
   public final ActionRunnable stopRunnable = new ActionRunnable(this, 2);
   public Function1 player;

   /**
    * Stops the current task, if any. task is always cleared at the end, even when the state index
    * is neither 0 nor 2.
    */
   public final void stop() {
      TaskHolder taskholder = this.task;
      done: {
         if (taskholder != null) {
            TaskState taskstate = taskholder.state;
            synchronized(taskstate) {
               int i = NetworkChecker.stateIndex(taskholder.state.status);
               // Index 0 hands the work to a finishing thread; only index 2 continues below.
               if (i == 0) {
                  FinishThread finishThread = new FinishThread("FinishThread", taskholder, 4);
                  finishThread.prepare();
                  finishThread.start();
                  break done;
               }
               if (i != 2) {
                  break done;
               }
               // Status becomes 4 while the lock is held. Phase 1 moves to 3, and any other phase
               // is left as it is.
               taskstate = taskholder.state;
               taskstate.status = 4;
               if (taskstate.phase == 1) {
                  taskstate.phase = 3;
               }
               taskholder.send(TaskResult.create(1000, null));
            }

            // Listener notification and shutdown run outside the lock, and only on the index 2
            // path.
            taskholder.listeners.notifyChanged();
            taskholder.shutdown(10000L);
         }
      }

      this.task = null;
   }
}
