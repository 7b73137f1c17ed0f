/*
 * Callback that receives a timer which reached zero, along with the seconds elapsed since its
 * start.
 */
package app.timer;

public interface TimerListener {
  void onTimerElapsed(CountdownTimer timer, int elapsedSeconds);
}
