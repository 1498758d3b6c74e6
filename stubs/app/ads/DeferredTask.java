package app.ads;

/** Stand-in for the Amazon ad SDK's queued task. */
public interface DeferredTask {
   void execute();
}
