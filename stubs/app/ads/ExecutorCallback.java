package app.ads;

/** Stand-in for the Amazon ad SDK's executor callback (the event tasks call the listener directly). */
public class ExecutorCallback {
   public ExecutorCallback(AdListenerExecutorFactory factory, AdListenerExecutor executor) {
   }
}
