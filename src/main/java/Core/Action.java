/*
 * A no-argument task that CommandBar and Platform run when their event comes.
 */
package Core;

public interface Action {

    void run();
}
