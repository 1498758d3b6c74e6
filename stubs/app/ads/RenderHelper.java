package app.ads;

/** Stand-in for the Amazon ad SDK's render helper. */
public class RenderHelper {
}
