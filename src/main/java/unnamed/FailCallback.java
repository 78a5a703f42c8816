/*
 * Shows a fixed message on the owning dialog for 30, marks it not accepted, moves it to state 2
 * and zeroes the shared count; unlike the continue callback it has no pause check.
 */
package unnamed;

import Core.Callback;

final class FailCallback implements Callback
{
  private final GameDialog owner;

  FailCallback(GameDialog dialog)
  {
    owner = dialog;
  }

  public final void invoke()
  {
    GameDialog.show(owner, "Mua m\u1ea1ng th\u1ea5t b\u1ea1i!", 30);
    owner.accepted = false;
    owner.state = 2;
    GameDialog.count = 0;
  }
}
