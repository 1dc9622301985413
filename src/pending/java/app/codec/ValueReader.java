/*
 * Declares reads of typed values from a Record by integer index, with one getter per primitive
 * plus String and messages. getNested returns a ValueSchema, while getCount and release take only
 * the Record.
 */
package app.codec;

import app.dispatch.Record;
import registry.Descriptor;
import serial.Writer2;

@SuppressWarnings("ALL")
public interface ValueReader {
    byte getByte(Record r, int i);

    boolean getBoolean(Record r, int i);

    char getChar(Record r, int i);

    short getShort(Record r, int i);

    int getInt2(Record r, int i);

    long getLong2(Record r, int i);

    float getFloat(Record r, int i);

    double getDouble(Record r, int i);

    String getString(Record r, int i);

    /**
     * Message getters also take a Writer2 and an extra Object, the same extra parameters that
     * ValueWriter's message setters take.
     */
    Object getMessage(Record r, int i, Writer2 w, Object o);

    Object getRepeatedMessage(Record r, int i, Writer2 w, Object o);

    ValueSchema getNested(Record r, int i);

    int getCount(Record r);

    Descriptor getDescriptorOwner();

    void release(Record r);
}
