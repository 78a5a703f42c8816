/*
 * Callback run after a successful activation: it logs a line, shows a success confirmation on the
 * owning MessageScreen, then raises the stored level by one and saves it.
 */
package unnamed;

import Core.Callback;

final class ActivateSuccessListener implements Callback {
   private final MessageScreen owner;

   ActivateSuccessListener(MessageScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      System.out.println("k\u00c3\u00adch ho\u00e1\u00ba\u00a1t th\u00c3\u00a0nh c\u00c3\u00b4ng");
      MessageScreen.showConfirm(this.owner, "B\u1ea1n \u0111\u00e3 k\u00edch ho\u1ea1t th\u00e0nh c\u00f4ng!");
      // The increment happens before HighScores.save so the saved data already includes this
      // activation.
      HighScores.level++;
      HighScores.save();
   }
}
