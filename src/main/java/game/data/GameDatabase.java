/*
 * Loads every game data table from one binary asset and serves typed lookups into it. load
 * allocates sixteen table slots and reads a header, a settings record, a list of key integers and
 * the start stage. Sixteen counted tables follow, whose entries createEntry builds by slot number.
 * The distinct animation ids the records refer to are then passed to the animator that update
 * builds from a PackManager. Sound players are cached by file name, so getStream, releaseStream
 * and releaseStreams share them.
 */
package game.data;

import app.anim.PackManager;
import util.ActivityEvent;
import app.graphics.SoundManager;
import app.graphics.SoundPlayer;
import app.graphics.StringTables;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.scene.AnimatedNode;
import app.text.GameEngine;

public final class GameDatabase extends AnimatedNode {
	private int maxMonsters;

	private int[] keys;

	private int maxHeroes;

	private byte mode;

	/**
	 * Slot i holds the records createEntry(i) builds, so each typed getter's cast matches its slot
	 * number; for example, slot 5 holds Equipment2.
	 */
	private StreamRecord[][] tables;

	private FrameSource settings;

	private byte category;

	private short startStage;

	private int revision;

	private int maxSlots;

	/**
	 * Keyed by the full file name built from the zone text, so one player exists per sound set.
	 */
	private HashMap<String, SoundPlayer> streamCache = new HashMap<String, SoundPlayer>();

	/**
	 * createEntry is called only from readFromStream's loop over 0 to 15, so every call made there
	 * matches a case.
	 */
	private StreamRecord createEntry(int b) {
		switch (b) {
			case 0:
				return new Attribute(this);
			case 1:
				return new VariableSlot(this);
			case 2:
				return new TextEntry(this);
			case 3:
				return new TextIdList(this);
			case 4:
				return new Equipment(this);
			case 5:
				return new Equipment2(this);
			case 6:
				return new ItemData(this);
			case 7:
				return new CharacterData(this);
			case 8:
				return new GridTable(this);
			case 9:
				return new JobInfo(this);
			case 10:
				return new EnemyData(this);
			case 11:
				return new TileTable(this);
			case 12:
				return new TextRecord(this);
			case 13:
				return new SpriteSheet(this);
			case 14:
				return new AnimationFrame(this);
			case 15:
				return new ActionSet(this);
		}
		throw new IllegalArgumentException("gamedataFactory : type error!");
	}

	/**
	 * Builds a list of distinct animation ids: the settings animation index, then one id per
	 * record from each table passed in, and eight frame ids per ActionSet. Entries are Short, so
	 * contains with an autoboxed short finds earlier duplicates. Order ids are truncated to short
	 * by the casts.
	 */
	private List collectReferencedIds(FrameSource settings, StreamRecord[] skills, StreamRecord[] quests, StreamRecord[] goods, StreamRecord[] equips, StreamRecord[] heroes,
			StreamRecord[] enemies, StreamRecord[] actions) {
		List list = new ArrayList();
		short id = settings.getAnimationIndex();
		if (!list.contains(id))
			list.add(Short.valueOf(id));
		int i;
		for (i = 0; i < enemies.length; i++) {
			id = ((SpriteSheet) enemies[i]).getSheetId();
			if (!list.contains(id))
				list.add(Short.valueOf(id));
		}
		for (i = 0; i < skills.length; i++) {
			id = (short) ((Equipment) skills[i]).getOrderId();
			if (!list.contains(id))
				list.add(Short.valueOf(id));
		}
		for (i = 0; i < quests.length; i++) {
			id = (short) ((CharacterData) quests[i]).getOrderId();
			if (!list.contains(id))
				list.add(Short.valueOf(id));
		}
		for (i = 0; i < goods.length; i++) {
			id = (short) ((ItemData) goods[i]).getOrderId();
			if (!list.contains(id))
				list.add(Short.valueOf(id));
		}
		for (i = 0; i < equips.length; i++) {
			id = (short) ((Equipment2) equips[i]).getOrderId();
			if (!list.contains(id))
				list.add(Short.valueOf(id));
		}
		for (i = 0; i < heroes.length; i++) {
			short animationIndex = ((AnimationFrame) heroes[i]).getFrameIndex();
			if (!list.contains(animationIndex))
				list.add(Short.valueOf(animationIndex));
		}
		for (i = 0; i < actions.length; i++) {
			ActionSet actionSet = (ActionSet) actions[i];
			for (int j = 0; j < 8; j++) {
				id = actionSet.getEntry(j).getFrameIndex();
				if (!list.contains(id))
					list.add(Short.valueOf(id));
			}
		}
		return list;
	}

