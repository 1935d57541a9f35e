/*
 * Works out which lines of a text a formatting region covers, given the node that opens it and an
 * optional exit node, and reads each line's original leading whitespace. The first line is the
 * opening node's own line only when the region starts before the node and that node leads its
 * line. Without an exit node, the last line is the line holding the syntax tree root's end.
 */
package valvoRo

import valvoRo.indenter.isFirstNonWsNodeOnLine
import valvoRo.indenter.root
import fleet.com.jetbrains.lang.syntax.SyntaxNode

object FormatterUtils {
    /**
     * Returns one string per line index in the range, and a blank line yields its whole content.
     */
    fun originIndents(text: TextContent, lineRange: LongRange) =
        lineRange.map { text.line(it).content.originIndent().toString() }

    fun firstApplyingLineOfRegion(
        startBeforeNode: Boolean,
        text: TextContent,
        openNode: SyntaxNode
    ) = if (startBeforeNode) {
        text.lineNumber(openNode.startOffset)
            .let { if (openNode.isFirstNonWsNodeOnLine()) it else it + 1 }
    } else {
        // A region that starts after the node always begins on the following line.
        text.lineNumber(openNode.startOffset) + 1
    }

    fun lastApplyingLineOfRegion(
        endsInclusive: Boolean,
        text: TextContent,
        openNode: SyntaxNode,
        exitNode: SyntaxNode?
    ): Long {
        return if (exitNode == null) {
            text.lineNumber(openNode.root().endOffset)
        } else {
            lastApplyingLineOfRegion(endsInclusive, text, exitNode)
        }
    }

    fun lastApplyingLineOfRegion(
        endsInclusive: Boolean,
        text: TextContent,
        exitNode: SyntaxNode
    ) = if (endsInclusive) {
        text.lineNumber(exitNode.endOffset)
    } else {
        text.lineNumber(exitNode.startOffset).let { if (exitNode.isFirstNonWsNodeOnLine()) it - 1 else it }
    }

    // Leading whitespace of the line, or the whole line if it is blank
    private fun CharSequence.originIndent(): CharSequence {
        var count = 0
        for (c in this) {
            if (!c.isWhitespace()) return subSequence(0, count)
            count++
        }
        return this
    }

}
