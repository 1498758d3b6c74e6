package app.ads;

/** Stand-in for the Amazon ad SDK's position of the close button. */
public enum RelativePosition {
   TOP_RIGHT
}
