package unnamed;

/**
 * A small task that returns the player directly to the main menu.
 */
final class ContinueAction implements Core.Action {
	private final Config screen;

	ContinueAction(Config screen) {
		this.screen = screen;
	}

	public final void run() {
		// Screen 1 is the main menu; its state is set before loadMainMenu runs.
		Config.triggerExit(this.screen, (short) 1);
		MainMenuScreen.state = 2;
		((MainMenuScreen) Core.GameCanvas.instance.currentScreen).loadMainMenu();
	}
}
