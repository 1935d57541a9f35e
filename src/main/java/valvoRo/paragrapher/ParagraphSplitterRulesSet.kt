/*
 * Holds splitting rules in build order and finds the first one that matches a node.
 */
package valvoRo.paragrapher

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class ParagraphSplitterRulesSet(
    val rules: List<ParagraphSplitterRule>,
) {
    /**
     * Only rules with the requested startsInclusive flag reach the predicate, because &&
     * short-circuits. The first match wins, and the result is null when none match.
     */
    internal fun getRuleOrNull(node: SyntaxNode, startsInclusive: Boolean): ParagraphSplitterRule? {
        return rules.firstOrNull {
            it.startsInclusive == startsInclusive && it.regionStart(node)
        }
    }
}
