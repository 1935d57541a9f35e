/*
 * Describes one named blank-line rule, built from a condition over a pair of paragraphs.
 */
package valvoRo.paragrapher

internal class BlankLineBetweenParagraphRule(
    name: String,
    paragraphCondition: (Paragraph, Paragraph) -> Boolean,
)
