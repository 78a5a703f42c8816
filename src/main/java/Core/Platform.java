package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Device services: SMS through the WMA API, and whether the MIDlet is paused.
 */
public final class Platform {

    public static boolean paused;

    /** Sends the text to the number on a thread of its own, then runs one of the two actions. */
    public static void sendMessage(final String text, final String number, final Action onSuccess, final Action onFailure) {
        // Runs off the caller's thread, because opening and sending a message can block.
        new Thread() {
            public void run() {
                boolean sent = false;
                MessageConnection connection = null;
                try {
                    connection = (MessageConnection) Connector.open("sms://" + number);
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(text);
                    connection.send(message);
                    sent = true;
                } catch (Throwable e) {
                    // Any Throwable, from opening through sending, counts as not sent.
                    System.out.println("SMS not sent: " + e);
                } finally {
                    // Errors while closing are ignored and do not change the outcome.
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (Exception e) {
                    }
                }
                // The action runs holding the canvas lock, so it never overlaps a tick, a paint or
                // an input event.
                synchronized (GameCanvas.instance) {
                    if (sent) {
                        // Both actions must be non-null. Exactly one of them runs, once.
                        onSuccess.run();
                    } else {
                        onFailure.run();
                    }
                }
            }
        }.start();
    }
}
