/*
 * Receives trace events from the indenting process: start and finish around a run, the node and
 * line range being indented, regions being opened, closed or collapsed, rules being skipped, and
 * indents being adjusted, filled or applied to blocks. Each implementation decides what to record,
 * and the companion picks one for local runs.
 */
package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface IndentingLogger {

    companion object {

        /**
         * A single NoIndentingLogger shared by every caller.
         */
        val noLog: IndentingLogger = NoIndentingLogger()

        /**
         * Returns a new console logger unless the TEAMCITY_VERSION environment variable is set, in
         * which case it returns noLog.
         */
        fun getLocalDebugLog(): IndentingLogger {
            return if (!isTeamCityMode())
                ConsoleIndentingLogger()
            else noLog
        }
    }

    fun start()
    fun finish()

    fun baseInfo(
        node: SyntaxNode,
        lineFrom: Long,
        lineTo: Long,
    )

    fun skipRule(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int,
        node: SyntaxNode,
        rule: IndentingRule,
    )

    fun relativeIndent(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int,
    )

    fun changeNode(
        currentNode: SyntaxNode,
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int
    )

    /**
     * Receives both the node being left and the node that replaces it.
     */
    fun skipRuleBeforeRange(
        currIndent: Long,
        currLine: Long,
        activeRulesCount: Int,
        rule: IndentingRule,
        currentNode: SyntaxNode,
        newCurrentNode: SyntaxNode,
    )

    fun blockIndent(
        rule: IndentingRule,
        lastIndentedLine: Long,
        originLineIndent: Int
    )

    fun adjustIndent(
        activeRule: ActiveIndentRegion,
        currentIndent: Long,
        currentLine: Long,
        delta: Long
    )


    fun fillUndone(
        indent: Long,
        lastIndentedLine: Long,
        activeRulesCount: Int,
    )

    fun multilineIndent(
        currentline: Long,
        currIndent: Long,
        activeRulesCount: Int,
    )

    fun openRegion(
        currIndent: Long,
        region: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int,
    )

    fun closeRegion(
        currIndent: Long,
        currLine: Long,
        region: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int,
    )

    fun collapseRegion(
        currIndent: Long,
        currLine: Long,
        rule: IndentingRule,
        lastRegion: ActiveIndentRegion,
        node: SyntaxNode,
        activeRegionsCount: Int,
    )

    /**
     * Free-form message tied to a rule and the current indent and line.
     */
    fun log(
        currIndent: Long,
        currLine: Long,
        rule: IndentingRule,
        text: String,
    )
}
