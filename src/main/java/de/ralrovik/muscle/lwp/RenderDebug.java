/*
 * Holds a sprite batch and font for text. render has an empty body.
 */
package de.ralrovik.muscle.lwp;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class RenderDebug {

   SpriteBatch batch;
   BitmapFont font;
   
   public void render() {
   }
}
