/*
 * Wraps an XML extension node. type comes from its "type" attribute and is null if absent; value
 * is the node's full text content.
 */
package vast

import org.w3c.dom.Node

class VastExtension(val node: Node) {
    val type: String?
    val value: String
    init {
        type = node.attributes?.getNamedItem("type")?.nodeValue
        value = node.textContent
    }

    override fun toString(): String {
        return "VastExtension[type=$type, value=$value, node=$node]"
    }
}
