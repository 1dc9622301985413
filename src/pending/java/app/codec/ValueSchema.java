/*
 * Declares per-type metadata: a type name, a required flag, and a default for each primitive and
 * for objects through a Writer2. It also declares Record-based lookups of the nested schema, the
 * nested reader and the field number.
 */
package app.codec;

import app.dispatch.Record;
import registry.Descriptor;
import serial.Writer2;

@SuppressWarnings("ALL")
public interface ValueSchema {
    String getTypeName();
    boolean isRequired();
    ValueSchema getNestedSchema(Record r);
    Object getDefaultValue(Writer2 t);
    Descriptor getDescriptorOwner();
    ValueReader getNestedReader(Record r);
    byte getDefaultByte();
    boolean getDefaultBoolean();
    char getDefaultChar();
    short getDefaultShort();
    int getDefaultInt();
    long getDefaultLong();
    float getDefaultFloat();
    double getDefaultDouble();
    int getFieldNumber(Record r);
}
