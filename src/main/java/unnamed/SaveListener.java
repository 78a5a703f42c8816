/*
 * Connects the command bar's save button to the owning Config screen, which submits the score
 * through Config.triggerSubmit.
 */
package unnamed;

final class SaveListener implements Core.ButtonListener {

    private final Config owner;

    SaveListener(Config config) {
        owner = config;
    }

    public final void onSave() {
        System.out.println("Save----------------");
        Config.triggerSubmit(owner);
    }
}
