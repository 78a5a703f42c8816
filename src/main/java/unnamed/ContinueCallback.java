/*
 * Unless the platform is paused, shows a continue message on the owning dialog for 30, marks it
 * accepted, moves it to state 2 and zeroes the shared dialog count.
 */
package unnamed;

import Core.Callback;
import Core.Platform;

final class ContinueCallback
  implements Callback
{
  private final GameDialog owner;
  
  ContinueCallback(GameDialog dialog)
  {
    owner = dialog;
  }
  
  public final void invoke()
  {
    if (!Platform.paused)
    {
      GameDialog.show(owner, "Continue the game now!", 30);
      owner.accepted = true;
      owner.state = 2;
      GameDialog.count = 0;
    }
  }
}
