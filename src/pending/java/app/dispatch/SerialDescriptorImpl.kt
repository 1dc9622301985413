/*
 * Builds a serial descriptor from a builder's element lists, keeping names, descriptors,
 * annotations and optional flags in parallel arrays indexed by element position. Name lookups go
 * through a map from name to index, while the per-index getters read the arrays directly, so an
 * out-of-range index throws. Equality compares serial name, type-parameter descriptors, element
 * count and each element's serial name and kind. The hash is computed once on first use.
 */
package app.dispatch

import kinds.SerialKind
import serialization.arrays.CachedNames
import serialization.arrays.SerializerUtils

class SerialDescriptorImpl(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder
) : SerialDescriptor, CachedNames {

    override val annotations: List<Annotation> = builder.annotations
    /**
     * Being a HashSet, elementNameSet collapses duplicate names, while elementNames keeps one
     * entry per position.
     */
    override val elementNameSet: Set<String> = builder.elementNames.toHashSet()
    private val elementNames: Array<String> = builder.elementNames.toTypedArray()
    private val elementDescriptors: Array<SerialDescriptor> = SerializerUtils.compactArray(builder.elementDescriptors)
    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val elementOptionals: BooleanArray = builder.elementOptionals.toBooleanArray()
    /**
     * If two elements share a name, toMap keeps the later index, so getElementIndex returns the
     * later position.
     */
    private val elementIndices: Map<String, Int> = elementNames.withIndex().map { it.value to it.index }.toMap()
    internal val typeParameterDescriptors = SerializerUtils.compactArray(typeParameters)
    /**
     * Computed on the first hashCode call and reused afterwards.
     */
    private val hashCodeValue by lazy { hashCodeProductOrdered() }

    override val isInline: Boolean get() = false
    override val isNullable: Boolean get() = false

    // -3 marks a name that is not one of this descriptor's elements
    override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3
    override fun getElementName(index: Int): String = elementNames[index]
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SerialDescriptorImpl) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) ||
            elementsCount != other.elementsCount
        ) {
            return false
        }
        // Elements are matched only by their descriptors' serial name and kind, so two descriptors
        // that differ only in element names, annotations or optional flags compare equal.
        for (i in 0 until elementsCount) {
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName ||
                getElementDescriptor(i).kind != other.getElementDescriptor(i).kind
            ) {
                return false
            }
        }
        return true
    }

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]
    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]
    override fun hashCode(): Int = hashCodeValue
    override fun isElementOptional(index: Int): Boolean = elementOptionals[index]

    /**
     * With serialName Point and elements x and y whose descriptors are named Int, this gives
     * "Point(x: Int, y: Int)"; with no elements it gives "Point()".
     */
    override fun toString(): String = (0 until elementsCount).joinToString(
        prefix = "$serialName(",
        postfix = ")",
        separator = ", "
    ) { "${getElementName(it)}: ${getElementDescriptor(it).serialName}" }
}
