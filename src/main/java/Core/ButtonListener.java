/*
 * Receives the tap on CommandBar's left icon through onSave.
 */
package Core;

public interface ButtonListener {

    void onSave();
}
