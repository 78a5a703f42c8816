package Core;

/**
 * A listener that is invoked once. It is an Action too, so Platform can run it.
 */
public interface Callback extends Action {

    void invoke();

    /**
     * Lets a Callback go wherever an Action is taken, such as Platform.sendMessage.
     */
    default void run() {
        invoke();
    }
}
