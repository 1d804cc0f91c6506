// Stand-in for libGDX 0.9's 3D API, which no registry serves: a model made of named sub-meshes.
package com.badlogic.gdx.graphics.g3d.model.still;

import com.badlogic.gdx.graphics.g3d.materials.Material;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Disposable;

public class StillModel implements Disposable {
	public final StillSubMesh[] subMeshes;

	public StillModel (StillSubMesh... subMeshes) {
		this.subMeshes = subMeshes;
	}

	public void setMaterial (Material material) {
		for (StillSubMesh subMesh : subMeshes)
			subMesh.material = material;
	}

	public StillSubMesh getSubMesh (String name) {
		for (StillSubMesh subMesh : subMeshes)
			if (subMesh.name.equals(name)) return subMesh;
		return null;
	}

	public void getBoundingBox (BoundingBox box) {
		box.inf();
		for (StillSubMesh subMesh : subMeshes)
			for (int i = 0; i < subMesh.vertices.length; i += 3)
				box.ext(subMesh.vertices[i], subMesh.vertices[i + 1], subMesh.vertices[i + 2]);
	}

	/** The vertices live on the heap: there is nothing on the GPU to free. */
	@Override
	public void dispose () {
	}
}
