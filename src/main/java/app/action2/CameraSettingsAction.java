/*
 * Sets the main renderer from a record that starts with an active flag; the rest is present only
 * when that flag is true.
 */
package app.action2;

import java.io.DataInputStream;

import app.render.Renderer;
import game.script.ActionBase;
import game.script.Event;

public class CameraSettingsAction extends ActionBase {
	
	private int flags;
	private float x, y, zoom, speed, tilt, pan;
	
	@Override
	public byte execute(Event event) {
		Renderer renderer = executor.renderer;
		// With no renderer the action does nothing and returns 0.
		if (renderer == null) return 0;
		
		renderer.setActive(active);
		
		// When inactive, only the flag is passed on, so the renderer keeps its earlier settings.
		if (active) {
			// The mapping goes by the code: x goes to virtual width, y to virtual height, tilt to
			// scaleX and zoom to scaleY.
			renderer.setVirtualWidth(x);
			renderer.setVirtualHeight(y);
			renderer.setScaleX(tilt);
			renderer.setScaleY(zoom);
			renderer.setOffsetX(pan);
			renderer.setRenderFlags(flags);
			renderer.setSpeed(speed);
		}
		
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		// The stream order is x, y, tilt, zoom as floats, then an int for flags, then a float for
		// speed.
		if (active = stream.readBoolean()) {
			x = stream.readFloat();
			y = stream.readFloat();
			tilt = stream.readFloat();
			zoom = stream.readFloat();
			flags = stream.readInt();
			speed = stream.readFloat();
		}
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
