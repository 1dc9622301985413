/*
 * Returns the template stored under the id, or throws the templateNotFound error built from the
 * JSON and id when the provider has none.
 */
package template

import com.yandex.div.data.EntityTemplate
import com.yandex.div.json.templateNotFound
import com.yandex.div.json.templates.TemplateProvider
import org.json.JSONObject

object TemplateResolver {
    @JvmStatic
    fun getRequiredTemplate(
        provider: TemplateProvider<EntityTemplate<*>>,
        templateId: String,
        json: JSONObject
    ): EntityTemplate<*> {
        return provider.get(templateId) ?: throw templateNotFound(json, templateId)
    }
}
