package app.ads;

/** Stand-in for the Amazon ad SDK's render context. */
public class AdRenderContext {
}
