package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.text.GameContext;

/**
 * The start command (see the README): launches the program and runs the given number of frames,
 * with taps ("x,y;x,y") and keys ("4;66") fed after the first frame, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		Host host = new Host();
		int frames = Integer.getInteger("frames", 60);
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (!tap.isEmpty()) {
				String[] xy = tap.split(",");
				host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			}
		}
		for (String key : System.getProperty("keys", "").split(";")) {
			if (!key.isEmpty()) {
				host.key(Integer.parseInt(key.trim()));
			}
		}
		for (int i = 0; i < frames; i++) {
			host.frame();
		}
		GameContext game = GameContext.getInstance();
		System.out.println("frames drawn: " + game.getFrameCount() + ", draw calls: " + GlStandIn.draws.get()
				+ ", virtual screen " + game.getVirtualWidth() + "x" + game.getVirtualHeight());
		boolean loaded = game.getState(0) != null && game.getState(0).getContext() != null;
		System.out.println("game state: " + (!loaded ? "loading" : game.isInStateGameRun() ? "run" : "script or dialog")
				+ (loaded ? ", scene " + game.getCurSceneId() : "")
				+ (game.getDialog() != null && game.getDialog() != game.getGameForm() ? ", dialog on top: " + game.getDialog().getName() : ""));
	}
}
