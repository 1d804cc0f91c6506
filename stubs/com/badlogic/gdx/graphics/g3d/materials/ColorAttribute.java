// Stand-in for libGDX 0.9's 3D API, which no registry serves: a material's colour.
package com.badlogic.gdx.graphics.g3d.materials;

import com.badlogic.gdx.graphics.Color;

public class ColorAttribute extends MaterialAttribute {
	public final Color color = new Color();

	public ColorAttribute (Color color, String name) {
		super(name);
		this.color.set(color);
	}
}
