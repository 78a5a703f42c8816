/*
 * Callback that, when invoked, shows a Vietnamese "activation sending failed" notice on the
 * MessageScreen it was constructed with, using the static MessageScreen.showNotice helper.
 */
package unnamed;

import Core.Callback;

final class ActivateFailureListener implements Callback {
   private final MessageScreen owner;

   ActivateFailureListener(MessageScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      MessageScreen.showNotice(this.owner, "G\u1eedi k\u00edch ho\u1ea1t kh\u00f4ng th\u00e0nh c\u00f4ng");
   }
}
