package app.ads;

/** Stand-in for the Amazon ad SDK's ad event (none is ever sent). */
public class AdEvent {
}
