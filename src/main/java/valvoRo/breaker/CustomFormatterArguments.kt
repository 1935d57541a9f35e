/*
 * Bundles what a custom rule's calculate function receives: the text, region open and exit nodes,
 * all three rule sets and node aspects.
 */
package valvoRo.breaker

import valvoRo.TextContent

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class CustomFormatterArguments(
  val text: TextContent,
  val openNode: SyntaxNode,
  val exitNode: SyntaxNode,
  val lineBreakRules: LineBreakRulesSet,
  val spaceRules: SpacerRulesSet,
  val customRules: CustomReplacerRulesSet,
  val aspects: NodeAspectProvider
)
