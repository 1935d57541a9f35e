/*
 * Describes one rule: regionStart picks the node that opens a region, endLocator finds its closing
 * node, and the inclusive flags decide whether those nodes fall inside it. Editor config
 * conditions and an optional contextual condition gate the rule.
 */
package valvoRo.indenter

import valvoRo.ValvoRoRule
import valvoRo.EditorConfigCondition

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class IndentingRule(
    override val name: String,
    val startsInclusive: Boolean,
    val regionStart: (SyntaxNode) -> Boolean,
    val endsInclusive: Boolean,
    val endLocator: (SyntaxNode) -> SyntaxNode?,
    val collapsable: Boolean,
    val indentType: IndentType,
    val greedyCondition: ((SyntaxNode) -> Boolean)? = null,
    val calculate: ((CustomIndenterArguments) -> List<String>)?,
    override val conditions: List<EditorConfigCondition>,
    val contextualCondition: ((CustomContextRuleConditionArguments) -> Boolean)?,
) : ValvoRoRule {

    override fun toString(): String {
        return "Rule $name $indentType"
    }
}
