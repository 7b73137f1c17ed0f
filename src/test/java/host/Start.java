/*
 * Runs a scripted session given by system properties and prints the engine's state after each
 * step. Steps in "taps" run in order against the current host; "launch" replaces that host and
 * reads GameContext.getInstance again. Then the "keys" are pressed and "frames" frames are run. A
 * last line prints the frame count, the GL draw calls and the virtual screen size. show only reads
 * state, through GameContext and reflection.
 */
package host;

import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.text.GameContext;
import app.timer.TimerHub;
import app.view.BaseActor;
import game.data.Equipment2;
import game.data.ItemData;
import game.data.StreamRecord;
import game.save.GameWorld;
import game.sprite.EffectInstance;
import game.sprite.EffectManager;

/**
 * The start command (see the README): launches the program, runs frames until the scene is in,
 * then feeds the taps ("x,y") and drags ("x,y>x2,y2:n": pressed at x,y, moved to x2,y2 and held
 * there n frames), "back" (the back key: the exit dialog), "ok" (the OK of the Android dialog
 * showing) and "launch" (the program launched again, as a player starts it anew) in order, then the
 * keys ("4;66") and the given number of frames, and prints what the program shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		Host host = Host.launchScene();
		GameContext game = GameContext.getInstance();
		show("loaded");
		// An unset property yields one empty step, and that step is skipped.
		for (String step : System.getProperty("taps", "").split(";")) {
			step = step.trim();
			if (step.equals("launch")) {
				host = Host.launchScene();
				// The new launch ends the previous host first.
				game = GameContext.getInstance();
			} else if (step.equals("back")) {
				// Key code 4 is Android's back key.
				host.key(4);
				frames(host, 2);
			} else if (step.equals("ok")) {
				// Clicks the positive button of the latest alert dialog, so a dialog must have
				// been shown before this step.
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				frames(host, 2);
			} else if (step.contains(">")) {
				// For "100,300>100,40:20" the finger is pressed at (100, 300), moved to (100, 40)
				// and held there 20 frames; the coordinates are device pixels and are passed on
				// unscaled.
				int[] from = point(step.substring(0, step.indexOf('>')));
				int[] to = point(step.substring(step.indexOf('>') + 1, step.indexOf(':')));
				host.hold(from[0], from[1], to[0], to[1], Integer.parseInt(step.substring(step.indexOf(':') + 1)), () -> {});
			} else if (!step.isEmpty()) {
				int[] at = point(step);
				// Taps use unscaled device pixels and are followed by two frames.
				host.tap(at[0], at[1]);
				frames(host, 2);
			}
			// Empty steps print nothing.
			if (!step.isEmpty()) {
				show(step);
			}
		}
		for (String key : System.getProperty("keys", "").split(";")) {
			if (!key.isEmpty()) {
				host.key(Integer.parseInt(key.trim()));
			}
		}
		// Runs 60 frames unless "frames" is set.
		frames(host, Integer.getInteger("frames", 60));
		System.out.println("frames drawn: " + game.getFrameCount() + ", draw calls: " + GlStandIn.draws.get()
				+ ", virtual screen " + game.getVirtualWidth() + "x" + game.getVirtualHeight());
		show("end");
	}

	private static int[] point(String xy) {
		String[] p = xy.split(",");
		return new int[] { Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()) };
	}

	private static void frames(Host host, int n) {
		for (int i = 0; i < n; i++) {
			host.frame();
		}
	}

	/**
	 * The state, the dialog on top, the room's actors, the hero's goods, the variables, the
	 * equipment, effects, tips and sounds.
	 */
	private static void show(String step) {
		GameContext game = GameContext.getInstance();
		// The game counts as loaded once state 0 exists and has a context; before that only the
		// step and "loading" are printed.
		boolean loaded = game.getState(0) != null && game.getState(0).getContext() != null;
		StringBuilder b = new StringBuilder(step).append(" -> game state: ")
				.append(!loaded ? "loading" : game.isInStateGameRun() ? "run" : "script or dialog");
		if (loaded) {
			b.append(", scene ").append(game.getCurSceneId());
			// The game form is left out, so a dialog is named only when something covers that
			// form.
			if (game.getDialog() != null && game.getDialog() != game.getGameForm()) {
				b.append(", dialog on top: ").append(game.getDialog().getName());
			}
			GameWorld room = game.getSceneAddin().getCurrentScene();
			for (int i = 0; i < room.getActors().size(); i++) {
				BaseActor a = room.getActorAt(i);
				b.append("\n  actor ").append(i).append(" at ").append(a.getX()).append(',').append(a.getY())
						.append(" state ").append(a.getState());
				// Only actors whose property 1 is above zero get their hit points, level,
				// experience and money printed.
				if (a.getProperty(1) > 0) {
					b.append(", hit points ").append(a.getProperty(0)).append('/').append(a.getProperty(1))
							.append(", level ").append(a.getProperty(13)).append(", experience ").append(a.getProperty(14))
							.append(", money ").append(a.getProperty(16));
				}
				b.append(a.isDetached() ? ", gone" : "");
			}
			b.append("\n  goods:");
			for (StreamRecord r : game.getGameDataAddin().getGoodsDatas()) {
				ItemData goods = (ItemData) r;
				// Goods with a count of zero are left out.
				b.append(goods.getCount() > 0 ? " " + goods.getName() + " x" + goods.getCount() : "");
			}
			b.append("; variables:");
			for (int i = 0; i < game.getGameDataAddin().getSystemVariables().length; i++) {
				b.append(' ').append(game.getGameDataAddin().getSystemVariate(i).getValue());
			}
			b.append("; equipment:");
			for (StreamRecord r : game.getGameDataAddin().getEquipments()) {
				Equipment2 equipment = (Equipment2) r;
				b.append(equipment.equipmentDatas.isEmpty() ? "" : " " + equipment.getName() + " x" + equipment.equipmentDatas.size());
			}
			List<EffectInstance> made = ((EffectManager) game.getAddin(9)).getInstances();
			b.append("; effects playing: ").append(made.stream().filter(EffectInstance::isActive).count())
					.append(" of ").append(made.size()).append(" made; tips:");
			// Tips are read by reflection from TimerHub's entries and their text fields.
			for (Object tip : ReflectionHelpers.<List<?>>getField(TimerHub.getInstance(), "entries")) {
				b.append(" \"").append(ReflectionHelpers.<String>getField(tip, "text")).append('"');
			}
			b.append("; sounds played: ").append(Host.soundsPlayed());
		}
		System.out.println(b);
	}
}
