package app.ads;

/** Stand-in for the Amazon ad SDK's renderer (renders nothing). */
public class DefaultAdRenderer implements AdRenderer {
   public DefaultAdRenderer(AdRenderContext renderContext, RenderHelper helper) {
   }
}
