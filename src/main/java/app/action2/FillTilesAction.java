package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * Script action that configures the world's emitter (enabled, scale percent, layer, type, range),
 * with the range limited by the map's tile height.
 */
public class FillTilesAction extends Action
{
	private boolean enabled;

    private byte layer;

    private short startIndex;
         
    private byte mode;
        
	private short count;

    @Override
    public byte execute(Event event)
    {
    	BaseActor actor = (BaseActor) event;
    	GameWorld world = actor.getBattle();
    	// 数量不超过地图的图块高度 (the cap Emitter.apply also uses)
    	short limited = (short)Math.min(count, world.getMap().getTileHeight());
    	
        world.configure(enabled, startIndex, layer, mode, limited);

        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {        
        // The read order must match the stream layout: enabled, layer, start, mode, count.
        enabled = stream.readBoolean();
        layer = stream.readByte();
        startIndex = stream.readShort();
        
        mode = stream.readByte();
        count = stream.readShort();
    }
    
    public String toString()
    {
        return super.toString();
    }

}
