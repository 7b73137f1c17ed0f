/*
 * Runs the script function named after the node plus "_onLoad", passing the node and context.
 * Example: a node "menu" calls "menu_onLoad". Failures are only printed.
 */
package com.zendetix.adhesive.input;

import com.zendetix.framework.dispatch.ScriptContext;
import com.zendetix.framework.dispatch.ScriptHandler;

final class ScriptLoadHandler extends ScriptHandler 
{
   final HandlerRegistry registry;
   
   ScriptLoadHandler(HandlerRegistry registry) 
   {
      super();
      this.registry = registry;
   } 
   @Override
   public final void handle(Object node, ScriptContext evt)
   {
      try
      {
         registry.scripts.call(node.toString()+"_onLoad", node, evt);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   
}
