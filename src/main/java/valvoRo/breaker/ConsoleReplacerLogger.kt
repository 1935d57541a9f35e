/*
 * Prints each ReplacerLogger event to standard output as one line: the node being visited, each
 * new interval around a left and right node, the before and after line-break or space counts when
 * a rule fires, and the name of any custom rule applied.
 */
package valvoRo.breaker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class ConsoleReplacerLogger : ReplacerLogger {
  override fun nextCurrentNode(currentNode: SyntaxNode) {
    println("Current: ${currentNode.type}.} ")
  }

  override fun newReplacerInterval(
    prevNode: SyntaxNode?,
    lNode: SyntaxNode,
    rNode: SyntaxNode,
    nextNonWsStartNode: SyntaxNode
  ) {
    // prevNode can be null, and the template then prints "null" in the brackets.
    println("[${prevNode?.type}] L:{${lNode.type}} R:${rNode.type} ${nextNonWsStartNode.type}")
  }

  override fun nlRule(rule: LineBreakRule, lineBreaksCountBefore: Int, lineBreaksCountAfter: Int) {
    println("nlRule: ${rule.name} ${rule.type} nl $lineBreaksCountBefore -> ${lineBreaksCountAfter}")
  }

  override fun spaceRule(rule: SpacerRule, spacesCountBefore: Int, spacesCountAfter: Int) {
    println("[WS] ${rule.name} ${rule.type} ${spacesCountBefore}-> ${spacesCountAfter}")
  }

  override fun customRuleApplied(rule: CustomReplacerRule) {
    println("[Custom rule applied] ${rule.name}")
  }
}
