/*
 * Stand-in for the WMA API (JSR 120), which the MIDP host lacks: the members the game calls.
 */
package javax.wireless.messaging;

public interface Message {

    String getAddress();
}
