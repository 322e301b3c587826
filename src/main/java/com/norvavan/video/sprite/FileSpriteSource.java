/*
 * Loads an atlas sprite from a directory: name is the directory, which holds config.json and a
 * baseName.atlasc folder containing baseName.plist. loadSprite hands the handler a deferred
 * factory, so the files are read only when the handler calls it.
 */
package com.norvavan.video.sprite;

import android.content.Context;
import android.widget.ImageView;

import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Size;

import org.apache.commons.io.FilenameUtils;

import rx.functions.Action1;
import rx.functions.Func0;

public class FileSpriteSource implements SpriteSource2 {
  String name;
  String baseName;
  @Override
  public void loadSprite(final Size size, Context context, Action1<Func0<BaseSprite>> handler) {
      handler.call(new Func0<BaseSprite>() {

          @Override
          public BaseSprite call() {
              return createSprite(size);
          }
      });
  }

  public AtlasSprite createSprite(Size size){
      // If either file fails to load, the failure is logged and null is returned instead of a
      // sprite.
      VESpriteInfo spriteInfo = VESpriteInfo.load(getPlistPath());
      if (spriteInfo == null) {
          Logger.logError("sprite dir", "sprite info fail");
          return null;
      }
      SpriteConfig spriteConfig = SpriteConfig.load(getConfigPath());
      if (spriteConfig == null) {
          Logger.logError("sprite dir", "sprite config fail");
          return null;
      }
      Logger.logError("spriteInfo", "spriteInfo = " + spriteInfo + " path = " + getPlistPath());
      // The timestamp gives each created sprite a distinct cache key, even for the same directory
      // and base name.
      String cacheKey = name +
              ":" + baseName + ":" + System.currentTimeMillis();
      return new AtlasSprite(size, spriteInfo, spriteConfig,this, cacheKey);
  }

  @Override
  public String getBaseName() {
    return baseName;
  }

  @Override
  public Action1<ImageView> getImageView() {
    return null;
  }

  public String getName() {
    return name;
  }
  private transient String atlasPath;

  public String getAtlasPath() {
    // Computed once and then reused; being transient keeps it out of serialized state.
    if(atlasPath != null){
      return atlasPath;
    }
    this.atlasPath = FilenameUtils.concat(getName(), baseName + ".atlasc");
    return atlasPath;
  }

  public String getPlistPath(){
    return FilenameUtils.concat(getAtlasPath(), baseName + ".plist");
  }

  public String getConfigPath(){
    return FilenameUtils.concat(getName(), "config.json");
  }

}
