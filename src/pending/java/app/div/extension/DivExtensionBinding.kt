/*
 * Offers static bind and unbind hooks for a Div extension handler around a Div block's view. As
 * written, both accept their arguments, including a null handler, and do nothing.
 */
package app.div.extension

import android.view.View
import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.core.view2.Div2View
import com.yandex.div.json.expressions.ExpressionResolver
import divmodel.DivBlock

object DivExtensionBinding {

    /**
     * Nothing here dereferences the handler, so a null handler is accepted.
     */
    @JvmStatic
    fun bindView(
        handler: DivExtensionHandler?,
        divView: Div2View,
        expressionResolver: ExpressionResolver,
        view: View,
        div: DivBlock
    ) {
        // Nothing to do by default.
    }

    @JvmStatic
    fun unbindView(
        handler: DivExtensionHandler?,
        div: DivBlock,
        expressionResolver: ExpressionResolver
    ) {
        // Nothing to do by default.
    }
}
