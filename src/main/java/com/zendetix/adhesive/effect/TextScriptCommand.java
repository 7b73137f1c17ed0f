/*
 * Turns a comma-separated line of game text into a script call and runs it when the effect
 * executes. readFrom must run first: it looks up the text at the offset read from the stream and
 * splits it into a function name and its arguments. execute then swaps in the context and boolean
 * values and asks the script runner to call the function. reset clears every field, and the next
 * readFrom fetches the runner again.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.game.conditions.Condition;
import com.zendetix.adhesive.game.script.ScriptRunner;
import com.zendetix.adhesive.game.world.actor.ActorAddin;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.view.Engine;
import com.zendetix.framework.script.ScriptEffect;
import com.zendetix.framework.util.Comparator;
import java.io.DataInputStream;

public class TextScriptCommand extends Condition implements ScriptEffect
{
   /**
    * Script runner that receives the call; it is fetched again in readFrom because reset sets it
    * to null.
    */
   private ScriptRunner caller;
   private ActorAddin sceneAddin; 
   private String functionName;
   private String[] argStrings;
   private Object[] argValues;
   /**
    * When true, the first token is a number kept in numericValue, and execute makes no script
    * call.
    */
   private boolean hasNumericValue;
   private int numericValue;
   
   public TextScriptCommand()
   {
      caller = Engine.getInstance().getScriptRunner();
      sceneAddin = Engine.getInstance().getSceneAddin().getActorAddin();
   }
   @Override
   public final void readFrom(DataInputStream ds) throws Exception
   {
      caller = Engine.getInstance().getScriptRunner();
      hasNumericValue = ds.readBoolean();
      int textOffset = ds.readInt();
      String fullText = Engine.getInstance().getText(textOffset);
      // Example: the text "move, 3, this" gives functionName "move", argStrings ["3", "this"] and
      // argValues [3, "this"].
      String []temp = fullText.split(",");
      functionName = temp[0].trim();
      if (hasNumericValue)
      {
         // A first token that is not a number throws NumberFormatException here, and it leaves
         // readFrom through its throws clause.
         numericValue = Integer.parseInt(functionName);
      }
      else
      {
         // strip a leading byte order mark
         if(functionName.charAt(0) == 0xFEFF)
         {
            functionName = functionName.substring(1);
         }
         
      }
      argValues = new Object[temp.length-1];
      argStrings = new String[temp.length-1];      
      for(int idx=0; idx < temp.length-1; idx++)
      {
         argStrings[idx] = temp[idx+1].trim();
         // Numeric tokens are stored as Integer and all others as the trimmed String, so script
         // functions get typed arguments.
         if(Comparator.isNumeric(argStrings[idx]))
         {
            argValues[idx] = Integer.parseInt(argStrings[idx]);
         }
         else
         {
            argValues[idx] = argStrings[idx];
         }        
      }
   }
   @Override
   public final void attach(EntityContext ilc)
   {
      super.attach(ilc);
   }

   @Override
   public final int execute(EntityContext ilc)
   {
      try 
      {  
         if (argStrings.length > 0)
         {
            // The keywords are resolved on each call because "this" must become the context of the
            // current execution. In the example above, argValues becomes [3, ilc].
            for(int i = 0 ; i < argStrings.length; i++)
            {
               String targetName = argStrings[i].toString();
              if (targetName.equals("this"))
              {
                 argValues[i] = ilc;
              }
              else if (targetName.equals("true"))
              {
                 argValues[i] = Boolean.TRUE;
              }
              else if (targetName.equals("false"))
              {
                 argValues[i] = Boolean.FALSE;
              }      
            }
         }
         
         if(!hasNumericValue)
         {
            // argValues is passed as one array, so its order matches the arguments in the text.
            caller.call(functionName, argValues);
         }
      } 
      catch (Exception e) 
      {
         // Script failures are only printed, and execute still returns 0.
         e.printStackTrace();
      }
      
      return 0;
   }

   @Override
   public final void reset()
   {
      super.reset();
      for(int i = 0; i < argValues.length; i++)
      {
         argValues[i] = null;
         argStrings[i] = null;
      }
      argValues = null;
      argStrings = null;
      caller = null;
      functionName = null;      
   }
   @Override
   public String toString()
   {
      return super.toString();
   }
}
