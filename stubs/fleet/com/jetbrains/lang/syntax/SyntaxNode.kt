// Stand-in for the host editor's syntax-tree API: only the members the library calls.
package fleet.com.jetbrains.lang.syntax

/**
 * A leaf holds its text; a composite node holds its children. Offsets are counted from the root.
 */
class SyntaxNode private constructor(val type: Any, leafText: String?, private val children: List<SyntaxNode>) {
    constructor(type: Any, text: String) : this(type, text, emptyList())
    constructor(type: Any, children: List<SyntaxNode>) : this(type, null, children)

    val text: String = leafText ?: children.joinToString("") { it.text }
    var startOffset: Long = 0L
        private set
    val endOffset: Long get() = startOffset + text.length
    private var parent: SyntaxNode? = null
    private var index = 0

    init {
        children.forEachIndexed { i, child ->
            child.parent = this
            child.index = i
        }
        place(0L)
    }

    private fun place(offset: Long) {
        startOffset = offset
        var childOffset = offset
        for (child in children) {
            child.place(childOffset)
            childOffset = child.endOffset
        }
    }

    fun parent(): SyntaxNode? = parent
    fun firstChild(): SyntaxNode? = children.firstOrNull()
    fun lastChild(): SyntaxNode? = children.lastOrNull()
    fun nextSibling(): SyntaxNode? = parent?.children?.getOrNull(index + 1)
    fun prevSibling(): SyntaxNode? = parent?.children?.getOrNull(index - 1)

    override fun toString() = "$type($startOffset..$endOffset)"
}

val SyntaxNode.length: Long get() = endOffset - startOffset

/** Pre-order: the first child, else the next sibling, else the nearest ancestor's next sibling. */
fun SyntaxNode.next(): SyntaxNode? = firstChild() ?: nextAfterSubtree()

private fun SyntaxNode.nextAfterSubtree(): SyntaxNode? {
    var cur: SyntaxNode? = this
    while (cur != null) {
        cur.nextSibling()?.let { return it }
        cur = cur.parent()
    }
    return null
}

fun SyntaxNode.firstLeaf(): SyntaxNode? = firstChild()?.firstLeaf() ?: this

fun SyntaxNode.lastLeaf(): SyntaxNode? = lastChild()?.lastLeaf() ?: this

fun SyntaxNode.leafRight(): SyntaxNode? = nextAfterSubtree()?.firstLeaf()

fun SyntaxNode.leafLeft(): SyntaxNode? {
    var cur: SyntaxNode? = this
    while (cur != null) {
        cur.prevSibling()?.let { return it.lastLeaf() }
        cur = cur.parent()
    }
    return null
}

/** The non-empty leaf whose span holds the offset, or null when the offset is outside the tree. */
fun SyntaxNode.leafByOffset(offset: Long): SyntaxNode? {
    if (offset < startOffset || offset >= endOffset) return null
    if (firstChild() == null) return this
    var child = firstChild()
    while (child != null) {
        child.leafByOffset(offset)?.let { return it }
        child = child.nextSibling()
    }
    return null
}
