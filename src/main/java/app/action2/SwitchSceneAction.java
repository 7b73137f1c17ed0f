/*
 * Asks the engine to load a scene by id, with a position, mode and fade time taken from the
 * record. Any exception is printed rather than thrown.
 */
package app.action2;

import app.text.GameContext;
import app.text.GameEngine;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SwitchSceneAction extends Action
{
    private short sceneId;

    private short posX;

    private short posY;

    private byte mode;

    private short fadeTime;
    
    @Override
    public byte execute(Event event)
    {
        try
        {
            GameEngine app =  GameContext.getEngine();
            app.switchSceneLoad(sceneId, posX, posY, mode,
                    fadeTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 2 is returned whether or not the switch call threw.
        return 2;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        // The record order is scene id, x, y, mode byte, then fade time.
        sceneId = stream.readShort(); 
        posX = stream.readShort();
        posY = stream.readShort();
        mode = stream.readByte();

        fadeTime = stream.readShort();
    }
    
    public String toString()
    {
        return super.toString();
    }

}
