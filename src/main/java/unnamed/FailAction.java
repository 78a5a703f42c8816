package unnamed;

/**
 * Logs failure and navigates to the screen given by the Config's fail code.
 */
final class FailAction implements Core.Action {
	private final Config screen;

	FailAction(Config screen) {
		this.screen = screen;
	}

	public final void run() {
		System.out.println("Fail");
		// The target screen comes from the Config's failCode, read at run time.
		Config.triggerMessage(this.screen, this.screen.failCode);
	}
}
