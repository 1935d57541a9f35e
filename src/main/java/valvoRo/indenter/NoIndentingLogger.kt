/*
 * Provides an IndentingLogger whose every callback has an empty body, so indenting runs without
 * producing any trace.
 */
package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class NoIndentingLogger : IndentingLogger {

    override fun start() {
        // noop
    }

    override fun finish() {
        // noop
    }

    override fun baseInfo(node: SyntaxNode, lineFrom: Long, lineTo: Long) {
        // noop
    }

    /**
     * IndentingSession passes the new region's computed indent here, not the indent in force
     * before the region opened.
     */
    override fun openRegion(
        currIndent: Long,
        region: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int
    ) {
        // noop
    }

    /**
     * IndentingSession calls this before restoring the outer indent, so currIndent is still the
     * closing region's.
     */
    override fun closeRegion(
        currIndent: Long,
        currLine: Long,
        region: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int
    ) {
        // noop
    }

    override fun collapseRegion(
        currIndent: Long,
        currLine: Long,
        rule: IndentingRule,
        lastRegion: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int
    ) {
        // noop
    }

    override fun changeNode(
        currentNode: SyntaxNode,
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int
    ) {
        // noop
    }

    override fun skipRule(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int,
        node: SyntaxNode,
        rule: IndentingRule
    ) {
        // noop
    }

    override fun log(currIndent: Long, currLine: Long, rule: IndentingRule, text: String) {
        // noop
    }

    /**
     * Receives both the token being left and the token the walk jumps to.
     */
    override fun skipRuleBeforeRange(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int,
        rule: IndentingRule,
        currentNode: SyntaxNode,
        newCurrentNode: SyntaxNode
    ) {
        // noop
    }

    override fun relativeIndent(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int
    ) {
        // noop
    }

    /**
     * The third argument is an indent size; custom rules pass the length of their indent string.
     */
    override fun blockIndent(
        rule: IndentingRule,
        lastIndentedLine: Long,
        originLineIndent: Int
    ) {
        // noop
    }

    override fun adjustIndent(
        activeRule: ActiveIndentRegion,
        currentIndent: Long,
        currentLine: Long,
        delta: Long
    ) {
        // noop
    }

    /**
     * Reports each blank line filled inside a newline token that holds several line breaks.
     */
    override fun multilineIndent(currentline: Long, currIndent: Long, activeRulesCount: Int) {
        // noop
    }

    override fun fillUndone(indent: Long, lastIndentedLine: Long, activeRulesCount: Int) {
        // noop
    }
}
