/*
 * Grants or removes goods or equipment for the player core held by GameWorld. A mode byte and the
 * bounds from the stream record choose the amount. Reward type 0 targets goods and type 1
 * equipment; any other type does nothing, and execute always returns 0.
 */
package app.action;

import java.io.DataInputStream;
import script.Action;
import app.io.StreamReadable;
import app.view.BaseActor;
import app.view.Player;
import game.data.ItemData;
import game.data.StreamRecord;
import game.save.GameWorld;

public class RewardAction extends Action implements StreamReadable {

	private byte rewardType;
	private short itemId;
	private byte amountMode;
	private int minCount;
	private int maxCount;

	@Override
	public void refresh(BaseActor target) {
		super.refresh(target);
	}

	@Override
	public int execute(BaseActor target) {
		Player core = GameWorld.getCore();
		StreamRecord[] goodsDatas;
		switch (rewardType) {
		case 0:
			goodsDatas = resources.getGoodsDatas();
			// With no goods table loaded, no goods change is made.
			if (goodsDatas != null) {
				ItemData item = (ItemData) goodsDatas[itemId];
				int count = 0;
				switch (amountMode) {
				case 0:
					count = minCount;
					break;
				case 1:
					// Modes 1 and 2 pass the gap between a wanted total and the current holding: a
					// minCount of 10 with 3 held passes 7.
					count = minCount - item.getCount();
					break;
				case 2:
					// Math.random() times (max - min + 1) plus min, truncated, falls in min..max;
					// min 2 and max 5 yields 2, 3, 4 or 5.
					count = (int) (Math.random() * (maxCount - (minCount - 1)) + minCount)
							- item.getCount();
					break;
				case 3:
					count = (int) (Math.random() * (maxCount - (minCount - 1)) + minCount);
					break;
				case 4:
					// Modes 4 and 5 make the amount negative, so items are taken away.
					count = -minCount;
					break;
				case 5:
					count = -(int) (Math.random() * (maxCount - (minCount - 1)) + minCount);
				}
				core.addGoods(itemId, count);
			}
			break;
		case 1:
			int count = 0;
			// Equipment has no modes 1 or 2; those and unknown modes pass a count of 0.
			switch (amountMode) {
			case 0:
				count = minCount;
				break;
			case 3:
				// Mode 3 gives a random whole number from minCount to maxCount inclusive.
				count = (int) (Math.random() * (maxCount - (minCount - 1)) + minCount);
				break;
			case 4:
				count = -minCount;
				break;
			case 5:
				count = -(int) (Math.random() * (maxCount - (minCount - 1)) + minCount);
			}
			core.addEquipment(itemId, count);
			break;
		}
		return 0;
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		rewardType = stream.readByte();
		itemId = stream.readShort();
		amountMode = stream.readByte();
		minCount = stream.readInt();
		maxCount = stream.readInt();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
