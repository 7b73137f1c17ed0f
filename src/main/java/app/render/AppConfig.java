/*
 * Loads GLSL vertex and fragment sources by name, caches their text and compiles them into libGDX
 * shader programs. loadShader resolves both names to keys through StringTables, reads any source
 * not yet cached from basePath, then passes both texts to compileShader. compileShader puts the
 * defines header in front of each source and ends the process if compilation fails. Only source
 * text is cached, so each call still builds a new ShaderProgram.
 */
package app.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

import app.graphics.StringTables;

public final class AppConfig {
	public static boolean enableDebug = true;
	public static String basePath = "";
	/**
	 * Maps a resolved shader path key to its source text; nothing here removes entries.
	 */
	public static HashMap<String, String> cache = new HashMap<>();

	public static ShaderProgram compileShader(String vs, String fs, String vname, String fname, String header) {
		// pedantic is a static libGDX switch, so this setting reaches every program, not just this
		// one.
		ShaderProgram.pedantic = enableDebug; // 调试模式开关
		vs = header + "\n" + vs;
		fs = header + "\n" + fs;
		ShaderProgram shader = new ShaderProgram(vs, fs);
		if (!shader.isCompiled()) {
			Gdx.app.error("ShaderLoader", shader.getLog());
			System.exit(-1);
		}
		return shader;
	}

	public static ShaderProgram loadShader(String vertexShader, String fragmentShader) {
		return loadShader(vertexShader, fragmentShader, "");
	}

	public static ShaderProgram loadShader(String vertexShader, String fragmentShader, String defines) {
		StringBuilder sb = new StringBuilder();
		String vsKey = StringTables.appendVertexShaderPath(sb, vertexShader).toString();
		sb.delete(0, sb.length());
		String fsKey = StringTables.appendFragmentShaderPath(sb, fragmentShader).toString();
		String vertexShaderString = cache.get(vsKey);
		String fragmentShaderString = cache.get(fsKey);
		if (vertexShaderString == null) {
			byte[] bytes = StringTables.readBytesFrom(basePath, vsKey);
			vertexShaderString = new String(bytes);
			cache.put(vsKey, vertexShaderString);
		}
		if (fragmentShaderString == null) {
			byte[] bytes = StringTables.readBytesFrom(basePath, fsKey);
			fragmentShaderString = new String(bytes);
			cache.put(fsKey, fragmentShaderString);
		}
		return compileShader(vertexShaderString, fragmentShaderString, vertexShader, fragmentShader, defines);
	}
}
