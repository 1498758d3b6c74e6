package app.ads;

/** Stand-in for the Amazon ad SDK's load options. */
public class AdLoadOptions {
}
