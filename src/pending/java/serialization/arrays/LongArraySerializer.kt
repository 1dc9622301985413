/*
 * Serializes a ULongArray element by element as signed longs. On decode it appends each value at
 * the builder's position, in read order, rather than at the given index.
 */
package serialization.arrays

import app.codec.ValueReader
import app.codec.ValueWriter
import kotlinx.serialization.builtins.serializer

object LongArraySerializer : PrimitiveArraySerializer<ULong, ULongArray, LongArrayBuilder>(ULong.serializer()) {
    override fun ULongArray.collectionSize(): Int {
        return size
    }

    override fun readElement(decoder: ValueReader, index: Int, builder: LongArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeInlineElement(descriptor, index).decodeLong()
        builder.ensureCapacity()
        builder.values[builder.position++] = value
    }

    override fun ULongArray.toBuilder(): LongArrayBuilder {
        val builder = LongArrayBuilder()
        // asLongArray shares the array's storage rather than copying it, and setting position to
        // size puts new elements after the existing ones.
        builder.values = asLongArray()
        builder.position = size
        builder.ensureCapacity(10)
        return builder
    }

    override fun empty(): ULongArray {
        return ULongArray(0)
    }

    override fun writeContent(encoder: ValueWriter, content: ULongArray, size: Int) {
        for (i in 0 until size) {
            // toLong keeps the bits, so a ULong of 2^64 - 1 is written as -1 and decodes back to
            // the same bits.
            encoder.encodeInlineElement(descriptor, i).encodeLong(content[i].toLong())
        }
    }
}
