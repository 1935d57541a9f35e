/*
 * Runs the builder block on a fresh BlankLineBetweenParagraphRulesBuilder and converts every
 * queued RuleBuilder into a rule, keeping declaration order.
 */
package valvoRo.paragrapher

import fleet.com.jetbrains.lang.syntax.SyntaxNode

private fun blankLinesBetweenParagraphsRules(
    splitter: (SyntaxNode) -> ParagraphEnd,
    builder: BlankLineBetweenParagraphRulesBuilder.() -> Unit,
): BlankLineBetweenParagraphRulesSet {
    val b = BlankLineBetweenParagraphRulesBuilder()
    builder(b)
    return BlankLineBetweenParagraphRulesSet(
        rules = b.builders.map { it.toRule() }.toList()
    )
}
