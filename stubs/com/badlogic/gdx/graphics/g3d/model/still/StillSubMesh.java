// Stand-in for libGDX 0.9's 3D API, which no registry serves: a named part of a model, its vertex positions
// (x, y, z after each other) and its material.
package com.badlogic.gdx.graphics.g3d.model.still;

import com.badlogic.gdx.graphics.g3d.materials.Material;

public class StillSubMesh {
	public final String name;
	public final float[] vertices;
	public Material material;

	public StillSubMesh (String name, float[] vertices) {
		this.name = name;
		this.vertices = vertices;
	}
}
