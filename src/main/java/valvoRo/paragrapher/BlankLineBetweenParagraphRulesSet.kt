/*
 * Wraps the finished blank-line rules in the order they were built.
 */
package valvoRo.paragrapher

internal class BlankLineBetweenParagraphRulesSet(
    val rules: List<BlankLineBetweenParagraphRule>,
)