	/**
	 * If readFromStream throws, the exception leaves before either close call runs.
	 */
	private void loadFromAsset(String str) throws Exception {
		InputStream in = StringTables.openAsset(str);
		DataInputStream dis = new DataInputStream(in);
		readFromStream(dis);
		dis.close();
		in.close();
	}

	private void readFromStream(DataInputStream input) throws Exception {
		// Header counts are stored in hundreds: a byte of 3 gives 300.
		this.maxHeroes = input.readByte() * 100;
		this.maxMonsters = input.readByte() * 100;
		this.maxSlots = input.readByte() * 100;
		this.category = input.readByte();
		this.mode = input.readByte();
		this.revision = input.readInt();
		this.settings = new FrameSource(this);
		this.settings.read(input);
		this.keys = new int[input.readByte()];
		int i;
		for (i = 0; i < this.keys.length; i++)
			this.keys[i] = input.readInt();
		this.startStage = input.readShort();
		// The sixteen tables follow in slot order, each with a short count. Every record reads its
		// own fields from the shared stream, so record layouts must match the asset byte for byte.
		for (i = 0; i < 16; i++) {
			short count = input.readShort();
			this.tables[i] = new StreamRecord[count];
			for (short j = 0; j < count; j = (short)(j + 1)) {
				this.tables[i][j] = createEntry(i);
				this.tables[i][j].read(input);
			}
		}
		// Runs after every table is read, since it draws on the settings record and seven of the
		// tables.
		List ids = collectReferencedIds(this.settings, getSkillDatas(), getQuestDatas(), getGoodsDatas(), getEquipments(), getShopDatas(), getSpriteDatas(), getStages());
		StringBuilder file = new StringBuilder();
		file = StringTables.appendKey(file, (byte)6);
		file = StringTables.appendKey(file, (byte)10);
		// The sprite path is built from the same two keys used in update, but without the line
		// break, and the builder is passed along too.
		this.animator.loadSprites(file.toString(), ids, true, file);
	}

