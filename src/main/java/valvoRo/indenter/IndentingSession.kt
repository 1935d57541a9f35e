package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft

/**
 * Walks left over space leaves: true at a newline leaf or when no leaf precedes, false at the
 * first other leaf.
 */
internal fun SyntaxNode.startsFromNewLine(parserSpecific: IndentParserSpecific): Boolean {
    var current = this
    while (true) {
        val prev = current.leafLeft() ?: return true
        if (parserSpecific.isNewLine(prev)) return true
        if (!parserSpecific.isSpace(prev)) return false

        current = prev
    }
}
