/*
 * Creates a default ad renderer for each render context, each with its own RenderHelper.
 */
package app.ads;

public class RendererFactory implements AdRendererFactory {
   @Override
   public AdRenderer createRenderer(AdRenderContext renderContext) {
      return new DefaultAdRenderer(renderContext, new RenderHelper());
   }
}
