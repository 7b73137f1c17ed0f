/*
 * Sends one named statistic to the engine's statisticalData. It reads a UTF key and an int from
 * the record and passes the int as its decimal string, e.g. 42 as "42".
 */
package app.action2;

import app.text.GameContext;
import app.text.GameEngine;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class StatisticsAction extends Action
{
    private String key;
    private int value;

    @Override
    public byte execute(Event event)
    {
        GameEngine app =  GameContext.getEngine();
        app.statisticalData(key, String.valueOf(value));

        return 0;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {        
        key = stream.readUTF();
        value = stream.readInt();
    }
    
    public String toString()
    {
        return super.toString();
    }
}
