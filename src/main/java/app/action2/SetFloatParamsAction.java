/*
 * Works like the camera action but targets the executor's uiRenderer, and carries only two floats
 * after the active flag.
 */
package app.action2;

import java.io.DataInputStream;

import app.render.Renderer;
import game.script.ActionBase;
import game.script.Event;

public class SetFloatParamsAction extends ActionBase {

	private float floatA, floatB;
	
	@Override
	public byte execute(Event event) {
		Renderer renderer = executor.uiRenderer;
		if (renderer == null) return 0;
		
		renderer.setActive(active);
		
		// When inactive, only setActive runs, so the earlier width and height stay in force.
		if (active) {
			renderer.setVirtualWidth(floatA);
			// floatA becomes the virtual width and floatB the physical height.
			renderer.setPhysicalHeight(floatB);
		}
		
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		if (active = stream.readBoolean()) {
			floatA = stream.readFloat();
			floatB = stream.readFloat();
		}
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
