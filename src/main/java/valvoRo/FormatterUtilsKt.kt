/*
 * Provides syntax tree navigation helpers: sibling and token searches by type or predicate, plus
 * an indent lookup for a node's line. Sibling searches stay among one parent's children. The
 * "first" variants scan forward from and including the receiver, while the "last" variants scan
 * backward from the parent's last child and give up on reaching the receiver.
 */
@file:JvmName("FormatterUtilsKt")

package valvoRo

import valvoRo.indenter.IndentingEditorSettings
import valvoRo.indenter.getAbsoluteIndentSizeForLine
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.com.jetbrains.lang.syntax.next

/**
 * The predicate receives the node's type, not the node, and the receiver itself is never tested.
 */
fun SyntaxNode.prevSibling(predicate: (Any) -> Boolean): SyntaxNode? {
    var cur: SyntaxNode = this
    while (true) {
        cur = cur.prevSibling() ?: return null
        if (predicate(cur.type)) return cur
    }
}

/**
 * Tests the types of successive next() nodes, excluding the receiver, and returns null when they
 * run out.
 */
fun SyntaxNode.next(predicate: (Any) -> Boolean): SyntaxNode? {
    var cur = next()
    while (true) {
        if (cur == null) return null
        if (predicate(cur.type)) return cur
        cur = cur.next()
    }
}

/**
 * Example: for children A,B,C with receiver A, it tests C then B and returns null at A. The
 * receiver is tested only when it is itself the last child.
 */
fun SyntaxNode?.lastRightSibling(siblingType: Any): SyntaxNode? {
    var cur = this
    if (cur == null) return null
    val parent = cur.parent() ?: return null
    cur = parent.lastChild()
    while (true) {
        if (cur == null) return null
        if (cur.type == siblingType) return cur
        cur = cur.prevSibling()
        if (cur == this) {
            return null
        }
    }
}

/**
 * A null receiver or a node without a matching sibling yields null.
 */
fun SyntaxNode?.firstRightSibling(siblingType: Any): SyntaxNode? {
    var cur = this
    while (true) {
        if (cur == null) return null
        if (cur.type == siblingType) return cur
        cur = cur.nextSibling()
    }
}

fun SyntaxNode?.firstRightSibling(predicate: SyntaxNode.() -> Boolean): SyntaxNode? {
    var cur = this
    while (true) {
        if (cur == null) return null
        if (cur.predicate()) return cur
        cur = cur.nextSibling()
    }
}


fun SyntaxNode?.lastRightSibling(predicate: SyntaxNode.() -> Boolean): SyntaxNode? {
    var cur = this
    if (cur == null) return null
    val parent = cur.parent() ?: return null
    cur = parent.lastChild()
    while (true) {
        if (cur == null) return null
        if (cur.predicate()) return cur
        cur = cur.prevSibling()
        if (cur == this) {
            return null
        }
    }
}

/**
 * Follows leafRight until it reaches a node with nonzero width and no children.
 */
fun SyntaxNode.nextToken(): SyntaxNode? {
    var cur = this.leafRight()
    while (true) {
        if (cur == null) return null
        if (cur.isToken) return cur
        cur = cur.leafRight()
    }
}

/**
 * A node whose start and end offsets are equal is never a token, even without children.
 */
val SyntaxNode.isToken: Boolean get() = startOffset != endOffset && firstChild() == null

/**
 * Uses the indent of the line holding the node's start offset, not the node's column.
 */
fun SyntaxNode.getAbsoluteIndentSize(text: TextContent, config: IndentingEditorSettings): Int {
    return config.getAbsoluteIndentSizeForLine(text.lineAtCharOffset(startOffset))
}
