/*
 * Package-private static shortcuts to the game database held by GameContext. Every call looks the
 * database up again, so nothing is cached here.
 */
package app.view;

import app.text.GameContext;
import game.data.ActionSet;
import game.data.Equipment2;
import game.data.GameDatabase;
import game.data.StreamRecord;

/**
 * Static access to the game data add-in of the running engine.
 */
final class DataContext {

	private DataContext() {
	}

	private static GameDatabase data() {
		return GameContext.getInstance().getGameDataAddin();
	}

	static int[] getSlotCounts() {
		return data().getSlotCounts();
	}

	static StreamRecord[] getEquipments() {
		return data().getEquipments();
	}

	static Equipment2 getEquipment(int i) {
		return data().getEquipment(i);
	}

	static StreamRecord[] getGoodsDatas() {
		return data().getGoodsDatas();
	}

	static ActionSet getActionSet(int i) {
		// Action sets come from the database's getStage.
		return data().getStage(i);
	}

	static StreamRecord[] getJobInfos() {
		// Job infos come from the database's getHeroDatas.
		return data().getHeroDatas();
	}

	static int getMaxTickCount() {
		return data().getMaxTickCount();
	}
}
