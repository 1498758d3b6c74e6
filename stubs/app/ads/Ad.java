package app.ads;

/** Stand-in for the Amazon ad SDK's ad: what listeners are told an event is about. */
public interface Ad {
}
