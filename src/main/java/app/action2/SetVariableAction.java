/*
 * Updates one system variable, the slot at variableId in gameData's system variables. The slot's
 * new value is the result of EventOps.computeIntValue over op, its current value and two operands.
 */
package app.action2;

import game.data.VariableSlot;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;
import app.gamelogic.EventOps;

public class SetVariableAction extends Action
{
	private short variableId;

	private byte op;

	private int operand;
        private int operand2;

    @Override
    public byte execute(Event event)
    {
        // Any exception, such as an index outside the array, is printed, and the action still
        // returns 0.
        try
        {
            VariableSlot variableNR = (VariableSlot) gameData.getSystemVariables()[variableId];
            int value = variableNR.getValue();
            value = EventOps.computeIntValue(op, value, operand, operand2);
            variableNR.setValue(value);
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

        // The record order is variable id, op byte, then the two int operands.
        variableId = stream.readShort();      
        op = stream.readByte();
        operand = stream.readInt();
        operand2 = stream.readInt();

    }    
    
    public String toString()
    {
        return super.toString();
    }

}
