/*
 * Gives callers a parsing-error hook that drops every error it receives.
 */
package app.expressions

import com.yandex.div.json.ParsingException
import com.yandex.div.json.expressions.ExpressionResolver

object ExpressionErrorLogger {
    @JvmStatic
    fun logParsingError(resolver: ExpressionResolver?, e: ParsingException) {
        // Intentionally ignores the error.
    }
}
