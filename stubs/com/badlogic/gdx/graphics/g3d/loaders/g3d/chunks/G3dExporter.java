// Stand-in for libGDX 0.9's 3D API, which no registry serves: writes a model in the binary .g3d form that
// ModelLoaderRegistry reads. A file that can't be written is reported through Gdx.app.
package com.badlogic.gdx.graphics.g3d.loaders.g3d.chunks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;
import com.badlogic.gdx.graphics.g3d.model.still.StillSubMesh;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataOutputStream;

public class G3dExporter {

	public static void export (StillModel model, FileHandle file) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(file.write(false));
			out.writeInt(model.subMeshes.length);
			for (StillSubMesh subMesh : model.subMeshes) {
				out.writeUTF(subMesh.name);
				out.writeInt(subMesh.vertices.length);
				for (float v : subMesh.vertices)
					out.writeFloat(v);
			}
		} catch (Exception e) {
			Gdx.app.error("G3dExporter", "Couldn't export model to " + file, e);
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}
}
