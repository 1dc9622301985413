/*
 * Base for lambdas with a fixed arity; toString renders the lambda through Reflection unless a
 * completion is set.
 */
package coroutines

import coroutine.context.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityLambda(public override val arity: Int, completion: Continuation<Any?>?) :
    BaseLambda(completion), FunctionBase<Any?> {
    public override fun toString(): String {

        return if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
    }
}
