/*
 * Plain holder of one layer's effect and camera settings: setters store values unchanged and
 * getters return them, with no checks or clamping. Defaults are a visible layer with a white tint,
 * full opacity and unit scale; every other number starts at zero, and enabled and active start
 * false.
 */
package app.render;

/**
 * One layer's screen-effect settings, as the event actions set them: colour grading (brightness,
 * tint, opacity, contrast, saturation, offset) and the camera parameters (virtual size, scale,
 * pan, flags, speed). The engine reads them when it paints the layer.
 */
public class Renderer {
	private boolean enabled;
	private boolean active;
	/**
	 * Visible by default, unlike enabled and active, so a new layer shows without an extra call.
	 */
	private boolean visible = true;
	private float brightness;
	/**
	 * Each channel starts at 255, so the default tint is white, 0xFFFFFF.
	 */
	private int red = 255;
	private int green = 255;
	private int blue = 255;
	private float opacity = 1f;
	private float contrast;
	private float saturation;
	private float offsetX;
	private float offsetY;
	private float virtualWidth;
	private float virtualHeight;
	private float physicalHeight;
	private float scaleX = 1f;
	private float scaleY = 1f;
	private int renderFlags;
	private float speed;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public float getBrightness() {
		return brightness;
	}

	public void setColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** The tint as 0xRRGGBB. */
	public int getColor() {
		// Packs the channels into 0xRRGGBB, e.g. red 255, green 128, blue 0 gives 0xFF8000;
		// channels are expected to lie in 0 to 255.
		return (red << 16) | (green << 8) | blue;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	public float getContrast() {
		return contrast;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public float getSaturation() {
		return saturation;
	}

	/**
	 * Sets both offsets at once; setOffsetX changes x alone and leaves y.
	 */
	public void setOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setOffsetX(float x) {
		this.offsetX = x;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setVirtualWidth(float width) {
		this.virtualWidth = width;
	}

	public void setVirtualHeight(float height) {
		this.virtualHeight = height;
	}

	public void setPhysicalHeight(float height) {
		this.physicalHeight = height;
	}

	public void setScaleX(float scale) {
		this.scaleX = scale;
	}

	public void setScaleY(float scale) {
		this.scaleY = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Flags are stored as given; what each bit means is up to the code that paints the layer.
	 */
	public void setRenderFlags(int flags) {
		this.renderFlags = flags;
	}

	public int getRenderFlags() {
		return renderFlags;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}
}
