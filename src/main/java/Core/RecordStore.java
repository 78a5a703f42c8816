/*
 * Wraps the one record of the rms store "save". open loads record 1 into an input stream, or into
 * an empty stream, and starts a fresh output buffer. Reads then come back in the order the fields
 * were written, and writes collect in the buffer until close stores them as record 1, adding the
 * record when the store is empty. Errors are printed or turned into default values instead of
 * being thrown.
 */
package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The saved game in one record of a javax.microedition.rms store. open() reads what is saved;
 * the writes are kept until close() stores them.
 */
public final class RecordStore {

    private static final String NAME = "save";
    private DataInputStream in;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;

    public boolean hasData() {
        try {
            // Opening with create set makes the store when it is absent; any error counts as no
            // data.
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(NAME, true);
            boolean found = store.getNumRecords() > 0;
            store.closeRecordStore();
            return found;
        } catch (Exception e) {
            return false;
        }
    }

    public void open(boolean create) {
        in = new DataInputStream(new ByteArrayInputStream(new byte[0]));
        // Each open starts a new buffer, so close writes only what was written since this open and
        // replaces the whole record.
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(NAME, true);
            // rms record ids start at 1, so the first record added is record 1.
            if (store.getNumRecords() > 0) {
                in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readString() {
        try {
            // Reading past the saved data ends in EOFException, so a missing field reads as the
            // default.
            return in.readUTF();
        } catch (IOException e) {
            return "";
        }
    }

    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public void writeString(String value) {
        try {
            // null is written as an empty string, since writeUTF cannot take null.
            out.writeUTF(value == null ? "" : value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            // Needs an earlier open, because buffer is null until then. Even an empty buffer
            // replaces record 1.
            byte[] data = buffer.toByteArray();
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(NAME, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
