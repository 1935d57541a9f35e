package valvoRo.indenter

import valvoRo.TextContent

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class ActiveIndentRegion(
    val rule: IndentingRule,
    val startLineNumber: Long,
    initialRegionIndent: Long,
    indentBeforeOpening: Long,
    val id: Int,
    val enterNode: SyntaxNode,
    val endNode: SyntaxNode?,
    val isGreedy: Boolean
) {
    val originIndent = RegionIndents(initialRegionIndent, indentBeforeOpening)
    /**
     * Starts equal to originIndent; only adjustDelta changes it, so originIndent keeps the indents
     * the region opened with.
     */
    var adjustedIndent = originIndent

    fun adjustDelta(delta: Long) {
        // Sets the region's delta: indentBefore stays and indent moves to indentBefore + delta.
        adjustedIndent = adjustedIndent.copy(indent = adjustedIndent.indentBefore + delta)
    }

    private fun getEndLine(region: ActiveIndentRegion, text: TextContent): Long {
        val endNode = region.endNode
        // A region with no end node runs to the last line of the text.
        return if (endNode == null) text.linesCount() - 1 else text.lineNumber(endNode.endOffset)
    }

    /** Checks whether a region opened by [rule] at [currentNode] would start and end on the same lines as this one, with the same indent type. */
    fun isCollapsesWith(
        currentNode: SyntaxNode,
        currentNodeStartLine: Long,
        rule: IndentingRule,
        text: TextContent
    ): Boolean {
        // Temporary region, built only so getEndLine can be reused; its indents, id and greedy
        // flag play no part in the comparison.
        val newActiveRegion = ActiveIndentRegion(
            rule, currentNodeStartLine, 0, 0, 0, currentNode,
            rule.endLocator(currentNode), false
        )
        if (startLineNumber != newActiveRegion.startLineNumber) return false
        if (this.rule.indentType != newActiveRegion.rule.indentType) return false
        val thisEndLine = getEndLine(this, text)
        val otherEndLine = getEndLine(newActiveRegion, text)
        return thisEndLine == otherEndLine
    }

    override fun toString(): String {
        return "'${rule.name}':${startLineNumber} ${rule.indentType} [${enterNode.type}..${endNode?.type}]"
    }

}
