/*
 * Implements every logger callback as a no-op, so callers can log unconditionally while nothing is
 * written; ReplacerLogger.noLog shares one instance.
 */
package valvoRo.breaker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class NoReplacerLogger : ReplacerLogger {
  override fun nextCurrentNode(currentNode: SyntaxNode) = Unit

  override fun newReplacerInterval(
    prevNode: SyntaxNode?,
    lNode: SyntaxNode,
    rNode: SyntaxNode,
    nextNonWsStartNode: SyntaxNode
  ) = Unit

  override fun nlRule(rule: LineBreakRule, lineBreaksCountBefore: Int, lineBreaksCountAfter: Int) = Unit

  override fun spaceRule(rule: SpacerRule, spacesCountBefore: Int, spacesCountAfter: Int) = Unit

  override fun customRuleApplied(rule: CustomReplacerRule) = Unit
}