	public void releaseStreams() {
		// Returns early once dispose has cleared the cache.
		if (this.streamCache == null)
			return;
		try {
			// An exception from stop or close ends the loop and skips the clear; it is only
			// logged, so the remaining players stay cached.
			for (String key : this.streamCache.keySet()) {
				SoundPlayer sp = this.streamCache.get(key);
				sp.stop();
				sp.close();
			}
			this.streamCache.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public StreamRecord[] getActorDescriptions() {
		return this.tables[2];
	}

	@Override
	public void update(ActivityEvent event, Object data) {
		// Only PackManager payloads rebuild the animator; other events are ignored.
		if (data instanceof PackManager) {
			StringBuilder file = new StringBuilder();
			file = StringTables.appendKey(file, (byte)6);
			file = StringTables.appendKey(file, (byte)10);
			file = StringTables.appendLineBreak(file);
			this.animator = ((PackManager) data).createBank(file.toString());
		}
	}

	public ActionSet getStage(int i) {
		return (ActionSet) this.tables[15][i];
	}

	public StreamRecord[] getStages() {
		return this.tables[15];
	}

	public int getRevision() {
		return this.revision;
	}

	public StreamRecord[] getSpriteDatas() {
		return this.tables[13];
	}

	public StreamRecord[] getQuestDatas() {
		return this.tables[7];
	}

	@Override
	public void load(GameEngine engine) {
		StringBuilder file = new StringBuilder();
		file = StringTables.appendTerm(file);
		String filename = file.toString();
		// Tables are allocated before loading, so a failed load leaves null rows. The exception is
		// passed on to the caller and observers are not notified.
		this.tables = new StreamRecord[16][];
		try {
			loadFromAsset(filename);
		}
		catch (Exception e) {
			throw new IllegalStateException("game data load failed: " + filename, e);
		}
		// Reached only when the asset loaded without error, so observers are told only after a
		// complete load.
		notifyObservers(this);
	}

	public short getStartStage() {
		return this.startStage;
	}

	public StreamRecord[] getShopDatas() {
		return this.tables[14];
	}

	public StreamRecord[] getEnemyDatas() {
		return this.tables[10];
	}

	public StreamRecord[] getHeroDatas() {
		return this.tables[9];
	}

	public int getMaxMonsters() {
		return this.maxMonsters;
	}

	public int getMaxHeroes() {
		return this.maxHeroes;
	}

	public byte getMode() {
		return this.mode;
	}

	public byte getCategory() {
		return this.category;
	}

	public int getMaxSlots() {
		return this.maxSlots;
	}

	public int[] getKeys() {
		return this.keys;
	}

	/**
	 * The key list holds the rule constants in this order: defence factor, physical and magic
	 * penalty rates, dodge, block and crit resistance per level, the hit-chain tick limit, then
	 * one slot count per equipment slot type. A missing key reads 0.
	 */
	private int getKey(int i) {
		return (this.keys != null && i < this.keys.length) ? this.keys[i] : 0;
	}

	public int getDefenseFactor() {
		return getKey(0);
	}

	public byte getPhysicalPenaltyRate() {
		return (byte) getKey(1);
	}

	public byte getMagicPenaltyRate() {
		return (byte) getKey(2);
	}

	public int getDodgePerLevel() {
		return getKey(3);
	}

	public int getBlockPerLevel() {
		return getKey(4);
	}

	public int getCritResistPerLevel() {
		return getKey(5);
	}

	public int getMaxTickCount() {
		return getKey(6);
	}

	public int[] getSlotCounts() {
		// Keys from index 7 on are returned as a new array. With ten keys the result holds keys 7,
		// 8 and 9; seven keys or fewer give an empty array.
		return (this.keys == null || this.keys.length <= 7) ? new int[0] : java.util.Arrays.copyOfRange(this.keys, 7, this.keys.length);
	}

	/**
	 * Text ids index the string table (slot 12); an id outside it has no text.
	 */
	public String getText(int id) {
		StreamRecord[] texts = getZoneDatas();
		// Returns null when the string table is absent or the id falls outside it, for example -1.
		if (texts == null || id < 0 || id >= texts.length)
			return null;
		return ((TextRecord) texts[id]).getText();
	}

	public StreamRecord[] getZoneDatas() {
		return this.tables[12];
	}

	@Override
	public void dispose() {
		// Instances are cleared first because clearEquipmentInstances reads slot 5, which the loop
		// below nulls; every slot must be non-null here.
		clearEquipmentInstances();
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < this.tables[i].length; j++) {
				this.tables[i][j].dispose();
				this.tables[i][j] = null;
			}
			this.tables[i] = null;
		}
		this.tables = null;
		// Called before the cache is nulled, since releaseStreams returns at once on a null cache.
		releaseStreams();
		this.streamCache = null;
		this.keys = null;
	}

