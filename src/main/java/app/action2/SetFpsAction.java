/*
 * Each time the action runs, it passes the frame rate from the script record to the game engine's
 * setFps; the value is stored as a single signed byte.
 */
package app.action2;

import app.text.GameContext;
import app.text.GameEngine;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SetFpsAction extends Action
{
    private byte fps;
    
    @Override
    public byte execute(Event event)
    {
        GameEngine app =  GameContext.getEngine();
        app.setFps(fps);
        
        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        fps = stream.readByte();
    }
    
    public String toString()
    {
        return super.toString();
    }

}
