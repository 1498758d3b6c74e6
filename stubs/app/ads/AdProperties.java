package app.ads;

/** Stand-in for the Amazon ad SDK's properties of a received ad (none is ever received). */
public class AdProperties {
}
