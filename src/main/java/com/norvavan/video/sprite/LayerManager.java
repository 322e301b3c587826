/*
 * Holds the editable sprite layers, their selection and their drawing order. The end of the list
 * is the top: selecting a layer moves it there, hit tests scan from the end, and createLayers
 * emits layers in list order. Those layers sit between the watermark modifier's layers and the
 * overlay's. Additions and removals are published through two subjects, and the selection lives in
 * an ObservableValue.
 */
package com.norvavan.video.sprite;

import com.norvavan.video.anim.VEAnimatableFont;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.LayerSource;
import com.norvavan.video.gl.TimedLayer;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Lists2;
import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class LayerManager implements LayerSource {
  public List<TimedLayer> getLayers() {
    return layers;
  }

  protected final List<TimedLayer> layers = Lists2.newList();
  public final ObservableValue<TimedLayer> selection = ObservableValue.of((TimedLayer) null);
  private SpriteSource overlay = null;

  private final PublishSubject<TimedLayer> addedSubject
          = PublishSubject.create();
  private final PublishSubject<TimedLayer> removedSubject
          = PublishSubject.create();

  private WatermarkOverlay modifier;

  public Observable<TimedLayer> getAddedObservable() {
    return addedSubject;
  }

  public Observable<TimedLayer> getRemovedObservable() {
    return removedSubject;
  }

  /**
   * Every layer added or removed.
   */
  public Observable<TimedLayer> layerChanges() {
    return Observable.merge(addedSubject, removedSubject);
  }

  /**
   * The font of the selected caption, or null when no caption is selected.
   */
  public VEAnimatableFont currentTextStyle() {
    TimedLayer layer = getSelected();
    return layer instanceof TextSprite ? ((TextSprite) layer).animator.getFont() : null;
  }

  public void addLayer(TimedLayer layer) {
    // The event is published before the layer joins the list, so subscribers can't yet find it in
    // getLayers. Selecting it afterwards moves it to the top.
    addedSubject.onNext(layer);
    layers.add(layer);
    selectLayer(layer);
  }

  public void removeLayer(TimedLayer layer) {
    removedSubject.onNext(layer);
    layers.remove(layer);
    if (selection.getValue() == layer) {
      selectLayer(null);
    }
  }

  public void setOverlay(SpriteSource overlay) {
    // The previous overlay is released when it is replaced, so only the current one stays live.
    if (this.overlay != null) {
      this.overlay.release();
    }
    this.overlay = overlay;
  }
  public void setModifier(WatermarkOverlay modifier){
    this.modifier = modifier;
  }

  public void removeMatching(Object item) {
    // Selects, rather than removes, the layer CoreUtils.find picks by comparing BaseSprite.TAG_OF
    // with item.
    TimedLayer layer = CoreUtils.find(layers, Functions.compose(BaseSprite.TAG_OF, Functions.equalTo(item)));
    selectLayer(layer);
  }

  public void setEnabled(boolean enabled) {
    for (TimedLayer layer : layers) {
      layer.setEnabled(enabled);
    }
  }

  public void release() {
    for (TimedLayer layer : layers) {
      layer.release();
    }
    if(overlay != null) {
      overlay.release();
    }
  }

  /**
   * Scans top-down and skips the current selection, so it finds the next layer under the point.
   */
  private TimedLayer findLayerAt(final double time, final float x, final float y) {
    TimedLayer selected = getSelected();
    for (int i = layers.size() - 1; i >= 0; i--) {
      TimedLayer layer = layers.get(i);
      if (layer == selected) {
        continue;
      }

      if (layer.isWithin(time, x, y)) {
        return layer;
      }
    }
    return null;
  }
  @Override
  public List<Layer> createLayers(double time, GlResources resources) {

    List<Layer> lists = Lists2.newList();
    // Modifier layers come first, then each sprite's, then the overlay's; a null result adds
    // nothing.
    if(modifier != null){
      lists.addAll(modifier.collectLayers(time, resources));
    }
    for (TimedLayer layer : layers) {
      List<? extends Layer> spriteLayers = layer.createLayers(time, resources);
      if(spriteLayers != null){
        lists.addAll(spriteLayers);
      }
    }
    if(overlay != null){
      List result = overlay.createLayers(time, resources);
      if(result != null){
        lists.addAll(result);
      }
    }
    return lists;
  }

  public void focusAt(double frameTime, float startX, float startY) {
    TimedLayer layer = findLayerAt(frameTime, startX, startY);
    TimedLayer selected = getSelected();

    boolean isWithinSelection = selected != null && selected.isWithin(frameTime, startX, startY);
    // A touch inside the selection cycles through stacked layers: the next hit layer goes to the
    // top and the old selection to index 0. With A selected over B, a tap selects B and leaves the
    // list as A, B. The next tap selects A again.
    if (isWithinSelection) {
      if (layer != null) {
        selectLayer(layer);
        layers.remove(selected);
        layers.add(0, selected);
      }

    } else {
      // Outside the selection, the topmost layer hit is selected, or the selection is cleared when
      // none is hit.
      selectLayer(layer);
    }
  }

  public void selectAt(final double time, final float x, final float y) {
    TimedLayer selected = getSelected();
    // Unlike focusAt, a touch inside the current selection keeps it. Otherwise the topmost hit
    // layer in the reversed list is selected.
    if (selected == null || !selected.isWithin(time, x, y)) {
      TimedLayer layer = CoreUtils.find(Lists.reverse(layers), new Func1<TimedLayer, Boolean>() {
        @Override
        public Boolean call(TimedLayer layer) {
          return layer.isWithin(time, x, y);
        }
      });

      selectLayer(layer);
    }
  }

  public TimedLayer getSelected() {
    return selection.getValue();
  }

  public Set<?> getAllItems() {
    Set<Object> items = new HashSet<>(GLESUtils.unionOf(layers));
    if (overlay != null) {
      items.addAll(overlay.getItems());
    }
    return items;
  }

  public void selectLayer(TimedLayer layer) {
    // Moving the layer to the end puts it on top for drawing and first for hit tests; null only
    // clears the selection.
    if (layer != null) {
      layers.remove(layer);
      layers.add(layer);
    }
    selection.set(layer);
  }
}
