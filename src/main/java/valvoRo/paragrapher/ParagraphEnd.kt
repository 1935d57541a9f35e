/*
 * Result of an end locator: a nullable end node and an untyped kind tag.
 */
package valvoRo.paragrapher

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class ParagraphEnd(
    val end: SyntaxNode?,
    val type: Any?
)
