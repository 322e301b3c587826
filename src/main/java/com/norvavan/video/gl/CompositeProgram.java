package com.norvavan.video.gl;

import com.norvavan.video.util.Size;
import com.norvavan.video.util.Task;

/**
 * Chains two layers. The first renders into a pooled intermediate target of the fixed size, and
 * the second renders from that into the caller's target.
 */
class CompositeProgram implements Layer
{
  private final Layer first;
  private final Layer second;
  private final Size size;

  CompositeProgram(Size size, Layer first, Layer second)
  {
    this.first = first;
    this.second = second;
    this.size = size;
  }

  @Override
  public <T extends RenderTarget, Lock extends Texture & Task> T render(rx.functions.Func0<T> layers, Lock texture, GlResources resources)
  {
    // Render the first layer into an intermediate target of the given size, then the second layer from it.
    final PooledRenderTarget intermediate = first.render(resources.getRenderTargets().supplier(size), texture, resources);
    return second.render(layers, intermediate, resources);
  }

  @Override
  public String toString()
  {
    // Lists the outer (second) layer before the inner one.
    return "[" + second + " " + first + "]";
  }
}
