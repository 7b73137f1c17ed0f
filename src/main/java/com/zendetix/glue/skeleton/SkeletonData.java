/*
 * Holds parsed skeleton data in libGDX Arrays of regions, animations, skins, sprites, bones,
 * events, constraints and slots, plus a default skin, scale and asset paths. Fields are
 * package-private so code in the same package fills them. Only the default skin, skin lookup,
 * bones and the name are exposed.
 */
package com.zendetix.glue.skeleton;

public class SkeletonData {
	final com.badlogic.gdx.utils.Array<Region> regions = new com.badlogic.gdx.utils.Array<Region>();
	final com.badlogic.gdx.utils.Array<Animation> animations = new com.badlogic.gdx.utils.Array<Animation>();
	final com.badlogic.gdx.utils.Array<Skin> skins = new com.badlogic.gdx.utils.Array<Skin>();
	final com.badlogic.gdx.utils.Array<Sprite>	sprites = new com.badlogic.gdx.utils.Array<Sprite>();
	final com.badlogic.gdx.utils.Array<Bone> bones = new com.badlogic.gdx.utils.Array<Bone>();
	final com.badlogic.gdx.utils.Array<Event> events = new com.badlogic.gdx.utils.Array<Event>();
	final com.badlogic.gdx.utils.Array<Constraint>  constraints = new com.badlogic.gdx.utils.Array<Constraint>();
	final com.badlogic.gdx.utils.Array<Slot>  slots  = new com.badlogic.gdx.utils.Array<Slot>();
	Skin defaultSkin;
	
	float scale;

	
	public Skin getDefaultSkin() {
		return defaultSkin;
	}

	/**
	 * @return May be null.
	 */
	public Skin getSkin(String skinName) {
		// Rejects null with IllegalArgumentException, then scans linearly and returns the first
		// skin whose name is equal, or null if none matches.
		if (skinName == null)
			throw new IllegalArgumentException("skinName cannot be null.");
		for (Skin skin : skins)
			if (skin.name.equals(skinName))
				return skin;
		return null;
	}
	
	/**
	 * Returns the field itself, so callers that edit it change this data.
	 */
	public com.badlogic.gdx.utils.Array<Bone> getBones() {
		return bones;
	}

	
	String name;
	String imagePath;
	float tileSize;
	String atlasPath;
	String fontName;
	float defaultScale = 30;
	boolean flipped = false;
	
	@Override
	public String toString() {
		// Falls back to Object's default text while no name is set.
		return name != null ? name : super.toString();
	}
}
