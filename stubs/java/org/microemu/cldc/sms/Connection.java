/*
 * Stand-in for an SMS service: the "sms://" connection that the MIDP host opens through
 * Connector. No message leaves this machine. It answers "not sent" (the purchase stays unpaid)
 * unless a test's own call sets paid; every text it is given is kept in sent, in order.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** Set only by a test: the next messages count as sent and paid. */
    public static boolean paid;
    /** "number: text" of every message handed to send(). */
    public static final Vector sent = new Vector();
    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        number = name.substring(name.indexOf("://") + 3);
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            private String text;

            public void setPayloadText(String text) {
                this.text = text;
            }

            public String getPayloadText() {
                return text;
            }

            public String getAddress() {
                return number;
            }
        };
    }

    public void send(Message message) throws IOException {
        sent.addElement(number + ": " + ((TextMessage) message).getPayloadText());
        if (!paid) {
            throw new IOException("not sent: unpaid");
        }
    }

    public void close() {
    }
}
