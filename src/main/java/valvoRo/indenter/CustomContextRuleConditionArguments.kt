/*
 * Groups the text, indenting settings, node aspects and entering node into one argument object.
 */
package valvoRo.indenter

import valvoRo.TextContent

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class CustomContextRuleConditionArguments(
    val text: TextContent,
    val settings: IndentingEditorSettings,
    val aspects: NodeAspectProvider,
    val enterNode: SyntaxNode
)
