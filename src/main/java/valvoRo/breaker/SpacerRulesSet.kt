/*
 * Holds spacer rules in order; lookup returns the first rule whose predicate accepts the node
 * pair, so list order sets priority.
 */
package valvoRo.breaker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class SpacerRulesSet(val rules: List<SpacerRule>) {

    internal fun getRuleOrNull(l: SyntaxNode, r: SyntaxNode): SpacerRule? {
        return rules.firstOrNull { it.predicate(l, r) }
    }

    fun createFor(editorConfigValues: List<Pair<String, String>>): SpacerRulesSet {
        // With duplicate keys, toMap keeps the last value.
        return SpacerRulesSet(rules.filter { it.isSuitable(editorConfigValues.toMap()) }.toList())
    }
}
