package de.ralrovik.muscle.lwp;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

/**
 * The live wallpaper service that Android binds: it hands Main to libGDX and the home screen's
 * scroll offset to Main.xOffset.
 */
public class LiveWallpaper extends AndroidLiveWallpaperService {

   @Override
   public void onCreateApplication() {
      super.onCreateApplication();
      initialize(new Wallpaper(), new AndroidApplicationConfiguration());
   }

   static class Wallpaper extends Main implements AndroidWallpaperListener {

      @Override
      public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
         this.xOffset = xOffset;
      }

      @Override
      public void previewStateChange(boolean isPreview) {
      }

      @Override
      public void iconDropped(int x, int y) {
      }
   }
}
