/*
 * Callback that shows a tooltip in Vietnamese saying the app was sent to the subscriber number
 * typed into the owner's subscriber field, trimmed.
 */
package unnamed;

import Core.Callback;

final class SendSuccessListener implements Callback {
   private final Controller owner;

   SendSuccessListener(Controller owner) {
      this.owner = owner;
   }

   public final void invoke() {
      this.owner.tooltip.show("G\u1eedi \u1ee9ng d\u1ee5ng \u0111\u1ebfn thu\u00ea bao " + this.owner.subscriber.getText().trim() + " th\u00e0nh c\u00f4ng.");
   }
}
