/*
 * Wraps libGDX audio behind SoundPlayer as either a streamed Music or a pooled Sound, and only one
 * of the two is set per player. Every created player goes into a static table, so volume, pause,
 * resume and release can be applied to all of them at once. Factory methods first try an absolute
 * file under StringTables.getBinDir() and otherwise fall back to an internal file. Started pooled
 * players are recorded in activePlayers, which blocks starting them again until clearStarted
 * empties the list.
 */
package app.graphics;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class SoundManager implements SoundPlayer {

    /**
     * Keys are live players; values are the paths as passed in, before any prefix is added.
     */
    private static Hashtable<SoundPlayer, String> players
            = new Hashtable<SoundPlayer, String>();
    /**
     * Shared volume applied to every player; for example, setGlobalVolume(50) stores 0.5f.
     */
    private static float globalVolume = 1.0f;
    /**
     * Pooled players that have already been started; start skips any player found here.
     */
    private static List<SoundPlayer> activePlayers = new ArrayList<SoundPlayer>();

    private com.badlogic.gdx.audio.Music stream;
    private com.badlogic.gdx.audio.Sound pooled;

    /**
     * Id returned by Sound.play or loop, used to stop or adjust that one playing instance.
     */
    private long poolStreamId;
    private boolean looping;
    private boolean paused;

    public static void setGlobalVolume(int percent) {
        globalVolume = percent / 100.0f;
        Enumeration<SoundPlayer> e = players.keys();
        while (e.hasMoreElements()) {
            SoundPlayer player = e.nextElement();
            player.setVolume(globalVolume);
        }
    }

    public static void resumeAll() {
        Enumeration<SoundPlayer> e = players.keys();
        while (e.hasMoreElements()) {
            SoundPlayer player = e.nextElement();
            player.resume();
        }
    }

    public static void pauseAll() {
        Enumeration<SoundPlayer> e = players.keys();
        while (e.hasMoreElements()) {
            SoundPlayer player = e.nextElement();
            player.pause();
        }
    }

    public static SoundPlayer createStream(StringBuilder path) {
        SoundManager player = new SoundManager();

        String oPath = path.toString();
        com.badlogic.gdx.files.FileHandle file
                = com.badlogic.gdx.Gdx.files.absolute(
                        StringTables.getBinDir() + oPath);
        if (!file.exists()) {
            // oPath was captured above, so the table value stays unprefixed, while the caller's
            // StringBuilder is changed in place.
            path.insert(0, StringTables.keyTable[0]);
            file
                    = com.badlogic.gdx.Gdx.files.internal(path.toString());
        }

        player.stream
                = com.badlogic.gdx.Gdx.audio.newMusic(file);
        player.setVolume(globalVolume);

        players.put(player, oPath);
        return player;
    }

    /**
     * Type 0 builds a pooled Sound and type 1 a streamed Music; any other type returns null.
     */
    public static SoundPlayer create(StringBuilder path, byte type) {

        switch (type) {
            case 0:
                return createPooled(path);
            case 1:
                return createStream(path);
            default:
                break;
        }
        return null;
    }

    public static SoundPlayer createPooled(StringBuilder path) {
        SoundManager player = new SoundManager();

        String oPath = path.toString();
        com.badlogic.gdx.files.FileHandle file
                = com.badlogic.gdx.Gdx.files.absolute(
                        StringTables.getBinDir() + oPath);
        if (!file.exists()) {
            path.insert(0, StringTables.keyTable[0]);
            file
                    = com.badlogic.gdx.Gdx.files.internal(path.toString());
        }

        player.pooled
                = com.badlogic.gdx.Gdx.audio.newSound(file);
        player.setVolume(globalVolume);

        players.put(player, oPath);
        return player;
    }

    public static void releaseAll() {

        Enumeration<SoundPlayer> e = players.keys();
        while (e.hasMoreElements()) {
            // The cast holds because only the two factories here add to the table, and both add
            // SoundManager objects.
            SoundManager player = (SoundManager) e.nextElement();
            if (player.pooled != null) {
                player.pooled.dispose();
                player.pooled = null;
            }
            else {
                player.stream.dispose();
                player.stream = null;
            }

        }

        // Emptied after disposal so that no released player is reached by the static methods.
        players.clear();
    }

    public static void clearStarted() {
        activePlayers.clear();
    }

    @Override
    public void close() {
        if (pooled != null) {
            pooled.dispose();
            pooled = null;
        }
        else {
            stream.dispose();
            stream = null;
        }
        // Removed so that later global volume, pause and resume calls skip this player.
        players.remove(this);
    }

    @Override
    public boolean isPlaying() {
        // Pooled sounds always report false, since no playing state is tracked for them.
        if (pooled != null) {
            return false;
        }

        return stream.isPlaying();
    }

    @Override
    public void pause() {

        if (stream != null && stream.isPlaying()) {
            stream.pause();
            // Set only when playback was actually running, so resume restarts only the players
            // this method paused.
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (stream != null && paused) {
            stream.play();
            paused = false;
        }
    }

    @Override
    public void setLoopCount(int count) {
        // Only -1 means loop; any other count turns looping off. The flag is stored even for
        // pooled players, because start reads it.
        looping = count == -1;
        if (stream == null) {
            return;
        }

        stream.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        if (stream != null) {
            stream.setVolume(globalVolume);
            return;
        }

        // Adjusts only the sound instance that was last returned by start.
        pooled.setVolume(poolStreamId, globalVolume);

    }

    @Override
    public void start() {
        if (pooled != null) {

            // Example: calling start twice on one pooled player plays it once, until clearStarted
            // runs.
            if (!activePlayers.contains(this)) {
                activePlayers.add(this);
                if (looping) {
                    poolStreamId = pooled.loop(globalVolume);
                }
                else {
                    poolStreamId = pooled.play(globalVolume);
                }
            }

        }
        else {
            stream.play();
        }
    }

    @Override
    public void stop() {
        if (pooled != null) {
            // Stops the instance from the last start but leaves the player in activePlayers.
            pooled.stop(poolStreamId);
            return;
        }

        stream.stop();
        // Clearing paused means a later resume will not restart a stopped stream.
        paused = false;
    }
}
