/*
 * Marks a paragraph by its first and last syntax nodes plus an untyped kind tag.
 */
package valvoRo.paragrapher

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal data class Paragraph(
    val start: SyntaxNode,
    val end: SyntaxNode,
    val type: Any?,
)
