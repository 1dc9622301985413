package app.expression

import div.DivBlock

import com.yandex.div.core.expression.local.RuntimeStore

object RuntimeStoreUtils {

    // Nothing is done with the arguments; only the child must be non-null.
    @JvmStatic
    fun checkChild(store: RuntimeStore?, child: DivBlock) {}
}
