/*
 * Bundles the text content, a node aspect provider and an enter node into one argument object.
 */
package valvoRo.breaker

import valvoRo.TextContent

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class ReplacerRuleArguments(
  val text: TextContent,
  val aspects: NodeAspectProvider,
  val enterNode: SyntaxNode
)
