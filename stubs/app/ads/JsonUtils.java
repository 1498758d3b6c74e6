package app.ads;

/** Stand-in for the Amazon ad SDK's JSON key holder. */
public class JsonUtils {
}
