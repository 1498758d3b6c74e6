package app.ads;

/** Stand-in for the Amazon ad SDK's renderer factory. */
public interface AdRendererFactory {
   AdRenderer createRenderer(AdRenderContext renderContext);
}
