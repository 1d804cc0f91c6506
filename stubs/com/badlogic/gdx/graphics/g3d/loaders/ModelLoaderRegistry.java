// Stand-in for libGDX 0.9's 3D API, which no registry serves. It reads this project's plain model files:
// .g3dt is text, a line a sub-mesh: its name, then x y z of each vertex; .g3d is the binary form that
// G3dExporter writes: the sub-mesh count, then each sub-mesh's name, float count and floats.
package com.badlogic.gdx.graphics.g3d.loaders;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;
import com.badlogic.gdx.graphics.g3d.model.still.StillSubMesh;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModelLoaderRegistry {

	public static StillModel loadStillModel (FileHandle file) {
		if (file.extension().equals("g3dt")) return loadText(file);
		DataInputStream in = new DataInputStream(file.read());
		try {
			StillSubMesh[] subMeshes = new StillSubMesh[in.readInt()];
			for (int i = 0; i < subMeshes.length; i++) {
				String name = in.readUTF();
				float[] vertices = new float[in.readInt()];
				for (int j = 0; j < vertices.length; j++)
					vertices[j] = in.readFloat();
				subMeshes[i] = new StillSubMesh(name, vertices);
			}
			return new StillModel(subMeshes);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't load model " + file, e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	private static StillModel loadText (FileHandle file) {
		List<StillSubMesh> subMeshes = new ArrayList<StillSubMesh>();
		for (String line : file.readString().split("\n")) {
			String[] tokens = line.trim().split("\\s+");
			if (tokens[0].isEmpty()) continue;
			float[] vertices = new float[tokens.length - 1];
			for (int i = 0; i < vertices.length; i++)
				vertices[i] = Float.parseFloat(tokens[i + 1]);
			subMeshes.add(new StillSubMesh(tokens[0], vertices));
		}
		return new StillModel(subMeshes.toArray(new StillSubMesh[0]));
	}
}
