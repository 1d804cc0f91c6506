// Stand-in for libGDX 0.9's 3D API, which no registry serves: a light from one direction.
package com.badlogic.gdx.graphics.g3d.lights;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

public class DirectionalLight {
	public final Color color = new Color();
	public final Vector3 direction = new Vector3();
}
