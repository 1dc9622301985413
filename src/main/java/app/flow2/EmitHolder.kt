/*
 * Holds a suspend lambda that passes each collector and value on to EmitReference.
 */
package app.flow2

import kotlinx.coroutines.flow.FlowCollector

internal object EmitHolder {
    val emit: suspend (FlowCollector<Any?>, Any?) -> Unit = { collector, values ->
        EmitReference(collector, values)
    }
}
