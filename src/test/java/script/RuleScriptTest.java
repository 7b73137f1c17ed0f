/*
 * Builds binary rule scripts in memory, loads them through Script.load with a fresh
 * ObjectRegistry, runs them once on an actor of the started scene, and checks the outcome on that
 * actor or on the slots in its customData. A Rules builder holds each rule's kind, jump target,
 * mode and its condition and action Parts, and bytes() lays them out in the order the loader
 * reads. Each Part lambda writes a type id and then its fields, in the same order as the matching
 * readFrom. The first two tests instead step the shipped scripts frame by frame and watch
 * positions, direction and hit points.
 */
package script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.factory.ObjectRegistry;
import app.text.GameContext;
import app.view.BaseActor;
import host.Host;

/**
 * Rule scripts: the start scene's actors run their scripts each frame; conditions choose
 * the branch, actions change the actor. Rules built here go through the program's own loader
 * (Script.load with the installed ObjectRegistry) and run on actors of the running scene.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleScriptTest {

	/**
	 * Actor keys for GameContext.getActor and for the key fields of Parts; the Parts use -1 where
	 * the rule should act on the actor the script runs on.
	 */
	private static final short HERO = 0, ENEMY = 1, NPC = 3;

	private Host host;
	private BaseActor hero, enemy, npc;

	@Before
	public void start() {
		host = new Host();
		// The actors are looked up only after three frames have run.
		for (int i = 0; i < 3; i++) host.frame();
		hero = GameContext.getInstance().getActor(HERO);
		enemy = GameContext.getInstance().getActor(ENEMY);
		npc = GameContext.getInstance().getActor(NPC);
	}

	// --- the shipped scripts, through the program -------------------------------------------

	@Test
	public void enemyApproachesThenAttacksTheHero() {
		int hp = hero.getProperty(0);
		int before = Math.abs(enemy.getX() - hero.getX());
		host.frame();
		assertTrue("the enemy walks toward the hero", Math.abs(enemy.getX() - hero.getX()) < before);
		// Walks at most 300 frames until the enemy is within 40 px; one more frame then gives it
		// the chance to strike.
		for (int i = 0; i < 300 && Math.abs(enemy.getX() - hero.getX()) > 40; i++) host.frame();
		host.frame();
		assertTrue("near the hero it attacks", hero.getProperty(0) < hp);
	}

	@Test
	public void npcTurnsToFaceTheHero() {
		host.frame();
		// Direction 2 when the hero is left of the npc, 3 when right of it.
		assertEquals(hero.getX() < npc.getX() ? 2 : 3, npc.getDirection());
		// Field 7 of setBaseInfo is the x coordinate (see the movement test); this puts the hero
		// 100 px on the npc's other side, so the expected direction flips.
		hero.setBaseInfo(7, (short) (npc.getX() + (hero.getX() < npc.getX() ? 100 : -100)));
		host.frame();
		assertEquals(hero.getX() < npc.getX() ? 2 : 3, npc.getDirection());
	}

	// --- rule kinds ---------------------------------------------------------------------------

	@Test
	public void ifElseIfAndFinalKindsChooseTheBranch() throws Exception {
		Rules r = new Rules();
		r.rule(0).cond(TRUE).act(mark(0));
		r.rule(1).cond(TRUE).act(mark(1));   // else-if after a rule that held: skipped
		r.rule(0).cond(FALSE).act(mark(2));
		r.rule(1).cond(TRUE).act(mark(3));   // else-if after a rule that failed: runs
		r.rule(2).cond(TRUE).act(mark(4));   // final if that holds: runs and ends the run
		r.rule(0).cond(TRUE).act(mark(5));
		int[] slots = run(r, enemy);
		// Trace: rule 0 holds; rule 1 is skipped; rule 2 fails; rule 3 follows a failure and runs;
		// rule 4 holds and ends the run, so rule 5 never marks.
		assertEquals("1,0,0,1,1,0", marks(slots, 6));
	}

	@Test
	public void jumpKindSkipsToItsTargetAndAnyModeNeedsOneCondition() throws Exception {
		Rules r = new Rules();
		// Kind 4 carries a target rule index, here 2, so rule 1 is jumped over.
		r.jump(4, 2).cond(TRUE).act(mark(0));
		r.rule(0).cond(TRUE).act(mark(1));   // jumped over
		r.rule(0).mode(1).cond(FALSE).cond(TRUE).act(mark(2));
		r.rule(0).cond(TRUE).cond(FALSE).act(mark(3));
		// Mode 1 holds when FALSE or TRUE holds; the default mode 0 needs both, so rule 3 fails.
		assertEquals("1,0,1,0", marks(run(r, enemy), 4));
	}

	// --- condition families (A7) --------------------------------------------------------------

	@Test
	public void conditionsOnActorValuesAndFlags() throws Exception {
		enemy.setFlag(1 << 3);
		enemy.clearFlag(1 << 4);
		Rules r = new Rules();
		r.rule(0).cond(flagBit(-1, 3, true)).act(mark(0));   // FlagBitCondition (2)
		r.rule(0).cond(flagBit(-1, 4, true)).act(mark(1));
		// Mode 1 over FALSE and the bit-3 test holds because bit 3 was set above.
		r.rule(0).cond(group(1, FALSE, flagBit(-1, 3, true))).act(mark(2)); // GroupCondition (32)
		assertEquals("1,0,1", marks(run(r, enemy), 3));
	}

	@Test
	public void conditionsBetweenTwoActors() throws Exception {
		// Enemy 30 px right of the hero: |dx| = 30 is within 40 but not within 20, and the y range
		// of 1000 leaves the vertical test aside.
		enemy.setBaseInfo(7, (short) (hero.getX() + 30));
		Rules r = new Rules();
		r.rule(0).cond(range(-1, HERO, 40, 1000, true)).act(mark(0));          // RangeCondition (9)
		r.rule(0).cond(range(-1, HERO, 20, 1000, true)).act(mark(1));
		r.rule(0).cond(compare(HERO, 0, 7, 4, -1, 0, 7)).act(mark(2));         // TripleTargetCondition (3)
		assertEquals("1,0,1", marks(run(r, enemy), 3));
	}

	// --- action families (A1-A6) --------------------------------------------------------------

	@Test
	public void numberActionsChangeTheTargetsValues() throws Exception {
		Rules r = new Rules();
		// Op 1 stores 7 in slot 0, op 0 adds 5, giving 12; the expression then combines slot 0
		// with itself by op 2, and the test expects 144 = 12 x 12 in slot 1.
		r.rule(0).act(arith(-1, 0, 1, 7)).act(arith(-1, 0, 0, 5))           // ArithmeticAction (4)
				.act(expr(-1, 1, -1, 2, 0, 2, -1, 2, 0));                         // ExpressionAction (33)
		int[] slots = run(r, enemy);
		assertEquals(12, slots[0]);
		assertEquals(144, slots[1]);
	}

	@Test
	public void movementActionsMoveAndTurnTheActor() throws Exception {
		int x = enemy.getX();
		Rules r = new Rules();
		// Field 7 with op 0 adds 10 to x; field 14 with op 1 sets the direction to 3.
		r.rule(0).act(baseInfo(-1, 7, 0, 10)).act(baseInfo(-1, 14, 1, 3));   // BaseInfoAction (2)
		run(r, enemy);
		assertEquals(x + 10, enemy.getX());
		assertEquals(3, enemy.getDirection());
	}

	@Test
	public void flagActionsSetAndClearBits() throws Exception {
		Rules r = new Rules();
		r.rule(0).act(flagBitAction(-1, 5, true)).act(applyFlag(-1, 4, true));  // FlagBitAction (3), ApplyFlagAction (41)
		run(r, enemy);
		assertTrue(enemy.checkFlag(1 << 5));
		assertTrue(enemy.hasStatusFlag(4));
	}

	@Test
	public void presentationActionsSetTheStateAndTheAnimation() throws Exception {
		Rules r = new Rules();
		// Slot 0 is set to 3 before the animation action, which reads its sprite number from that
		// slot; the npc uses the same sprite.
		r.rule(0).act(modify(-1, 1))                                         // ModifyAction (9)
				.act(arith(-1, 0, 1, 3)).act(animation(-1, 0));                 // AnimationAction (27): sprite 3
		run(r, enemy);
		assertEquals(1, enemy.getState());
		assertSame(npc.getAnimation(), enemy.getAnimation());
	}

	@Test
	public void rangedDamageTakesAScaledValueOffTheTarget() throws Exception {
		int hp = hero.customData[0];
		Rules r = new Rules();
		// RangedDamageEffect (10): the hero's slot 0 loses 50 % of the enemy's slot 1 (10)
		r.rule(0).act(arith(-1, 1, 1, 10)).act(rangedDamage(HERO, 2, 0, 2, -1, 2, 1, 5, 50));
		run(r, enemy);
		assertEquals(hp - 5, hero.customData[0]);
	}

	@Test
	public void tileActionsAndConditionsWorkAroundTheActor() throws Exception {
		app.sprite.TileMap map = enemy.getMap();
		// Tile column and row under the enemy, for checking one corner of the filled box
		// afterwards.
		int tx = enemy.getX() / map.getTileWidth(), ty = enemy.getY() / map.getTileHeight();
		Rules r = new Rules();
		// Both axes get the bounds min..max (1..1 here); mask 0x7f and value 9 give the tile test,
		// which fails before the fill.
		r.rule(0).cond(tileRange(-1, 1, 0x7f, 9)).act(mark(0));             // TileRangeCondition (21): not yet
		// Offsets -1..1 on each side fill the 3 x 3 tiles around the actor with 9, so the later
		// check on the same box holds.
		r.rule(0).act(tileRegion(-1, -1, 1, 1, 9));                   // TileRegionAction (49)
		r.rule(0).cond(tileRange(-1, 1, 0x7f, 9)).act(mark(1));             // now every tile of the 3 x 3 box is 9
		assertEquals("0,1", marks(run(r, enemy), 2));
		assertEquals(9, map.getTileValueByIndex((byte) 2, tx + 1, ty - 1));
	}

	@Test
	public void placeRandomPutsTheSlotsAtTheCentreOfATileOfThatType() throws Exception {
		app.sprite.TileMap map = enemy.getMap();
		Rules r = new Rules();
		r.rule(0).act(placeRandom(-1, 0, 1, 1, 1));                          // PlaceRandomAction (55): a wall tile, anywhere
		int[] slots = run(r, enemy);
		// The chosen point is a tile's centre: with 32 px tiles, x mod 32 is 16.
		assertEquals(map.getTileWidth() / 2, slots[0] % map.getTileWidth());
		assertEquals(map.getTileHeight() / 2, slots[1] % map.getTileHeight());
		assertEquals(1, map.getTileValue((byte) 2, slots[0], slots[1]));
	}

	@Test
	public void tripleTargetMovesTheResolvedBase() throws Exception {
		int before = Math.abs(npc.getX() - hero.getX());
		Rules r = new Rules();
		// Moves the hero, resolved through the npc, toward the npc's position.
		r.rule(0).act(triple(HERO, NPC, 0, 7, NPC, 0, 8));                  // TripleTargetEffect (56): the hero toward the npc
		run(r, enemy);
		assertTrue("the hero walks toward the npc", Math.abs(npc.getX() - hero.getX()) < before);
	}

	@Test
	public void rewardModeThreeGivesARandomCountOfEquipment() throws Exception {
		int held = game.save.GameWorld.getCore().getEquipmentListCount();
		Rules r = new Rules();
		r.rule(0).act(reward(1, 0, 3, 1, 3));                               // RewardAction (52): 1 to 3 of equipment 0
		run(r, enemy);
		int given = game.save.GameWorld.getCore().getEquipmentListCount() - held;
		// Mode 3 draws a count between min 1 and max 3, so only the bounds are checked.
		assertTrue("given " + given, given >= 1 && given <= 3);
	}

	@Test
	public void aStrikeBoxFacingRightIsMirroredAboutTheActor() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// SkillEffectAction (6) without flags: its box (4, -10, 20 x 10), an empty pool block and no steps
		o.writeShort(0); o.writeByte(0); o.writeShort(0); o.writeByte(0); o.writeShort(0); o.writeShort(0);
		o.writeShort(0); o.writeShort(0); o.writeByte(0); o.writeInt(0); o.writeByte(0);
		// The strike box: x offset 4, y offset -10, width 20, height 10; the writes around it pad
		// the fields the reader expects before and after.
		o.writeShort(4); o.writeShort(-10); o.writeShort(20); o.writeShort(10);
		o.writeShort(0); o.writeShort(0); o.writeShort(0); o.writeInt(0); o.writeByte(0);
		o.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		app.action.SkillEffectAction strike = new app.action.SkillEffectAction();
		strike.readFrom(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		// Facing 2 adds the offset to the actor: 100 + 4 = 104.
		assertEquals(104, strike.getEffect(100, 50, (short) 2).x);
		// facing right (3): the box spans 100 - 24 to 100 - 4
		assertEquals(76, strike.getEffect(100, 50, (short) 3).x);
	}

	// --- building rules -----------------------------------------------------------------------

	private static int[] run(Rules r, BaseActor actor) throws Exception {
		// A context of its own whose factory turns type ids into condition and action objects
		// while loading.
		script.GameContext context = new script.GameContext();
		context.setFactory(new ObjectRegistry());
		// Script id 99 is arbitrary; the stream is exactly what Rules.bytes() produced.
		Script s = new Script(context).load((short) 99, new DataInputStream(new ByteArrayInputStream(r.bytes())));
		// Fresh zeroed slots, so every mark starts at 0 and anything stored earlier is dropped.
		actor.customData = new int[8];
		s.start(actor);
		// start and then one update run the rules a single time.
		s.update(actor);
		return actor.customData;
	}

	private static String marks(int[] slots, int n) {
		StringBuilder b = new StringBuilder();
		// Maps each slot to 1 when nonzero and 0 otherwise, joined by commas, e.g. "1,0,1".
		for (int i = 0; i < n; i++) b.append(i == 0 ? "" : ",").append(slots[i] != 0 ? 1 : 0);
		return b.toString();
	}

	/**
	 * One encoded condition or action, writing its type id and fields.
	 */
	interface Part { void write(DataOutputStream o) throws IOException; }

	static final class Rules {
		final java.util.List<Object[]> rules = new java.util.ArrayList<>();
		Object[] cur;
		/**
		 * Each rule is {kind, jump target, mode, conditions, actions}; target -1 and mode 0 until
		 * jump or mode change them.
		 */
		Rules rule(int kind) { cur = new Object[] {kind, -1, 0, new java.util.ArrayList<Part>(), new java.util.ArrayList<Part>()}; rules.add(cur); return this; }
		/**
		 * Starts a rule as rule(kind) does, then stores the jump target.
		 */
		Rules jump(int kind, int target) { rule(kind); cur[1] = target; return this; }
		Rules mode(int m) { cur[2] = m; return this; }
		@SuppressWarnings("unchecked") Rules cond(Part p) { ((java.util.List<Part>) cur[3]).add(p); return this; }
		@SuppressWarnings("unchecked") Rules act(Part p) { ((java.util.List<Part>) cur[4]).add(p); return this; }
		@SuppressWarnings("unchecked")
		byte[] bytes() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeShort(rules.size());
			for (Object[] r : rules) {
				int kind = (Integer) r[0];
				o.writeByte(kind);
				// Only kinds 4 and 5 carry the jump target short; the other kinds go straight on
				// to the mode byte.
				if (kind == 4 || kind == 5) o.writeShort((Integer) r[1]);
				o.writeByte((Integer) r[2]);
				for (int l = 3; l <= 4; l++) {
					java.util.List<Part> parts = (java.util.List<Part>) r[l];
					// Each list is its count as a short followed by its parts, conditions first,
					// actions second.
					o.writeShort(parts.size());
					for (Part p : parts) p.write(o);
				}
			}
			return b.toByteArray();
		}
	}

	// conditions: 0 == 0 and 0 != 0 on the constant kind 7
	static final Part TRUE = compare(-1, 7, 0, 2, -1, 7, 0), FALSE = compare(-1, 7, 0, 5, -1, 7, 0);

	/**
	 * Type 3: two operands, each a key, a kind byte and an index, with an op byte between them.
	 */
	static Part compare(int k1, int kind1, int i1, int op, int k2, int kind2, int i2) {
		return o -> { o.writeShort(3); o.writeShort(k1); o.writeByte(kind1); o.writeShort(i1); o.writeByte(op); o.writeShort(k2); o.writeByte(kind2); o.writeShort(i2); };
	}
	static Part range(int k1, int k2, int rx, int ry, boolean expected) {
		// Same order as RangeCondition.readFrom: two keys, x range, y range, expected.
		return o -> { o.writeShort(9); o.writeShort(k1); o.writeShort(k2); o.writeShort(rx); o.writeShort(ry); o.writeBoolean(expected); };
	}
	static Part flagBit(int key, int bit, boolean expected) {
		return o -> { o.writeShort(2); o.writeShort(key); o.writeByte(bit); o.writeBoolean(expected); };
	}
	static Part group(int mode, Part... children) {
		// Children are written inline after the mode and their count, each with its own type id.
		return o -> { o.writeShort(32); o.writeByte(mode); o.writeShort(children.length); for (Part c : children) c.write(o); };
	}
	static Part tileRange(int min, int max, int mask, int value) {
		return o -> { o.writeShort(21); o.writeShort(-1); o.writeShort(min); o.writeShort(min); o.writeShort(max); o.writeShort(max); o.writeByte(0); o.writeByte(value); o.writeByte(mask); };
	}
	// actions
	static Part mark(int slot) { return arith(-1, slot, 1, 1); }
	/**
	 * Type 4: key, slot, op byte, argument, then a second int always written as 0.
	 */
	static Part arith(int key, int slot, int op, int a) {
		return o -> { o.writeShort(4); o.writeShort(key); o.writeShort(slot); o.writeByte(op); o.writeInt(a); o.writeInt(0); };
	}
	static Part expr(int key, int slot, int ka, int kinda, int ia, int op, int kb, int kindb, int ib) {
		return o -> { o.writeShort(33); o.writeShort(key); o.writeShort(slot); o.writeShort(ka); o.writeByte(kinda); o.writeShort(ia); o.writeByte(op); o.writeShort(kb); o.writeByte(kindb); o.writeShort(ib); };
	}
	static Part baseInfo(int key, int which, int op, int a) {
		return o -> { o.writeShort(2); o.writeShort(key); o.writeByte(which); o.writeByte(op); o.writeShort(a); o.writeShort(0); };
	}
	static Part flagBitAction(int key, int bit, boolean set) {
		return o -> { o.writeShort(3); o.writeShort(key); o.writeByte(bit); o.writeBoolean(set); };
	}
	static Part applyFlag(int key, int mask, boolean set) {
		return o -> { o.writeShort(41); o.writeShort(key); o.writeInt(mask); o.writeBoolean(set); };
	}
	static Part tileRegion(int l, int t, int r, int b, int fill) {
		return o -> { o.writeShort(49); o.writeShort(-1); o.writeBoolean(false); o.writeShort(l); o.writeShort(t); o.writeShort(r); o.writeShort(b); o.writeShort(fill); };
	}
	static Part animation(int key, int slot) {
		return o -> { o.writeShort(27); o.writeShort(key); o.writeShort(slot); o.writeByte(0); };
	}
	static Part rangedDamage(int dKey, int dKind, int dIndex, int op, int sKey, int sKind, int sIndex, int round, int scale) {
		return o -> { o.writeShort(10); o.writeShort(dKey); o.writeByte(dKind); o.writeShort(dIndex); o.writeByte(op); o.writeShort(sKey); o.writeByte(sKind); o.writeShort(sIndex); o.writeByte(round); o.writeInt(scale); };
	}
	static Part modify(int key, int state) {
		// Type 9 here is an action; ids are read per list, so it coexists with the range
		// condition's 9, as 2 and 3 do elsewhere.
		return o -> { o.writeShort(9); o.writeShort(key); o.writeBoolean(false); o.writeInt(state); };
	}
	static Part placeRandom(int key, int xSlot, int ySlot, int type, int mode) {
		return o -> { o.writeShort(55); o.writeShort(key); o.writeShort(xSlot); o.writeShort(ySlot); o.writeByte(type); o.writeByte(mode); };
	}
	static Part triple(int base, int mid, int k1, int i1, int src, int k2, int i2) {
		return o -> { o.writeShort(56); o.writeShort(base); o.writeShort(mid); o.writeByte(k1); o.writeShort(i1); o.writeShort(src); o.writeByte(k2); o.writeShort(i2); };
	}
	static Part reward(int type, int item, int mode, int min, int max) {
		// No actor key: the reward goes to the core of the game world, whose equipment count the
		// test reads.
		return o -> { o.writeShort(52); o.writeByte(type); o.writeShort(item); o.writeByte(mode); o.writeInt(min); o.writeInt(max); };
	}
}
