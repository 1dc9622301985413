/*
 * Declares a sink for values: one write method per primitive, plus String and messages through a
 * Writer2. beginNested, beginIndexed and finish take a Record, and there are reset and getOwner as
 * well.
 */
package app.codec;

import app.dispatch.Record;
import registry.Descriptor;
import serial.Writer2;

@SuppressWarnings("ALL")
public interface ValueAppender {
    Descriptor getOwner();
    void reset();
    void writeBoolean(boolean value);
    void writeChar(char value);
    void writeShort(short value);
    void writeInt(int value);
    void writeLong(long value);
    void writeFloat(float value);
    void writeDouble(double value);
    void writeString(String value);
    void writeByte(byte value);
    void writeMessage(Writer2 t, Object value);
    ValueAppender beginNested(Record r);
    /**
     * beginIndexed returns a ValueWriter while beginNested returns another ValueAppender, so
     * nested descent can move between the two interfaces.
     */
    ValueWriter beginIndexed(Record r, int i);
    void finish(Record r, int count);
    ValueWriter getNestedWriter(Record r);
}
