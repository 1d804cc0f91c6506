// Stand-in for libGDX 0.9's 3D API, which no registry serves: a material's texture on a texture unit.
package com.badlogic.gdx.graphics.g3d.materials;

import com.badlogic.gdx.graphics.Texture;

public class TextureAttribute extends MaterialAttribute {
	public final Texture texture;
	public final int unit;

	public TextureAttribute (Texture texture, int unit, String name) {
		super(name);
		this.texture = texture;
		this.unit = unit;
	}
}
