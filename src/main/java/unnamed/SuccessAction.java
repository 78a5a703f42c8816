package unnamed;

/**
 * Logs success and navigates to the screen given by the Config's success code.
 */
final class SuccessAction implements Core.Action {
	private final Config screen;

	SuccessAction(Config screen) {
		this.screen = screen;
	}

	public final void run() {
		System.out.println("Success");
		// The target screen comes from the Config's successCode, read at run time.
		Config.triggerMessage(this.screen, this.screen.successMessage);
	}
}
