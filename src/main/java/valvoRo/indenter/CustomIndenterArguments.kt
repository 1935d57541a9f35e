/*
 * Groups the text, base indent string, line range, settings, rules set, outer node bounds and
 * aspects as read-only properties.
 */
package valvoRo.indenter

import valvoRo.TextContent

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class CustomIndenterArguments(
    val text: TextContent,
    val baseIndent: String,
    val ruleLineRange: LongRange,
    val settings: IndentingEditorSettings,
    val rulesSet: IndenterRulesSet,
    val outerFromNode: SyntaxNode,
    val outerToNode: SyntaxNode,
    val aspects: NodeAspectProvider
)
