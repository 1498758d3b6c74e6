package app.ads;

/** Stand-in for the Amazon ad SDK's logger factory. */
public class LoggerFactory {
   public Logger createLogger(String tag) {
      Logger logger = new Logger(new LogWriter());
      logger.setTag(tag);
      return logger;
   }
}
