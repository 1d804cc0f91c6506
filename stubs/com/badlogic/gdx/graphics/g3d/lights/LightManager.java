// Stand-in for libGDX 0.9's 3D API, which no registry serves: the lights of a scene and their quality.
package com.badlogic.gdx.graphics.g3d.lights;

import com.badlogic.gdx.graphics.Color;

public class LightManager {
	public enum LightQuality {
		VERTEX, FRAGMENT
	}

	public final int maxLightsPerModel;
	public final LightQuality quality;
	public DirectionalLight dirLight;
	public final Color ambientLight = new Color();

	public LightManager (int maxLightsPerModel, LightQuality quality) {
		this.maxLightsPerModel = maxLightsPerModel;
		this.quality = quality;
	}
}
