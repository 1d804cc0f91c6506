// Stand-in for libGDX 0.9's 3D API, which no registry serves: a placed instance of a still model.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class StillModelNode {
	public final Matrix4 matrix = new Matrix4();
	public final Vector3 transformedPosition = new Vector3();
	public float radius;
}
