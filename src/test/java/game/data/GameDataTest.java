/*
 * Writes a small game.bin into the external bin folder, launches the game, and checks the data
 * add-in's counts, records and texts. rows, item and writeData emit the file in strict read order,
 * so every write must match one read in type and position, and one byte too many or too few shifts
 * everything after it. The file is deleted in finally, so later launches find no leftover data.
 */
package game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.text.GameContext;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	private static void rows(DataOutputStream out, boolean flags, int row, float c2, float c3) throws Exception {
		// Writes 39 rows of six floats, all zero except row number row. That row gets c2 and c3 in
		// columns 2 and 3 and 999 in column 5. When flags is set, each row ends with a boolean.
		for (int i = 0; i < 39; i++) {
			out.writeFloat(0); out.writeFloat(0);
			out.writeFloat(i == row ? c2 : 0); out.writeFloat(i == row ? c3 : 0);
			out.writeFloat(0); out.writeFloat(i == row ? 999 : 0);
			if (flags) out.writeBoolean(false);
		}
	}

	private static void item(DataOutputStream out, int id, int name, int price) throws Exception {
		// One item record: three shorts ending with the id, then five ints (name, id, name, name,
		// price), then three zero shorts. name is an index into the text table, so 3 gives Axe and
		// 2 gives Herb.
		out.writeShort(-1); out.writeShort(0); out.writeShort(id); out.writeInt(name); out.writeInt(id);
		out.writeInt(name); out.writeInt(name); out.writeInt(price);
		out.writeShort(0); out.writeShort(0); out.writeShort(0);
	}

	/** A data file with one record in most tables; texts: 0 "Knight", 1 "Bat", 2 "Herb", 3 "Axe". */
	private static void writeData(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// Five bytes, then the int 7 that getRevision must answer.
			out.writeByte(2); out.writeByte(3); out.writeByte(1); out.writeByte(0); out.writeByte(0); out.writeInt(7);
			out.writeShort(-1); out.writeShort(0);
			// keys[0] = 5 comes back as getDefenseFactor and keys[6] = 40 as getMaxTickCount, and
			// the count written before them is 9.
			int[] keys = {5, 0, 0, 0, 0, 0, 40, 2, 1};
			out.writeByte(keys.length);
			for (int k : keys) out.writeInt(k);
			out.writeShort(0);                                                                 // start stage
			out.writeShort(1); out.writeInt(0); out.writeByte(0); out.writeInt(1);             // 0 tasks
			out.writeShort(1); out.writeByte(0);                                               // 1 variables
			out.writeShort(1); out.writeInt(0); out.writeInt(1);                               // 2 descriptions
			out.writeShort(1); out.writeInt(2); out.writeByte(2); out.writeInt(0); out.writeInt(1); // 3 text lists
			out.writeShort(0);                                                                 // 4 skills
			// Equipment record 0 is named by text 3, Axe, with price 80. The int 12 after the
			// count of 1 is the score the test expects, and its rows put 4 in column 3 of row 5.
			out.writeShort(1); item(out, 0, 3, 80); out.writeByte(0); out.writeShort(1); out.writeInt(12); // 5 equipment
			rows(out, false, 5, 0, 4); out.writeShort(0); out.writeShort(0);
			out.writeShort(1); item(out, 0, 2, 15);                                            // 6 goods
			// After the item, goods carry 39 ints, with 25 only in the first.
			for (int i = 0; i < 39; i++) out.writeInt(i == 0 ? 25 : 0);
			out.writeShort(0); out.writeShort(-1); out.writeShort(-1); out.writeByte(0); out.writeShort(0);
			out.writeShort(0);                                                                 // 7 buffs
			out.writeShort(0);                                                                 // 8 grid
			// Job 0 holds a byte 3 and the shorts 2, 20 and 1, where 20 is the max level the test
			// expects. Its rows fill row 1.
			out.writeShort(1); out.writeByte(3); out.writeShort(2); out.writeShort(20); out.writeShort(1); // 9 jobs
			rows(out, false, 1, 10, 20);
			// Enemy 0 begins with the byte 4 that getKind must answer.
			out.writeShort(1); out.writeByte(4); out.writeByte(0); out.writeByte(0); out.writeInt(0); // 10 enemies
			out.writeInt(1); out.writeShort(0); out.writeByte(0); out.writeByte(0);
			rows(out, false, 1, 0, 10);
			out.writeShort(0);                                                                 // 11 shops
			String[] texts = {"Knight", "Bat", "Herb", "Axe"};                                 // 12 texts
			out.writeShort(texts.length);
			for (String t : texts) out.writeUTF(t);
			// One sheet with id 9, which job 0's entry must report as its sheet id.
			out.writeShort(1); out.writeShort(9);                                              // 13 sheets
			out.writeShort(0);                                                                 // 14
			out.writeShort(0);                                                                 // 15 styles
		}
	}

	@Test
	public void theDataAddinLoadsTheFileAndAnswersRecordsAndTexts() throws Exception {
		File bin = new File(Environment.getExternalStorageDirectory(), "acmegames/bin/com.fenvaVan.DragonFighters");
		// The data file sits in the game subfolder of the same bin folder that holds config.bin.
		File data = new File(bin, "game/game.bin");
		writeData(data);
		try {
			new Host();
			GameContext engine = GameContext.getInstance();
			GameDatabase db = engine.getGameDataAddin();
			assertEquals(200, db.getMaxHeroes());
			assertEquals(7, db.getRevision());
			assertEquals(5, db.getDefenseFactor());
			assertEquals(40, db.getMaxTickCount());
			assertEquals(2, db.getSlotCounts()[0]);
			assertEquals("Knight", engine.getText(0));
			// An index past the four texts must answer null.
			assertNull(db.getText(99));
			assertEquals("Knight", db.getTask(0).getName());
			assertEquals("Bat", db.getActorDescription(0).getDescription());
			assertEquals("Herb", db.getGoods(0).getName());
			assertEquals(15, db.getGoods(0).getPrice());
			assertEquals("Axe", db.getEquipment(0).getName());
			assertEquals(12, db.getEquipment(0).getScore());
			JobInfo job = db.getHeroData(0);
			assertEquals(20, job.getMaxLevel());
			// The job's entry must be the very object held in getSpriteDatas, not an equal one.
			assertSame(db.getSpriteDatas()[0], job.getJobEntry());
			assertEquals(9, job.getJobEntry().getSheetId());
			assertEquals(40, job.getProperty(1, 2));
			assertEquals(4, db.getEnemyData(0).getKind());
			assertNull(db.getEnemyData(0).getNextData());
			// getText2 of the first mission record must resolve through the text table to Herb,
			// text 2.
			assertEquals("Herb", ((TextIdList) db.getMissionDatas()[0]).getText2());
		} finally {
			data.delete();
		}
	}
}
