// Stand-in for libGDX 0.9's 3D API, which no registry serves: marks a material as blended.
package com.badlogic.gdx.graphics.g3d.materials;

public class BlendingAttribute extends MaterialAttribute {
	public BlendingAttribute (String name) {
		super(name);
	}
}
