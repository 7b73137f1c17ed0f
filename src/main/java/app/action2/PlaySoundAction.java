/*
 * Plays a sound stream taken from gameData. In play mode 0 the stream is fetched and given its
 * loop count once, while reading. In mode 1 it is fetched again on every execute. A sound that is
 * already playing is stopped before start, and any exception is printed rather than thrown.
 */
package app.action2;

import app.graphics.SoundPlayer;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class PlaySoundAction extends Action
{
	private short soundId;

    private byte loopCount;

    private SoundPlayer sound;

    private byte playMode;

    @Override
    public byte execute(Event event)
    {               
        try
        {
                if (playMode == 1)
                {
                        this.sound = gameData.getStream(soundId, 1);
                        this.sound.setLoopCount(loopCount);
                }
                if (sound.isPlaying()) this.sound.stop();
                this.sound.start();
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }

        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        soundId = stream.readShort();        
        loopCount = stream.readByte();

        playMode = stream.readByte();
        // Every negative loop count collapses to -1, e.g. -5 becomes -1, before any stream
        // receives it.
        if (loopCount < 0) loopCount = -1;

        if (playMode == 0)
        {
                this.sound = gameData.getStream(soundId, 1);
                this.sound.setLoopCount(loopCount);
        }
    }
    
    public String toString()
    {
        return super.toString();
    }

}
