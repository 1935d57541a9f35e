/*
 * Pairs a start predicate and an end locator with an inclusive flag for each boundary.
 */
package valvoRo.paragrapher

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class ParagraphSplitterRule(
    val startsInclusive: Boolean,
    val regionStart: (SyntaxNode) -> Boolean,
    val endsInclusive: Boolean,
    val endLocator: (SyntaxNode) -> ParagraphEnd,
)
