/*
 * Writes a readable trace of the indenter's work to standard output, one line per logged event,
 * and keeps no state between calls. Every event method sends its text through the overridable
 * println, so a subclass can capture or redirect the whole trace. Most lines start with a prefix
 * from getPrefix: the line number and computed indent, plus the actual indent after an arrow when
 * the two differ. Padding then grows with the number of active regions, so nested regions read as
 * an indented tree.
 */
package valvoRo.indenter

import valvoRo.isToken

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal open class ConsoleIndentingLogger : IndentingLogger {

    override fun start() {
        println("==== Start indent ====")
    }

    override fun finish() {
        println("==== Finish indent ====")
    }

    /**
     * Inside the class this member println shadows kotlin.io.println; the qualified call below
     * reaches the library function instead of recursing.
     */
    open fun println(message: String) {
        kotlin.io.println(message)
    }

    override fun baseInfo(node: SyntaxNode, lineFrom: Long, lineTo: Long) {
        // Shows only the first line of the node text, always followed by '...'.
        println("base node: ${node.type} '${node.text.lines().firstOrNull()}...' Lines [${lineFrom}:${lineTo}]")
    }

    override fun openRegion(
        currIndent: Long,
        region: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int
    ) {
        // The arrow shows when the current indent differs from the region's origin indent; a start
        // that is not inclusive is reported as after the node's first token, an inclusive one as
        // before it.
        println(
            getPrefix(
                currIndent,
                region.originIndent.indent,
                region.startLineNumber,
                activeRegionsCount
            ) + "OPEN $region ${getPosition(!region.rule.startsInclusive, node)}"
        )
    }

    override fun closeRegion(
        currIndent: Long,
        currLine: Long,
        region: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int
    ) {
        // Unlike open, an inclusive end is reported as after the first token and a non-inclusive
        // end as before it.
        println(
            getPrefix(
                currIndent,
                region.originIndent.indent,
                currLine,
                activeRegionsCount
            ) + "CLOSE $region ${getPosition(region.rule.endsInclusive, node)} ${
                if (region.isGreedy) "[GREEDY]" else ""
            }"
        )
    }

    override fun collapseRegion(
        currIndent: Long,
        currLine: Long,
        rule: IndentingRule,
        lastRegion: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int
    ) {
        // Passing currIndent as both indents keeps the arrow out of the prefix; the single-indent
        // events below do the same.
        println(
            getPrefix(
                currIndent,
                currIndent,
                currLine,
                activeRegionsCount
            ) + "COLLAPSED BY '${rule.name}' to `${lastRegion.rule.name}:${lastRegion.startLineNumber}` at ${node.type}"
        )
    }

    override fun skipRuleBeforeRange(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int,
        rule: IndentingRule,
        currentNode: SyntaxNode,
        newCurrentNode: SyntaxNode
    ) {
        println(
            getPrefix(
                currIndent,
                currIndent,
                currLine,
                activeRulesCount
            ) + "SKIPBEFORERANGE '${rule.name}:${currLine}' jump from ${currentNode.type}:${currentNode.startOffset} to ${newCurrentNode.type}:${newCurrentNode.startOffset}"
        )
    }

    override fun skipRule(currIndent: Long, currLine: Long, activeRulesCount: Int, node: SyntaxNode, rule: IndentingRule) {
        println(
            getPrefix(
                currIndent,
                currIndent,
                currLine,
                activeRulesCount
            ) + "SKIP '${rule.name}:${currLine}' at ${node.type}"
        )
    }

    override fun changeNode(
        currentNode: SyntaxNode,
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int
    ) {
        println(getPrefix(currIndent, currIndent, currLine, activeRulesCount) + currentNode.type)
    }

    override fun relativeIndent(currIndent: Long, currLine: Long, activeRulesCount: Int) {
        println(getPrefix(currIndent, currIndent, currLine, activeRulesCount) + "[Relative indent]")
    }

    override fun multilineIndent(currentline: Long, currIndent: Long, activeRulesCount: Int) {
        println(getPrefix(currIndent, currIndent, currentline, activeRulesCount) + "[Multiline indent]")
    }

    override fun fillUndone(indent: Long, lastIndentedLine: Long, activeRulesCount: Int) {
        println(getPrefix(indent, indent, lastIndentedLine, activeRulesCount) + "[Undone]")
    }

    override fun blockIndent(rule: IndentingRule, lastIndentedLine: Long, originLineIndent: Int) {
        // Depth is fixed at 1, so block lines get four spaces of nesting padding however many
        // regions are open.
        println(getPrefix(originLineIndent.toLong(), originLineIndent.toLong(), lastIndentedLine, 1) + " | '${rule.name}' ${rule.indentType}")
    }

    override fun adjustIndent(activeRule: ActiveIndentRegion, currentIndent: Long, currentLine: Long, delta: Long) {
        // Depth 0 adds no nesting padding beyond the 8-character alignment.
        println(getPrefix(currentIndent, currentIndent, currentLine, 0) + "Correct +${delta} at ${activeRule.rule.name} -> ${activeRule.adjustedIndent.delta}")
    }

    private fun getPosition(after: Boolean, node: SyntaxNode): String {
        val firstToken = node.getFirstToken()
        return if (after) "after ${firstToken?.type}" else "before ${firstToken?.type}"
    }

    // Descends through first children until a token is reached
    private fun SyntaxNode.getFirstToken(): SyntaxNode? {
        var node = this
        while (!node.isToken) {
            // A non-token node with no children ends the descent with null, which getPosition
            // prints as 'null'.
            node = node.firstChild() ?: return null
        }
        return node
    }

    private fun getPrefix(
        currCalculatedIndent: Long,
        actualIndent: Long,
        currLine: Long,
        activeRulesCount: Int
    ): String {
        val prefix =
            if (actualIndent == currCalculatedIndent) "[$currLine: $currCalculatedIndent]" else "[$currLine: $currCalculatedIndent->$actualIndent]"
        val align = 8 - prefix.length
        val indent = activeRulesCount * 4 + (if (align > 0) align else 0)
        return "$prefix ${" ".repeat(indent)}"
    }

    override fun log(currIndent: Long, currLine: Long, rule: IndentingRule, text: String) {
        println("Line ${currLine}; Indent before rule ends ${currIndent}; Rule ${rule.name} $text")
    }
}
