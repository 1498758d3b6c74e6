package app.ads;

/** Stand-in for the Amazon ad SDK's ad states. */
public enum AdState {
   READY_TO_LOAD, LOADING, LOADED, RENDERING, RENDERED, DRAWING, SHOWING, EXPANDED, HIDDEN, INVALID, DESTROYED
}
