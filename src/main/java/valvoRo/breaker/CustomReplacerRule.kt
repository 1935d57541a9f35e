/*
 * A named custom rule: regionStart tests where a region opens, endLocator maps a SyntaxNode to
 * another node, and calculate yields ReplaceOp lists.
 */
package valvoRo.breaker

import valvoRo.ValvoRoRule
import valvoRo.EditorConfigCondition

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class CustomReplacerRule(
  override val name: String,
  val regionStart: (ReplacerRuleArguments) -> Boolean,
  val endLocator: (SyntaxNode) -> SyntaxNode,
  val calculate: (CustomFormatterArguments) -> List<ReplaceOp>,
  override val conditions: List<EditorConfigCondition>
) : ValvoRoRule
