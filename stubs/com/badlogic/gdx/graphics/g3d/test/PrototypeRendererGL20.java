// Stand-in for libGDX 0.9's prototype 3D renderer, which no registry serves: a renderer is not rebuilt
// here, so it takes the camera, the lights and the models and draws nothing.
package com.badlogic.gdx.graphics.g3d.test;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.StillModelNode;
import com.badlogic.gdx.graphics.g3d.lights.LightManager;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;
import com.badlogic.gdx.utils.Disposable;

public class PrototypeRendererGL20 implements Disposable {
	public Camera cam;

	public PrototypeRendererGL20 (LightManager lightManager) {
	}

	public void begin () {
	}

	public void draw (StillModel model, StillModelNode instance) {
	}

	public void end () {
	}

	@Override
	public void dispose () {
	}
}
