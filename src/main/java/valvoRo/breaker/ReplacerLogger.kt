/*
 * Defines callbacks that report visited nodes, new node intervals, and applied line-break, spacing
 * or custom rules with before and after counts.
 */
package valvoRo.breaker

import valvoRo.indenter.isTeamCityMode

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface ReplacerLogger {
  fun nextCurrentNode(currentNode: SyntaxNode)
  fun newReplacerInterval(
    prevNode: SyntaxNode?,
    lNode: SyntaxNode,
    rNode: SyntaxNode,
    nextNonWsStartNode: SyntaxNode
  )

  fun nlRule(rule: LineBreakRule, lineBreaksCountBefore: Int, lineBreaksCountAfter: Int)

  fun spaceRule(rule: SpacerRule, spacesCountBefore: Int, spacesCountAfter: Int)

  fun customRuleApplied(rule: CustomReplacerRule)

  companion object {
    val noLog: ReplacerLogger = NoReplacerLogger()

    val localDebugLog: ReplacerLogger
      get() {
        // The getter runs on each read and returns a fresh console logger unless isTeamCityMode()
        // is true, in which case it returns the shared no-op logger.
        return if (!isTeamCityMode()) ConsoleReplacerLogger() else noLog
      }
  }
}
