/*
 * Attaches a particle effect, acquired by id from a symbol library, to a target actor. Its
 * position comes from two of the target's customData slots, and three display switches are packed
 * into a flag word.
 */
package app.action;

import java.io.DataInputStream;
import script.TargetAction;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.library.SymbolLibrary;
import symbol.Symbol;
import app.text.GameContext;
import app.view.BaseActor;

public class SpecialEffectAction extends TargetAction implements StreamReadable {

	private short effectId;
	private short yIndex;
	private short xIndex;
	private short flagBits;

	/**
	 * The symbol library is fetched from the game context when the action is constructed.
	 */
	private SymbolLibrary effectTable = (SymbolLibrary) GameContext.getInstance().getAddin(12);

	@Override
	protected void apply(BaseActor source, BaseActor target) {
		Symbol effect = effectTable.acquireInstance(effectId);
		// The y slot's value is passed before the x slot's; bit 0x1 is inverted, so setting it
		// passes false, while bits 0x2 and 0x4 pass through as set.
		target.addParticle(effect, target.customData[yIndex],
				target.customData[xIndex],
				!EventOps.hasBits(flagBits, 0x1),
				EventOps.hasBits(flagBits, 0x2),
				EventOps.hasBits(flagBits, 0x4));
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		targetKey = stream.readShort();
		effectId = stream.readShort();
		yIndex = stream.readShort();
		xIndex = stream.readShort();
		flagBits = stream.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