	public SoundPlayer getStream(int soundsetIndex, int streamType) {
		StringBuilder file = new StringBuilder();
		TextRecord zone = (TextRecord) getZoneDatas()[soundsetIndex];
		file = StringTables.appendKey(file, (byte)6);
		file = StringTables.appendKey(file, (byte)10);
		file = StringTables.appendPath(file, zone.getText());
		String filename = file.toString();
		SoundPlayer sp = this.streamCache.get(filename);
		// streamType 0 opens a streamed player and 1 a pooled one. Any other value caches null, so
		// the next call for that zone tries again.
		if (sp == null) {
			if (streamType == 0)
				sp = SoundManager.createStream(file);
			else if (streamType == 1)
				sp = SoundManager.createPooled(file);
			this.streamCache.put(filename, sp);
		}
		return sp;
	}

	public FrameSource getSettings() {
		return this.settings;
	}

	public StreamRecord[] getMissionDatas() {
		return this.tables[3];
	}

	public TextEntry getActorDescription(int i) {
		return (TextEntry) this.tables[2][i];
	}

	public EnemyData getEnemyData(int i) {
		return (EnemyData) this.tables[10][i];
	}

	public Equipment2 getEquipment(int i) {
		return (Equipment2) this.tables[5][i];
	}

	public StreamRecord[] getEquipments() {
		return this.tables[5];
	}

	public ItemData getGoods(int i) {
		return (ItemData) this.tables[6][i];
	}

	public StreamRecord[] getGoodsDatas() {
		return this.tables[6];
	}

	public JobInfo getHeroData(int i) {
		return (JobInfo) this.tables[9][i];
	}

	public Equipment getSkillData(int i) {
		return (Equipment) this.tables[4][i];
	}

	public StreamRecord[] getSkillDatas() {
		return this.tables[4];
	}

	public VariableSlot getSystemVariate(int i) {
		return (VariableSlot) this.tables[1][i];
	}

	public Attribute getTask(int i) {
		return (Attribute) this.tables[0][i];
	}

	public StreamRecord[] getSystemVariables() {
		return this.tables[1];
	}

	public StreamRecord[] getTasks() {
		return this.tables[0];
	}

	public StreamRecord[] getCutsceneDatas() {
		return this.tables[11];
	}

	public void clearEquipmentInstances() {
		// Guards only against a missing tables array; slot 5 itself must be loaded.
		if (this.tables != null)
			for (int i = 0; i < this.tables[5].length; i++)
				((Equipment2) this.tables[5][i]).clearInstances();
	}

	public void resetSystemVariables() {
		StreamRecord[] variables = this.tables[1];
		StreamRecord[] records;
		// Resets every system variable record in slot 1, in order.
		for (int i = (records = variables).length, b = 0; b < i;) {
			StreamRecord variable = records[b];
			((VariableSlot) variable).reset();
			b++;
		}
	}

	public void releaseStream(int soundsetIndex) {
		// Rebuilds exactly the cache key getStream uses, so the matching player is stopped, closed
		// and removed; a zone with no cached player leaves the cache unchanged.
		StringBuilder file = new StringBuilder();
		TextRecord zone = (TextRecord) getZoneDatas()[soundsetIndex];
		file = StringTables.appendKey(file, (byte)6);
		file = StringTables.appendKey(file, (byte)10);
		file = StringTables.appendPath(file, zone.getText());
		String filename = file.toString();
		try {
			SoundPlayer sp = this.streamCache.get(filename);
			if (sp != null) {
				sp.stop();
				sp.close();
				this.streamCache.remove(filename);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These loader overrides load nothing and report false; sprites come from the bulk loadSprites
	 * call in readFromStream.
	 */
	@Override
	public boolean loadAnimation(short id) {
		return false;
	}

	@Override
	public boolean loadAnimation(short id, boolean wait, boolean autoRelease) {
		return false;
	}

	@Override
	public boolean loadAnimations(boolean wait, boolean autoRelease, short... ids) {
		return false;
	}

	@Override
	public boolean loadAnimations(short... ids) {
		return false;
	}

	@Override
	public void loadMLGs(int... ids) {}
}
