/*
 * An ActorBase whose update does nothing while isFrozen reports true.
 */
package app.view;

import game.save.SceneManager;

public class BasicUnit
  extends ActorBase
{
  public BasicUnit(SceneManager paramSceneManager)
  {
    super(paramSceneManager);
  }
  
  public void update()
  {
    if (!isFrozen()) {
      super.update();
    }
  }
}
