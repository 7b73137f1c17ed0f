package app.render;

import gfx.Audio;
import gfx.PropertyTable;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class MeshBinder {

	/**
	 * Static buffer shared by all instances. Each vertex takes 4 floats: x, y, u, v.
	 */
	private static float[] quadVertices = new float[16];

	private Audio mesh;

	private Audio createMesh() {
		// Quad drawn as a triangle fan
		// Position (x, y) + Texture coordinates (u, v)
		quadVertices[0] = -1.0f;
		quadVertices[1] = -1.0f;
		quadVertices[4] = 1.0f;
		quadVertices[5] = -1.0f;
		quadVertices[8] = 1.0f;
		quadVertices[9] = 1.0f;
		quadVertices[12] = -1.0f;
		quadVertices[13] = 1.0f;

		// UV (0,0) pairs with position (-1,-1), so the texture covers clip space upright.
		quadVertices[2] = 0;
		quadVertices[3] = 0; // bottom left
		quadVertices[6] = 1.0f;
		quadVertices[7] = 0; // bottom right
		quadVertices[10] = 1.0f;
		quadVertices[11] = 1.0f; // top right
		quadVertices[14] = 0;
		quadVertices[15] = 1.0f; // top left

		Audio mesh = new Audio(Audio.VertexDataType.VertexArray, true, 4, 0, new PropertyTable(1, 2, "a_position"),
				new PropertyTable(16, 2, "a_texCoord0"));
		mesh.setVertices(quadVertices);
		return mesh;
	}

	public MeshBinder() {
		super();
		mesh = createMesh();
	}

	public void render(ShaderProgram shader) {
		// 6 is GL_TRIANGLE_FAN. The 4 vertices from offset 0 form two triangles.
		mesh.render(shader, 6, 0, 4);
	}
}
