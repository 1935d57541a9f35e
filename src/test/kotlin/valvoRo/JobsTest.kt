/*
 * Drives the breaker and indenter through the example parser with the replaceOps and indents
 * helpers, checking the exact ops or indent strings each rule set yields. Rules are built with the
 * DSLs, covering custom regions, indent types, editorconfig conditions and debug loggers, whose
 * stdout output is captured. The last tests check the tree search helpers on a parsed tree and run
 * the example's format end to end on a sample file.
 */
package valvoRo

import example.StringTextContent
import example.T
import example.format
import example.parse
import valvoRo.breaker.ReplaceOp
import valvoRo.breaker.ReplacerLogger
import valvoRo.breaker.SpacerType
import valvoRo.breaker.customReplacerRules
import valvoRo.breaker.lineBreakRules
import valvoRo.breaker.spacerRules
import valvoRo.indenter.IndentingEditorSettings
import valvoRo.indenter.IndentingLogger
import valvoRo.indenter.IndentType
import valvoRo.indenter.IndentingRulesBuilder
import valvoRo.indenter.indentingRules
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class JobsTest {
    @Test
    fun `line break and spacer rules give the whitespace edits`() {
        val ops = replaceOps(
            "a   b ;c;\n\n\n\nd  e f",
            lineBreakRules(2) { rule("after semicolon", 1, 3) { on { l, _ -> l.type == T.SEMI } } },
            spacerRules {
                rule("before semicolon", SpacerType.Zero) { on { _, r -> r.type == T.SEMI } }
                rule("after a", SpacerType.One) { on { l, _ -> l.text == "a" } }
                rule("words", SpacerType.ZeroOrOne) { on { _, _ -> true } }
            })
        // Positions: spaces 1..4, one space at 5, ';' at 6, newlines 9..13, spaces 14..16. "after
        // a" gives one space, and the Zero rule empties the gap before ';' although "words" also
        // matches. A newline is inserted at 7, four newlines shrink to two, and the lone space
        // between e and f is left alone.
        assertEquals(
            listOf(ReplaceOp(1, 4, " "), ReplaceOp(5, 6, ""), ReplaceOp(7, 7, "\n"), ReplaceOp(9, 13, "\n\n"), ReplaceOp(14, 16, " ")),
            ops
        )
    }

    @Test
    fun `a custom rule's ops replace the gap ops of its region`() {
        val ops = replaceOps(
            "a  #   x   y   z",
            lineBreakRules {},
            spacerRules { rule("words", SpacerType.One) { on { _, _ -> true } } },
            customReplacerRules {
                rule("hash") {
                    startsAfter { enterNode.text == "#" }
                    endsAfter { firstRightSibling { text == "y" }!! }
                    calculator { listOf(ReplaceOp(openNode.endOffset, exitNode.startOffset, "<>")) }
                }
            })
        // '#' ends at 4 and 'y' starts at 11, so the region's single op replaces "   x   " and no
        // spacer op appears for the two gaps inside it; the gaps before '#' and after 'y' still
        // get one space.
        assertEquals(listOf(ReplaceOp(1, 3, " "), ReplaceOp(4, 11, "<>"), ReplaceOp(12, 15, " ")), ops)
    }

    @Test
    fun `nested regions indent each line`() {
        // Each level adds four spaces, and each '}' line takes its enclosing block's indent.
        assertEquals(
            listOf("", "    ", "        ", "    ", ""),
            indents("a {\nb {\nc;\n}\n}\n", indentingRules(blockRule))
        )
    }

    @Test
    fun `block rules decide their own lines`() {
        // Source indents are 2, 6, 8 and 2; the block's first and closing lines get 0 in every
        // case.
        val src = "  x {\n      a;\n        b;\n  }\n"
        fun block(build: IndentingRulesBuilder.RuleBuilder.() -> Unit) = indents(src, indentingRules {
            rule("block") {
                startsAt { it.type == T.BLOCK }
                endsBefore { it.lastChild()!! }
                build()
            }
        }).map { it.length }
        assertEquals(listOf(0, 6, 8, 0), block { indentType = IndentType.LEAVE_AS_IS })
        // SAVE_RELATIVE puts the first inner line at 4 and keeps b's extra 2 columns over it.
        assertEquals(listOf(0, 4, 6, 0), block { indentType = IndentType.SAVE_RELATIVE })
        assertEquals(listOf(0, 6, 8, 0), block { custom { FormatterUtils.originIndents(it.text, it.ruleLineRange) } })
    }

    @Test
    fun `editorconfig values pick the rules and shape the indents`() {
        val values = listOf("indent_style" to "tab", "tab_width" to "2")
        val rules = indentingRules {
            rule("space block") {
                condition("indent_style" equals "space")
                startsAt { it.type == T.BLOCK }
                endsBefore { it.lastChild()!! }
                indentType = Double
            }
            rule("tab block") {
                condition("indent_style" equals "tab")
                startsAt { it.type == T.BLOCK }
                endsBefore { it.lastChild()!! }
            }
        }.createFor(values)
        assertEquals(listOf("tab block"), rules.rules.map { it.name })
        assertEquals(
            listOf("", "\t", "\t\t", "\t", ""),
            indents("a {\nb {\nc;\n}\n}\n", rules, settings = IndentingEditorSettings.parse(values))
        )
    }

    @Test
    fun `debug loggers print the steps`() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Stdout is swapped for a buffer and restored in finally, so a failing session cannot
        // leave it redirected.
        System.setOut(PrintStream(out, true))
        try {
            indents("a {\nb;\n}\n", indentingRules(blockRule), logger = IndentingLogger.getLocalDebugLog())
            replaceOps("a;b", lineBreakRules { rule("after semicolon", 1) { on { l, _ -> l.type == T.SEMI } } },
                spacerRules {}, logger = ReplacerLogger.localDebugLog)
        } finally {
            System.setOut(console)
        }
        val log = out.toString()
        assertContains(log, "==== Start indent ====")
        assertContains(log, "OPEN 'block'")
        assertContains(log, "CLOSE 'block'")
        assertContains(log, "nlRule: after semicolon")
    }

    @Test
    fun `tree helpers find the nodes that rules ask for`() {
        val root = parse("a b;c {d}")
        // FILE's children are a, space, b, ';', c, space and the BLOCK holding '{', d and '}'.
        val (a, _, b, semi, c) = List(5) { root.leafByIndex(it) }
        val block = root.lastChild()!!
        val (_, d, close) = List(3) { block.leafByIndex(it) }
        assertSame(b, semi.prevSibling { it == T.WORD })
        assertSame(block, a.next { it == T.BLOCK })
        assertSame(d, block.next { it == T.WORD })
        assertSame(semi, a.firstRightSibling(T.SEMI))
        // The search starts at the node itself, so a is its own first WORD.
        assertSame(a, a.firstRightSibling(T.WORD))
        assertSame(c, a.lastRightSibling(T.WORD))
        assertNull(c.lastRightSibling { type == T.WORD })
        assertSame(c, semi.nextToken())
        assertSame(close, d.nextToken())
        // '}' is the tree's last leaf, so it has no next token.
        assertNull(close.nextToken())
    }

    /**
     * Walks the direct children, so the result may be a composite node; elementAt throws past the
     * last child.
     */
    private fun fleet.com.jetbrains.lang.syntax.SyntaxNode.leafByIndex(index: Int) =
        generateSequence(firstChild()) { it.nextSibling() }.elementAt(index)

    @Test
    fun `the example formats its sample`() {
        assertEquals(
            "main {\n    say hello;\n    if x {\n        print x;\n    }\n\n    count;\n}\n",
            format(File("example/sample.txt").readText())
        )
    }
}
