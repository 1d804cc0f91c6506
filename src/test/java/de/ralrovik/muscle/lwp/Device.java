package de.ralrovik.muscle.lwp;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The device for tests: libGDX's headless backend plays the host (app, files, preferences in the
 * working directory, begun empty); a GL20 that answers shader compile and link as done, and a
 * graphics with a buffer format and that GL, stand in for the phone's. The test calls the
 * listener's lifecycle itself, frame by frame.
 */
class Device extends HeadlessApplication {

   private final Map<String, Preferences> preferences = new HashMap<String, Preferences>();

   Device(ApplicationListener listener) {
      super(listener);
      Gdx.files.local(".prefs").deleteDirectory();
      Gdx.files.local("data").deleteDirectory();
      Gdx.gl = Gdx.gl20 = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
            (proxy, method, args) -> {
               if(method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
                  int pname = (Integer)args[1];
                  ((IntBuffer)args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
               }
               Class<?> type = method.getReturnType();
               if(type == int.class)
                  return method.getName().equals("glGetError") ? 0 : 1;
               return type == boolean.class ? false : type == String.class ? "" : null;
            });
      Gdx.graphics = new MockGraphics() {
         @Override
         public GL20 getGL20() {
            return Gdx.gl20;
         }

         @Override
         public BufferFormat getBufferFormat() {
            return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
         }

         @Override
         public float getDeltaTime() {
            return 1 / 60f;
         }
      };
   }

   @Override
   protected void mainLoop() {
   }

   @Override
   public Preferences getPreferences(String name) {
      if(!preferences.containsKey(name))
         preferences.put(name, new HeadlessPreferences(Gdx.files.local(".prefs/" + name)));
      return preferences.get(name);
   }
}
