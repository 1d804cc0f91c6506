/*
 * Runs a live wallpaper scene as a libGDX application listener: it shows three still models (car
 * body, glass and a textured shadow) lit by one directional light, with a camera that drifts
 * around the car. create reads preferences, builds lights, cameras, textures, models and
 * materials, and must run before render or resize. Each render moves the drawn camera cam a small
 * fraction toward camTarget. Once it gets close, setNewCamPos places both cameras on a new random
 * side of the car. resume compares the stored settings with the current preferences and either
 * rebuilds everything or only adjusts camera state.
 */
package de.ralrovik.muscle.lwp;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.StillModelNode;
import com.badlogic.gdx.graphics.g3d.lights.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.lights.LightManager;
import com.badlogic.gdx.graphics.g3d.loaders.ModelLoaderRegistry;
import com.badlogic.gdx.graphics.g3d.loaders.g3d.chunks.G3dExporter;
import com.badlogic.gdx.graphics.g3d.materials.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.materials.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.materials.Material;
import com.badlogic.gdx.graphics.g3d.materials.MaterialAttribute;
import com.badlogic.gdx.graphics.g3d.materials.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;
import com.badlogic.gdx.graphics.g3d.test.PrototypeRendererGL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class Main implements ApplicationListener{

   static final int LIGHTS_NUM = 0;
   static final float LIGHT_INTENSITY = 0;
   static final String TAG = "Muscle Car Live Wallpaper";

   BitmapFont font;
   SpriteBatch batch;
   PerspectiveCamera cam;
   PerspectiveCamera camTarget;

   private StillModel modelCamero;
   private StillModel modelCameroGlass;
   private StillModel modelShadow;

   
   StillModelNode instanceStill;
   
   /**
    * Grows by the frame delta on every render.
    */
   float timer;
   /**
    * Interpolation factor for moving cam toward camTarget. It starts at 1 so that the first render
    * lerps fully onto camTarget and at once triggers the first setNewCamPos.
    */
   float alpha = 1f;

   private Texture textureEnvmap;
   private Texture textureShadow;

   private PrototypeRendererGL20 protoRenderer;
   
   /**
    * Filled from the packed "carpainting" preference in create and shared by the paint material's
    * diffuse attribute.
    */
   public Color paintColor = new Color(1.0f,0.3f,0.0f,1.0f);
   Material paint;
   Material glass;
   Material mirror;
   Material shadow;
   Material black;
   Material interieur;
   Material mizo;
   Material tire;
   
   LightManager lightManager;
   
   public float distance = 2;
   /**
    * Sets the model's yaw in render as (xOffset-0.5)*20 degrees, so the default of 1 gives 10
    * degrees.
    */
   public float xOffset = 1;
   public float yOffset = 0;
   /**
    * Per-side box of offsets from the model position that setNewCamPos samples camera positions
    * from. It is replaced on each call.
    */
   Vector3 randomPositionMin = new Vector3(3f, 0.1f, 3f); 
   Vector3 randomPositionMax = new Vector3(3f, 3f, 3f);
   /**
    * Side chosen last time. Because it starts at 0, the first call never picks side 0.
    */
   int oldSide = 0;
   /**
    * Paint colour packed as ARGB. Only the low three bytes are used.
    */
   int customColor = 0xffCF5B0D;
   
   Preferences prefs;
   boolean highQuality = false;
   int camSpeed = 50;
   int camDistance = 80;
   boolean showFPS = false;

   @Override
   public void render() {
      float delta = Gdx.graphics.getDeltaTime();
      timer += delta;
      // alpha grows by delta/(4000*(101-camSpeed)/100). With camSpeed 50 the divisor is 2040, so
      // at 60 fps alpha gains about 0.000008 per frame. Because lerp uses alpha as a fraction of
      // the remaining gap, the approach speeds up over time. A higher camSpeed means a smaller
      // divisor and faster travel.
      alpha += delta/(40*100*((101f-camSpeed)/100f));
      // Within 0.1 units the move counts as finished: alpha resets and a fresh start and target
      // are drawn.
      if(cam.position.dst(camTarget.position)>0.1f) {
         cam.position.lerp(camTarget.position, alpha);
         cam.direction.lerp(camTarget.direction, alpha);
      }
      else {
         alpha = 0;
         setNewCamPos();
      }
      
      cam.update();

      Gdx.gl.glDisable(GL20.GL_BLEND);
      Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
      // The depth mask must be on for glClear to clear the depth buffer. Without it, depth left
      // over from the last frame could hide the models.
      Gdx.gl.glDepthMask(true);
      int clearMask = GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT;
      // Surfaces with coverage sampling also need their coverage buffer cleared each frame.
      if(Gdx.graphics.getBufferFormat().coverageSampling)
         clearMask |= GL20.GL_COVERAGE_BUFFER_BIT_NV;
         
      Gdx.gl.glClear(clearMask);

      // Rebuilds the node matrix from scratch every frame, so this rotation replaces any
      // translation or scale set on it in create.
      instanceStill.matrix.setToRotation(Vector3.Y, (xOffset-0.5f)*20);
      
      // The glass and shadow are drawn after the opaque body within one batch, and all three share
      // the node transform.
      protoRenderer.begin();
      protoRenderer.draw(modelCamero,instanceStill);
      protoRenderer.draw(modelCameroGlass,instanceStill);
      protoRenderer.draw(modelShadow,instanceStill);
      protoRenderer.end();
      
      if(showFPS) {
         // The sprite batch draws flat text, so depth testing and culling are switched off first
         // so the 3D scene cannot hide it.
         Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
         Gdx.gl.glDisable(GL20.GL_CULL_FACE);
         
         batch.begin();
         font.draw(batch, Gdx.graphics.getFramesPerSecond() + " fps", 20, 30);
         batch.end();
      }

   }
   
   private void setNewCamPos() {
      // Picks one of four sides, retrying until it differs from the last one. Sides 0 and 1 lie
      // along -x and +x, and sides 2 and 3 along -z and +z.
      int side = MathUtils.random(0,3);
      while (side==oldSide)
         side = MathUtils.random(0,3);
      
      oldSide = side;
      
      if(side==0) {
         // (100-camDistance)/25 pushes the box outward. For example, camDistance 80 gives 0.8, so
         // side 0 spans x from -3.8 to -4.8. A camDistance of 100 adds nothing.
         randomPositionMin = new Vector3(-3f-((100-camDistance)/25.0f), 0.1f, -5f); 
         randomPositionMax = new Vector3(-4f-((100-camDistance)/25.0f), 3f, 150f);
      }
      if(side==1) {
         randomPositionMin = new Vector3(3f+((100-camDistance)/25.0f), 0.1f, -5f); 
         randomPositionMax = new Vector3(4f+((100-camDistance)/25.0f), 3f, 150f);
      }
      if(side==2) {
         randomPositionMin = new Vector3(-1f, 0.1f, -5f-((100-camDistance)/25.0f)); 
         randomPositionMax = new Vector3(1f, 3f, -6f-((100-camDistance)/25.0f));
      }
      if(side==3) {
         randomPositionMin = new Vector3(-1f, 0.1f, 5f+((100-camDistance)/25.0f)); 
         randomPositionMax = new Vector3(1f, 3f, 6f+((100-camDistance)/25.0f));
      }
      
      // Both cameras are placed fresh. cam jumps to a new start point and camTarget becomes the
      // end point that render lerps toward.
      float randomRot = MathUtils.random() * 2.0f * (float)Math.PI;
      cam.position.x = 
         instanceStill.transformedPosition.x 
         + randomPositionMin.x 
         + MathUtils.random() 
            * (randomPositionMax.x-randomPositionMin.x) 
            * MathUtils.cos(randomRot * MathUtils.degreesToRadians); 
      cam.position.y = 
         instanceStill.transformedPosition.y
         + randomPositionMin.y 
         + MathUtils.random() 
            * (randomPositionMax.y-randomPositionMin.y);
      cam.position.z = 
         instanceStill.transformedPosition.z 
         + randomPositionMin.z 
         + MathUtils.random() 
            * (randomPositionMax.z-randomPositionMin.z) 
            * MathUtils.sin(randomRot * MathUtils.degreesToRadians);
      
      // The aim point is jittered within ±1 on x and z and 0.5 to 1 above the model, so each shot
      // frames the car a little differently.
      cam.lookAt(
            MathUtils.random(instanceStill.transformedPosition.x-1f, instanceStill.transformedPosition.x+1f), 
            MathUtils.random(instanceStill.transformedPosition.y+0.5f, instanceStill.transformedPosition.y+1f), 
            MathUtils.random(instanceStill.transformedPosition.z-1f, instanceStill.transformedPosition.z+1f)
            );
      // Randomises the up vector's x and z tilt from 0 to 0.2 and its y from 0.5 to 0.8, then
      // normalises it, which gives a slight roll. Only cam gets this roll, not camTarget.
      cam.up.y = MathUtils.random(0.5f, 0.8f);
      cam.up.x = MathUtils.random(0f, 0.2f);
      cam.up.z = MathUtils.random(0f, 0.2f);
      cam.up.nor();
      
      // cam is updated here so its matrices match the jump before the next draw.
      cam.update();
      
      randomRot = MathUtils.random() * 2.0f * (float)Math.PI;
      camTarget.position.x = 
         instanceStill.transformedPosition.x 
         + randomPositionMin.x 
         + MathUtils.random() 
            * (randomPositionMax.x-randomPositionMin.x) 
            * MathUtils.cos(randomRot * MathUtils.degreesToRadians); 
      camTarget.position.y = 
         instanceStill.transformedPosition.y
         + randomPositionMin.y 
         + MathUtils.random() 
            * (randomPositionMax.y-randomPositionMin.y);
      camTarget.position.z = 
         instanceStill.transformedPosition.z 
         + randomPositionMin.z 
         + MathUtils.random() 
            * (randomPositionMax.z-randomPositionMin.z) 
            * MathUtils.sin(randomRot * MathUtils.degreesToRadians);
      
      camTarget.lookAt(
            MathUtils.random(instanceStill.transformedPosition.x-1f, instanceStill.transformedPosition.x+1f), 
            MathUtils.random(instanceStill.transformedPosition.y+0.5f, instanceStill.transformedPosition.y+1f), 
            MathUtils.random(instanceStill.transformedPosition.z-1f, instanceStill.transformedPosition.z+1f)
            );
      // camTarget is never rendered. Only its position and direction are read by the lerp in
      // render.
      camTarget.update();
      
   }

   @Override
   public void create() {

      Gdx.app.log(TAG, "create");
      Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
      
      // read preferences
      prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");

      // Settings are read before anything that uses them: camera offsets, lerp speed, the overlay
      // and, further down, light quality and paint colour.
      camDistance = prefs.getInteger("camDistance", 80);
      camSpeed = prefs.getInteger("camSpeed", 50);
      showFPS = prefs.getBoolean("showFPS", false);
      
      // setup font render
      batch = new SpriteBatch();
      // The 2D projection is set to pixel coordinates so text positions such as (20, 30) are in
      // screen pixels.
      batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

      font = new BitmapFont();
      font.getData().setScale(1f);
      
      Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
      Gdx.gl.glDisable(GL20.GL_CULL_FACE);
      
      batch.begin();
      font.draw(batch, "loading...", 20, 30);
      batch.end();

      // setup lights
      highQuality = prefs.getBoolean("highQuality", false);
      
      if(highQuality) {
         // High quality selects per-fragment lighting and the default selects per-vertex lighting.
         // Changing it takes a full rebuild through resume.
         lightManager = new LightManager(LIGHTS_NUM, LightManager.LightQuality.FRAGMENT);
      } else {
         lightManager = new LightManager(LIGHTS_NUM, LightManager.LightQuality.VERTEX);
      }

      lightManager.dirLight = new DirectionalLight();
      lightManager.dirLight.color.set(0.99f, 0.99f, 0.99f, 1.0f);
      lightManager.dirLight.direction.set(-0.4f, -1f, 0.03f).nor();
      // A very low ambient term keeps unlit faces near black, so the directional light provides
      // the shading.
      lightManager.ambientLight.set(0.05f, 0.05f, 0.05f, 0.0f);
      
      cam = new PerspectiveCamera(45, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      cam.near = 0.1f;
      cam.far = 100f;
      cam.position.set(4f, 1.0f, 8f);
      cam.lookAt(0f, 0f, 0f);
      cam.update();
      
      camTarget = new PerspectiveCamera(45, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      camTarget.near = 0.1f;
      camTarget.far = 100f;
      camTarget.position.set(4f, 1.0f, 8f);
      // Starts the target at the same position as cam but aimed elsewhere, so the first lerp only
      // turns the view.
      camTarget.lookAt(3f, -2f, 0f);
      camTarget.update();
      
      // load images
      textureEnvmap = new Texture(Gdx.files.internal("data/studio_light.jpg"), Pixmap.Format.RGB565, true);
      // Textures are created with mipmaps, matching the mipmapped minification filter.
      textureEnvmap.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
      
      textureShadow = new Texture(Gdx.files.internal("data/shadow.png"), Pixmap.Format.RGBA8888, true);
      textureShadow.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

      // load 3d models
      // use for development, save as g3d binary afterwards
      if(Gdx.files.internal("data/camero.g3d").exists())  {
         modelCamero = ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/camero.g3d"));
      } else {
         modelCamero = ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/camero.g3dt"));
         G3dExporter.export(modelCamero, Gdx.files.absolute("data/camero.g3d"));
      }

      if(Gdx.files.internal("data/camero_glass.g3d").exists())  {
         modelCameroGlass = ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/camero_glass.g3d"));
      } else {
         modelCameroGlass = ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/camero_glass.g3dt"));
         G3dExporter.export(modelCameroGlass, Gdx.files.absolute("data/camero_glass.g3d"));
      }

      if(Gdx.files.internal("data/shadow.g3d").exists())  {
         modelShadow = ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/shadow.g3d"));
      } else {
         modelShadow = ModelLoaderRegistry.loadStillModel(Gdx.files.internal("data/shadow.g3dt"));
         G3dExporter.export(modelShadow, Gdx.files.absolute("data/shadow.g3d"));
      }

      protoRenderer = new PrototypeRendererGL20(lightManager);
      // The renderer always draws through cam, so moving cam is what moves the view.
      protoRenderer.cam = cam;
      
      // position models      
      BoundingBox box = new BoundingBox();
      instanceStill = new StillModelNode();

      modelCamero.getBoundingBox(box);      
      instanceStill.matrix.trn(0f, 0f, 0f);
      instanceStill.matrix.scale(1f, 1f, 1f);
      box.mul(instanceStill.matrix);
      // The bounding radius is half the box diagonal, taken after the box is moved by the node's
      // identity transform.
      instanceStill.radius = box.getDimensions(new Vector3()).len()/2.0f;
      
      customColor = prefs.getInteger("carpainting", 0xffCF5B0D);
      
      // Unpacks bits 16–23 as red, 8–15 as green and 0–7 as blue, and forces alpha to 1. For
      // example, 0xff0080ff gives (0, 0.50, 1, 1).
      paintColor.set( ((customColor & 0x00ff0000) >> 16) /255.0f
                    , ((customColor & 0x0000ff00) >> 8) /255.0f
                    , (customColor & 0x000000ff)      /255.0f, 1.0f);
      
      // set material
      MaterialAttribute shadowDiffuse = new TextureAttribute(textureShadow, 0, "diffuseTexture");
      MaterialAttribute envmap = new TextureAttribute(textureEnvmap, 0, "envmap");
      
      MaterialAttribute glassDiffuseColor = new ColorAttribute(new Color(0.5f,0.5f,0.6f,0.3f), "diffuseColor");
      // One blending attribute is shared by the shadow and glass materials so both draw
      // translucently.
      BlendingAttribute glassBlending = new BlendingAttribute("translucent");
      
      MaterialAttribute blackDiffuseColor = new ColorAttribute(new Color(0.1f,0.1f,0.1f,1.0f), "diffuseColor");
      
      MaterialAttribute blackRoughDiffuseColor = new ColorAttribute(new Color(0.3f,0.3f,0.3f,1.0f), "diffuseColor");
      MaterialAttribute blackRoughSpecularColor = new ColorAttribute(new Color(0.0f,0.0f,0.0f,1.0f), "specularColor");
      
      MaterialAttribute greyDiffuseColor = new ColorAttribute(new Color(0.3f,0.3f,0.3f,1.0f), "diffuseColor");
      
      MaterialAttribute paintDiffuseColor = new ColorAttribute(paintColor, "diffuseColor");
      // The emissive colour is half the paint colour, which keeps the body visible on the side
      // away from the light.
      MaterialAttribute paintEmissiveColor = new ColorAttribute(new Color(paintColor.r/2f,paintColor.g/2f,paintColor.b/2f,1.0f), "emissiveColor");
      
      MaterialAttribute mirrorDiffuseColor = new ColorAttribute(new Color(0.95f,0.95f,1f,1.0f), "diffuseColor");
      MaterialAttribute mirrorEmissiveColor = new ColorAttribute(new Color(0.15f,0.15f,0.2f,1.0f), "emissiveColor");
      
      shadow = new Material("shadow", shadowDiffuse, glassBlending);
      black = new Material("black", blackDiffuseColor);
      paint = new Material("paint", envmap, paintDiffuseColor, paintEmissiveColor);
      mirror = new Material("mirror", envmap, mirrorDiffuseColor, mirrorEmissiveColor);
      interieur = new Material("interieur", greyDiffuseColor);
      mizo = new Material("mizo", envmap, greyDiffuseColor);
      tire = new Material("tire", blackRoughDiffuseColor, blackRoughSpecularColor);
      glass = new Material("glass", envmap, glassDiffuseColor, mirrorEmissiveColor, glassBlending);
      
      // Assigns black to every submesh first so unnamed parts get a default. Then the named
      // submeshes are overridden, so this call must come before the overrides.
      modelCamero.setMaterial(black);
      modelCamero.getSubMesh("body").material = paint;
      modelCamero.getSubMesh("mirror").material = mirror;
      modelCamero.getSubMesh("mizo").material = mizo;
      modelCamero.getSubMesh("interieur").material = interieur;
      modelCamero.getSubMesh("tire").material = tire;
      modelCameroGlass.getSubMesh("glass").material = glass;
      modelShadow.setMaterial(shadow);
     
   }

   @Override
   public void resize(int width, int height) {

      Gdx.app.log(TAG, "resize");
      Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
      
      // Updates the text projection to the new size. The camera viewports take effect on the next
      // cam.update in render.
      batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      
      cam.viewportWidth = width;
      cam.viewportHeight = height;
      
      camTarget.viewportWidth = width;
      camTarget.viewportHeight = height;

   }

   @Override
   public void pause() {
      // Only logs, so no state is saved or freed on pause.
      Gdx.app.log(TAG, "pause");
   }

   @Override
   public void dispose() {

      Gdx.app.log(TAG, "dispose");

      // Null checks let dispose run even when create did not set every field.
      if(modelCamero != null)
         modelCamero.dispose();
      
      if(modelCameroGlass != null)
         modelCameroGlass.dispose();

      if(modelShadow != null)
         modelShadow.dispose();
      
      if(textureEnvmap != null)
         textureEnvmap.dispose();
      
      if(textureShadow != null)
         textureShadow.dispose();
      
      if(batch != null)
         batch.dispose();
      
      if(font != null)
         font.dispose();
      
      if(protoRenderer != null)
         protoRenderer.dispose();
      
      // Ends the application after freeing resources, including when resume calls this before
      // create.
      Gdx.app.exit();

   }

   @Override
   public void resume() {

      Gdx.app.log(TAG, "resume");
      
      // A changed paint color or quality setting is only applied by freeing and rebuilding
      // everything. create reads both, so one rebuild takes in both changes.
      if(customColor!=prefs.getInteger("carpainting", 0xffCF5B0D)) {
         dispose();
         create();
      }

      if(highQuality!=prefs.getBoolean("highQuality", false)) {
         dispose();
         create();
      }
      
      // Moving cam onto camTarget makes the next render see a gap under 0.1 and draw new positions
      // with the changed setting.
      if(camDistance != prefs.getInteger("camDistance", 80)) {
         camDistance = prefs.getInteger("camDistance", 80);
         cam.position.set(camTarget.position);
      }

      if(camSpeed != prefs.getInteger("camSpeed", 50)) {
         camSpeed = prefs.getInteger("camSpeed", 50);
         cam.position.set(camTarget.position);
      }
      
      if(showFPS!=prefs.getBoolean("showFPS", false)) {
         // Only the overlay flag changes here. render reads it every frame.
         showFPS = prefs.getBoolean("showFPS", false);
      }
      
      // Without a GL20 context the renderer cannot run, so the application exits.
      if (Gdx.graphics.getGL20() == null) {
         Gdx.app.exit();
      }
      
   }

}
