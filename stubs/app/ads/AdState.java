package app.ads;

/**
 * Stand-in for the Amazon ad SDK's ad states, in the order InterstitialController's switch reads:
 * 4 ready to show, 6 showing, 9 web view trouble or expired, 10 destroyed.
 */
public enum AdState {
   READY_TO_LOAD, LOADING, LOADED, RENDERING, RENDERED, DRAWING, SHOWING, EXPANDED, HIDDEN, INVALID, DESTROYED
}
