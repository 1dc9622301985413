/*
 * Declares indexed setters on a Record for primitives, String and messages, and addMessage to add
 * a message at an index. getNestedWriter returns a ValueAppender, and clear and hasField take only
 * the Record.
 */
package app.codec;

import app.dispatch.Record;
import serial.Writer2;

@SuppressWarnings("ALL")
public interface ValueWriter {
    void setByte(Record m, int i, byte value);

    void setBoolean(Record m, int i, boolean value);

    void setChar(Record m, int i, char value);

    void setShort(Record m, int i, short value);

    void setLong(Record m, int i, long value);

    void setFloat(Record m, int i, float value);

    void setDouble(Record m, int i, double value);

    void setString(Record m, int i, String value);

    void setMessage(Record m, int i, Writer2 t, Object value);

    void addMessage(Record m, int i, Writer2 t, Object value);

    void clear(Record m);

    ValueAppender getNestedWriter(Record m, int i);

    /**
     * Parameter order differs from the other setters: the Record comes last, after the two ints.
     */
    void setIndexed(int i, int i2, Record m);

    boolean hasField(Record m);
}
