/*
 * Playback control: start, pause, resume, stop, volume, loop count and close.
 */
package app.graphics;

public interface SoundPlayer {
	public boolean isPlaying();

	public void pause();

	public void setVolume(float volume);

	public void stop();

	public void close();

	public void resume();

	public void setLoopCount(int loopCount);

	public void start();
}
