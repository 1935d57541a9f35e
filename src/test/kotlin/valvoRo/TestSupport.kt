/*
 * Builds a replacer or indenting session from a source string, parsing it with the example parser
 * and wrapping it in StringTextContent, and returns the computed ops or indent strings.
 */
package valvoRo

import example.ExampleParserSpecific
import example.StringTextContent
import example.T
import example.isNotWhiteSpace
import example.parse
import valvoRo.breaker.CustomReplacerRulesSet
import valvoRo.breaker.LineBreakRulesSet
import valvoRo.breaker.ReplaceOp
import valvoRo.breaker.ReplacerLogger
import valvoRo.breaker.ReplacerSession
import valvoRo.breaker.SpacerRulesSet
import valvoRo.indenter.IndenterRulesSet
import valvoRo.indenter.IndentingEditorSettings
import valvoRo.indenter.IndentingLogger
import valvoRo.indenter.IndentingRulesBuilder
import valvoRo.indenter.IndentingSession

/**
 * The default range runs to the text's length inclusive, as format does.
 */
fun replaceOps(
    src: String,
    lineBreaks: LineBreakRulesSet,
    spacers: SpacerRulesSet,
    custom: CustomReplacerRulesSet = CustomReplacerRulesSet.empty,
    range: LongRange = 0L..src.length,
    logger: ReplacerLogger = ReplacerLogger.noLog,
): List<ReplaceOp> = ReplacerSession(
    lineBreaks, spacers, custom, parse(src), StringTextContent(src), range, logger = logger, isNotWhiteSpace = isNotWhiteSpace
).calculate()

/** Indent strings for the lines from [fromLine] to the end of [src]. */
fun indents(
    src: String,
    rules: IndenterRulesSet,
    fromLine: Long = 0,
    settings: IndentingEditorSettings = IndentingEditorSettings.default,
    logger: IndentingLogger = IndentingLogger.noLog,
    toOffset: Long = src.length - 1L,
): List<String> {
    // The range runs from the start of fromLine to toOffset inclusive; by default it stops at the
    // last character, so the empty line after a final '\n' gets no entry.
    val text = StringTextContent(src)
    return IndentingSession(
        rules, parse(src), text, text.lineStartOffset(fromLine)..toOffset, settings, ExampleParserSpecific, logger
    ).calculate()
}

/**
 * Block region ending before the block's last child, shared by several tests.
 */
val blockRule: IndentingRulesBuilder.() -> Unit = {
    rule("block") {
        startsAt { it.type == T.BLOCK }
        endsBefore { it.lastChild()!! }
    }
}
