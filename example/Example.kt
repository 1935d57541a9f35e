// Example host: does the editor's part for a tiny brace-and-semicolon language and formats a file.
package example

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import valvoRo.TextContent
import valvoRo.TextContentLine
import valvoRo.breaker.CustomReplacerRulesSet
import valvoRo.breaker.ReplaceOp
import valvoRo.breaker.ReplacerSession
import valvoRo.breaker.SpacerType
import valvoRo.breaker.lineBreakRules
import valvoRo.breaker.spacerRules
import valvoRo.indenter.IndentParserSpecific
import valvoRo.indenter.IndentingEditorSettings
import valvoRo.indenter.IndentingSession
import valvoRo.indenter.indentingRules
import java.io.File

/**
 * FILE is the root node, BLOCK wraps a braced group, and the rest are leaf tokens.
 */
enum class T { FILE, BLOCK, WORD, LBRACE, RBRACE, SEMI, SPACE, NEWLINE }

/**
 * No alternative matches empty text; "x  {\n\n" splits into "x", "  ", "{" and "\n\n".
 */
private val tokenPattern = Regex("""\n+|[^\S\n]+|[{};]|[^\s{};]+""")

/** Words, `{ }` blocks, `;`, runs of spaces and runs of newlines, under one FILE node. */
fun parse(text: String): SyntaxNode {
    // Stack of child lists being filled; the bottom one becomes FILE's children, and each '{'
    // pushes another.
    val open = mutableListOf(mutableListOf<SyntaxNode>())
    fun closeBlock() = open.removeLast().let { open.last() += SyntaxNode(T.BLOCK, it) }
    for (token in tokenPattern.findAll(text).map { it.value }) {
        val type = when {
            token == "{" -> T.LBRACE
            token == "}" -> T.RBRACE
            token == ";" -> T.SEMI
            token[0] == '\n' -> T.NEWLINE
            token[0].isWhitespace() -> T.SPACE
            else -> T.WORD
        }
        // '{' opens the new block's list and '}' is added before it closes, so they are the
        // block's first and last children; a '}' with no open block stays a leaf of FILE.
        if (type == T.LBRACE) open += mutableListOf<SyntaxNode>()
        open.last() += SyntaxNode(type, token)
        if (type == T.RBRACE && open.size > 1) closeBlock()
    }
    // Blocks still open at the end of the text are closed here, without a '}' child.
    while (open.size > 1) closeBlock()
    return SyntaxNode(T.FILE, open.single())
}

class StringTextContent(private val text: String) : TextContent {
    private val lineStarts = listOf(0L) + text.indices.filter { text[it] == '\n' }.map { it + 1L }
    override val size: Long get() = text.length.toLong()
    override fun lineNumber(offset: Long) = lineStarts.binarySearch(offset).let { if (it >= 0) it else -it - 2 }.toLong()
    override fun lineAtCharOffset(offset: Long, includeSeparator: Boolean) = line(lineNumber(offset), includeSeparator)
    override fun line(index: Long, includeSeparator: Boolean): TextContentLine {
        val start = lineStartOffset(index)
        // Drops the '\n' unless the separator is wanted; the last line runs to the text's end.
        val end = if (index + 1 < linesCount()) lineStartOffset(index + 1) - (if (includeSeparator) 0 else 1) else size
        return TextContentLine(text.substring(start.toInt(), end.toInt()), index, start, end)
    }
    override fun linesCount() = lineStarts.size.toLong()
    override fun lineStartOffset(lineNumber: Long) = lineStarts[lineNumber.toInt()]
    override fun charSequence(start: Long, end: Long) = text.subSequence(start.toInt(), end.toInt())
}

object ExampleParserSpecific : IndentParserSpecific {
    override fun isNewLine(token: SyntaxNode) = token.type == T.NEWLINE
    override fun isSpace(token: SyntaxNode) = token.type == T.SPACE
}

val isNotWhiteSpace: (Any) -> Boolean = { it != T.SPACE && it != T.NEWLINE }

/**
 * Applies edits from the highest start down, so no replacement shifts the offsets of an edit still
 * to come.
 */
fun applyOps(text: String, ops: List<ReplaceOp>): String =
    ops.sortedByDescending { it.start }
        .fold(StringBuilder(text)) { result, op -> result.replace(op.start.toInt(), op.end.toInt(), op.text) }
        .toString()

/**
 * The break and space edits shift offsets, so the edited text is parsed again before indenting.
 */
fun format(source: String): String {
    val lineBreaks = lineBreakRules(2) {
        rule("after semicolon or block", 1) { on { l, _ -> l.type == T.SEMI || l.type == T.BLOCK } }
        rule("after open brace", 1) { on { l, _ -> l.type == T.LBRACE } }
        rule("before close brace", 1) { on { _, r -> r.type == T.RBRACE } }
    }
    val spaces = spacerRules {
        rule("before semicolon", SpacerType.Zero) { on { _, r -> r.type == T.SEMI } }
        rule("between tokens", SpacerType.One) { on { _, _ -> true } }
    }
    val ops = ReplacerSession(
        lineBreaks, spaces, CustomReplacerRulesSet.empty, parse(source), StringTextContent(source),
        0L..source.length, isNotWhiteSpace = isNotWhiteSpace
    ).calculate()
    val broken = applyOps(source, ops)

    val blocks = indentingRules {
        rule("block") {
            startsAt { it.type == T.BLOCK }
            // Ends before the block's '}', so the closing line gets the outer indent; a BLOCK
            // always has its '{', so lastChild() is non-null.
            endsBefore { it.lastChild()!! }
        }
    }
    val text = StringTextContent(broken)
    val indents = IndentingSession(
        blocks, parse(broken), text, 0L until text.size, IndentingEditorSettings.default, ExampleParserSpecific
    ).calculate()
    // Leading whitespace is replaced by the indent for that line's index, or by none past the
    // list's end; blank lines become empty.
    return broken.lines().mapIndexed { i, line ->
        if (line.isBlank()) "" else indents.getOrElse(i) { "" } + line.trimStart()
    }.joinToString("\n")
}

fun main(args: Array<String>) {
    println(format(File(args.single()).readText()).trimEnd())
}
