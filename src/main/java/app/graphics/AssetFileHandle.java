/*
 * A libGDX FileHandle that serves Internal files from the Android AssetManager returned by
 * StringTables.getAssets2, and defers to the base FileHandle for every other type. read buffers
 * the whole stream into memory, length and exists ask the asset store first, and parent and child
 * build new handles of the same type, so navigating from one handle stays on this class.
 */
package app.graphics;

import android.content.res.AssetFileDescriptor;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.stream.StreamReader;

public class AssetFileHandle extends FileHandle {
	
	public AssetFileHandle(File file, FileType type) {
		this.file = file;
		this.type = type;
	}

	@Override
	public InputStream read() {
		InputStream input = null;
		if (this.type == FileType.Internal) {
			try {
				input = StringTables.getAssets2().open(this.file.getPath());
			} catch (IOException ex) {
				throw new GdxRuntimeException("Error reading file: " + this.file + " (" + this.type + ")", ex);
			}
		} else {
			input = super.read();
		}
		if (input != null) {
			// The source is read fully through StreamReader and returned as a byte-array stream; a
			// null from the base read yields null.
			return new ByteArrayInputStream(StreamReader.getInstance().readAll(input));
		}
		return null;
	}
	
	@Override
	public long length() {
		if (this.type == FileType.Internal) {
			AssetFileDescriptor desc = null;
			try {
				// openFd supplies the asset's length; if it throws, the base length is used, and
				// the descriptor is closed in finally either way.
				desc = StringTables.getAssets2().openFd(this.file.getPath());
				long len = desc.getLength();
				return len;
			} catch (IOException ignored) {
				return super.length();
			} finally {
				if (desc != null) {
					try {
						desc.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		return super.length();
	}
	
	@Override
	public File file() {
		// Local handles resolve against the app's local storage path, not the bare relative path.
		if (this.type == FileType.Local) {
			return new File(Gdx.files.getLocalStoragePath(), this.file.getPath());
		}
		return super.file();
	}
	
	@Override
	public boolean exists() {
		if (this.type == FileType.Internal) {
			String stub = this.file.getPath();
			try {
				StringTables.getAssets2().open(stub).close();
				return true;
			} catch (Exception ignored) {
				try {
					// A path that cannot be opened as a file still counts as existing when it
					// lists as a non-empty asset directory; an empty or failing listing gives
					// false.
					return StringTables.getAssets2().list(stub).length > 0;
				} catch (Exception ex) {
					return false;
				}
			}
		}
		return super.exists();
	}
	
	@Override
	public FileHandle parent() {
		File parent = this.file.getParentFile();
		// A path with no parent becomes "/" for Absolute handles and the empty path otherwise,
		// e.g. "a.png" gives "".
		if (parent == null) {
			if (this.type == FileType.Absolute) {
				parent = new File("/");
			} else {
				parent = new File("");
			}
		}
		return new AssetFileHandle(parent, this.type);
	}
	
	@Override
	public FileHandle child(String track) {
		// For an empty path the child is built from the name alone, so the child "x" of the root
		// handle has path "x".
		if (this.file.getPath().length() == 0) {
			return new AssetFileHandle(new File(track), this.type);
		}
		return new AssetFileHandle(new File(this.file, track), this.type);
	}
	
	public void setFile(File file, FileType type) {
		this.file = file;
		this.type = type;
	}
}
