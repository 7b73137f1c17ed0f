/*
 * Checks that reportingData sends game events on to the analytics tracker. It drives the activity
 * that Host creates, then reads back what ShadowLog captured under the FirebaseAnalytics and
 * RewardTracker tags.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

	private static List<String> logged(String tag) {
		// Keeps only the message text of each captured entry for the tag, so the assertions can
		// compare whole strings.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void theGamesEventsReachTheAnalyticsInPairsOfKeyAndValue() {
		Host host = new Host();
		assertTrue(host.activity.getAnalytics() instanceof AnalyticsTracker);
		host.activity.reportingData("level_up", "level", 3, "mode", "hard");
		host.activity.reportingData("odd", "level");
		List<String> events = logged("FirebaseAnalytics");
		// A Bundle's toString order is not fixed, so either key order passes, and the whole list
		// serves as the failure message.
		assertTrue(events.toString(), events.contains("level_up Bundle[{mode=hard, level=3}]")
				|| events.contains("level_up Bundle[{level=3, mode=hard}]"));
		// an odd count of parameters sends none
		assertTrue(events.contains("odd Bundle[{}]"));
		// attribution gets the name only
		assertEquals(1, logged("RewardTracker").stream().filter(m -> m.equals("event level_up")).count());
	}
}
