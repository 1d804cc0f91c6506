// Stand-in for libGDX 0.9's 3D API, which no registry serves: a named part of a material.
package com.badlogic.gdx.graphics.g3d.materials;

public class MaterialAttribute {
	public final String name;

	public MaterialAttribute (String name) {
		this.name = name;
	}
}
