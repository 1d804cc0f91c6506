// Stand-in for libGDX 0.9's 3D API, which no registry serves: a named set of material attributes.
package com.badlogic.gdx.graphics.g3d.materials;

public class Material {
	public final String name;
	public final MaterialAttribute[] attributes;

	public Material (String name, MaterialAttribute... attributes) {
		this.name = name;
		this.attributes = attributes;
	}
}
