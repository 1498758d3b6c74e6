package app.ads;

/** Stand-in for the Amazon ad SDK's renderer. */
public interface AdRenderer {
}
