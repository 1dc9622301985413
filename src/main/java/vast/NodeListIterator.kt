/*
 * Walks a DOM NodeList through Kotlin's Iterator. The length is read once, and next returns items
 * by an index that starts at zero and advances.
 */
package vast

import org.w3c.dom.Node
import org.w3c.dom.NodeList

class NodeListIterator(private val nodeList: NodeList): Iterator<Node> {
    private val count: Int = nodeList.length
    private var position: Int = 0

    override fun hasNext(): Boolean {
        return position < count
    }

    override fun next(): Node {
        val node = nodeList.item(position)
        position += 1
        return node
    }
}
