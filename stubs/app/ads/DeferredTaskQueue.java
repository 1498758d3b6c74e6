package app.ads;

import java.util.concurrent.LinkedBlockingQueue;

/** Stand-in for the Amazon ad SDK's task queue: always ready, so tasks run at once. */
public class DeferredTaskQueue {
   public final LinkedBlockingQueue<DeferredTask> pending = new LinkedBlockingQueue<>();
   public final Logger logger = new LoggerFactory().createLogger("DeferredTaskQueue");

   public boolean isReady() {
      return true;
   }
}
