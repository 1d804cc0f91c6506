/*
 * Drives the wallpaper's listener through create, resize, render, resume, pause and dispose on a
 * fresh Device per test, with preferences written beforehand under the name the settings use.
 * Assertions read Main's fields directly, and its private model fields through reflection. They
 * check that preferences become materials, light quality and camera values, that the camera moves
 * between frames, and that scrolling turns the car. They also check that the models are converted
 * to .g3d once and still load when the converted files can't be saved.
 */
package de.ralrovik.muscle.lwp;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.lights.LightManager.LightQuality;
import com.badlogic.gdx.graphics.g3d.loaders.ModelLoaderRegistry;
import com.badlogic.gdx.graphics.g3d.materials.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.materials.Material;
import com.badlogic.gdx.graphics.g3d.materials.MaterialAttribute;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** Runs the wallpaper's listener, as the service hands it to libGDX, on the test device. */
public class MainTest {

   /**
    * The Wallpaper subclass is used so that offsetChange can be called as the service would call
    * it.
    */
   LiveWallpaper.Wallpaper main;
   Preferences prefs;

   @Before
   public void setUp() {
      main = new LiveWallpaper.Wallpaper();
      // Each Device deletes .prefs and data and installs its GL and graphics into Gdx, so every
      // test starts with no saved preferences and no converted models; its main loop does nothing,
      // so frames run only when the test calls them.
      new Device(main);
      prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
   }

   /**
    * The name must match one of Main's declared fields, or getDeclaredField throws.
    */
   StillModel model(String name) throws Exception {
      Field field = Main.class.getDeclaredField(name);
      field.setAccessible(true);
      return (StillModel)field.get(main);
   }

   /**
    * Returns the colour of the first attribute named diffuseColor, or null when the material has
    * none.
    */
   static Color diffuse(Material material) {
      for(MaterialAttribute attribute : material.attributes)
         if(attribute.name.equals("diffuseColor"))
            return ((ColorAttribute)attribute).color;
      return null;
   }

   @Test
   public void wallpaperRunsFromItsPreferences() throws Exception {
      // The colour is stored in Android's ARGB order, as the colour picker writes it, so
      // 0xff00ff00 must come out as opaque green.
      prefs.putInteger("carpainting", 0xff00ff00).putBoolean("highQuality", true).putInteger("camDistance", 0).flush();
      main.create();
      main.resize(480, 800);

      assertEquals(Color.GREEN, diffuse(main.paint));
      assertEquals(LightQuality.FRAGMENT, main.lightManager.quality);
      assertEquals(0, main.camDistance);
      StillModel camero = model("modelCamero");
      assertSame(main.paint, camero.getSubMesh("body").material);
      assertSame(main.mirror, camero.getSubMesh("mirror").material);
      assertSame(main.mizo, camero.getSubMesh("mizo").material);
      assertSame(main.interieur, camero.getSubMesh("interieur").material);
      assertSame(main.tire, camero.getSubMesh("tire").material);
      assertSame(main.glass, model("modelCameroGlass").getSubMesh("glass").material);
      assertSame(main.shadow, model("modelShadow").subMeshes[0].material);
      BoundingBox box = new BoundingBox();
      ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/camero.g3dt")).getBoundingBox(box);
      // The expected radius is half the diagonal of the bounding box of the text model.
      assertEquals(box.getDimensions(new Vector3()).len() / 2, main.instanceStill.radius, 1e-5f);

      // The first frame starts a shot on another side; the camera then glides towards its target.
      main.render();
      assertNotEquals(0, main.oldSide);
      float before = main.cam.position.dst(main.camTarget.position);
      main.render();
      main.render();
      assertTrue(main.cam.position.dst(main.camTarget.position) < before);

      // Scrolling the home screen to its left end turns the car by -10 degrees.
      main.offsetChange(0f, 0f, 0.25f, 0f, 0, 0);
      // offsetChange only stores xOffset, so the rotation appears once a frame has been rendered.
      main.render();
      assertArrayEquals(new Matrix4().setToRotation(Vector3.Y, -10).val, main.instanceStill.matrix.val, 1e-5f);

      main.pause();
      main.dispose();
   }

   @Test
   public void defaultsWithoutPreferences() {
      main.create();

      // This constructor takes RGBA, so the default is the colour CF5B0D, fully opaque.
      assertEquals(new Color(0xCF5B0DFF), diffuse(main.paint));
      assertEquals(LightQuality.VERTEX, main.lightManager.quality);
      assertEquals(80, main.camDistance);
      assertEquals(50, main.camSpeed);
   }

   @Test
   public void resumeAppliesChangedPreferences() {
      main.create();
      main.render();
      int side = main.oldSide;
      // Counted after the first build, so the rebuild on the later resume can be compared against
      // it.
      int textures = Texture.getNumManagedTextures();

      prefs.putInteger("camSpeed", 90).putInteger("camDistance", 20).putBoolean("showFPS", true).flush();
      main.resume();
      assertEquals(90, main.camSpeed);
      assertEquals(20, main.camDistance);
      assertTrue(main.showFPS);
      // The camera stands on its target, so the next frame starts a new shot on another side.
      assertEquals(main.camTarget.position, main.cam.position);
      main.render();
      assertNotEquals(side, main.oldSide);

      prefs.putInteger("carpainting", 0xff0000ff).flush();
      main.resume();
      assertEquals(Color.BLUE, diffuse(main.paint));
      // The rebuild frees what the earlier build made.
      assertEquals(textures, Texture.getNumManagedTextures());
   }

   @Test
   public void modelsAreConvertedOnceToG3d() {
      main.create();
      FileHandle converted = Gdx.files.local("data/camero.g3d");
      assertTrue(converted.exists());
      assertTrue(Gdx.files.local("data/camero_glass.g3d").exists());
      assertTrue(Gdx.files.local("data/shadow.g3d").exists());
      // A known modification time shows whether the second create rewrites the file.
      converted.file().setLastModified(1000000L);

      main.create();
      assertEquals(1000000L, converted.lastModified());
      assertNotNull(main.paint);
   }

   @Test
   public void modelsThatCannotBeSavedStillLoad() throws Exception {
      // A plain file named data blocks the folder, so the export fails and G3dExporter reports it
      // through Gdx.app; the model must still load and get its materials.
      Gdx.files.local("data").writeString("not a folder", false);
      main.create();
      assertFalse(Gdx.files.local("data/camero.g3d").exists());
      assertSame(main.paint, model("modelCamero").getSubMesh("body").material);
   }
}
