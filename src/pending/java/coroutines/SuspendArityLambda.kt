/*
 * Suspend counterpart of ArityLambda: a ContinuationImpl with a fixed arity whose toString renders
 * through Reflection when no completion is set.
 */
package coroutines

import coroutine.context.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendArityLambda(arity: Int, completion: Continuation<Any?>?) :
        ContinuationImpl(completion), FunctionBase<Any?> {
    override val arity: Int = arity

    override fun toString(): String {
        return if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
    }
}
