package app.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Amazon ad SDK's thread helpers. */
public class ThreadUtils {
   public static void executeOnMainThread(Runnable task) {
      new ThreadRunner().execute(task, ExecutionStyle.RUN_ASAP, ExecutionThread.MAIN_THREAD);
   }

   public enum ExecutionStyle {
      RUN_ASAP, SCHEDULE
   }

   public enum ExecutionThread {
      MAIN_THREAD, BACKGROUND_THREAD
   }

   /** RUN_ASAP runs the task at once when already on its thread; otherwise it is queued. */
   public static class ThreadRunner {
      public void execute(Runnable task, ExecutionStyle style, ExecutionThread thread) {
         boolean onMain = Looper.myLooper() == Looper.getMainLooper();
         if(style == ExecutionStyle.RUN_ASAP && onMain == (thread == ExecutionThread.MAIN_THREAD)) {
            task.run();
         } else if(thread == ExecutionThread.MAIN_THREAD) {
            new Handler(Looper.getMainLooper()).post(task);
         } else {
            new Thread(task).start();
         }
      }
   }
}
