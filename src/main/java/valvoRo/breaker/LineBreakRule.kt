/*
 * Names a line-break range and a left/right node predicate, gated by editorconfig conditions; it
 * prints as just its name.
 */
package valvoRo.breaker

import valvoRo.ValvoRoRule
import valvoRo.EditorConfigCondition

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class LineBreakRule(
  override val name: String,
  val type: LineBreaks,
  override val conditions: List<EditorConfigCondition>,
  val predicate: (SyntaxNode, SyntaxNode) -> Boolean
) : ValvoRoRule {
  override fun toString(): String {
    return name
  }
}
