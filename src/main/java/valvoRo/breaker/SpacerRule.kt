/*
 * Describes one spacing rule: a named spacing type, editor config conditions, and a predicate on
 * the left and right nodes that decides where the rule applies. It prints as its name.
 */
package valvoRo.breaker

import valvoRo.ValvoRoRule
import valvoRo.EditorConfigCondition

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class SpacerRule(
  override val name: String,
  val type: SpacerType,
  override val conditions: List<EditorConfigCondition>,
  val predicate: (lNode: SyntaxNode, rNode: SyntaxNode) -> Boolean,
) : ValvoRoRule {
  override fun toString(): String {
    return name
  }
}
