/*
 * Covers edge cases of the same sessions: custom regions ending on newlines, ranges starting
 * inside whitespace, kept and removed line breaks, indenting that starts mid-file, and lines
 * outside an inner range. It also checks how failing custom calculators and incomplete rule
 * builders report errors, and how conditions and IndentingEditorSettings.parse read editorconfig
 * values. Shared rule sets are built once as fields and passed to the replaceOps and indents
 * helpers.
 */
package valvoRo

import example.T
import valvoRo.breaker.LineBreakType
import valvoRo.breaker.ReplaceOp
import valvoRo.breaker.SpacerType
import valvoRo.breaker.customReplacerRules
import valvoRo.breaker.lineBreakRules
import valvoRo.breaker.spacerRules
import valvoRo.indenter.IndentingEditorSettings
import valvoRo.indenter.SimpleIndentingEditorSettings
import valvoRo.indenter.indentingRules
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class RulesTest {
    /**
     * Catch-all rule asking for one space in every gap.
     */
    private val wordsOne = spacerRules { rule("words", SpacerType.One) { on { _, _ -> true } } }

    @Test
    fun `a custom region ending on a newline token gets no gap op`() {
        val ops = replaceOps("a; # note\n\n\n   b;\n", lineBreakRules(1) {}, spacerRules {}, customReplacerRules {
            rule("comment") {
                startsAfter { enterNode.text == "#" }
                endsAfter { next { it == T.NEWLINE }!! }
                calculator { listOf(ReplaceOp(exitNode.startOffset, exitNode.endOffset, "\n")) }
            }
        })
        // The region ends on the newline run at 9..12, and the expected list holds only the
        // calculator's op for it.
        assertEquals(listOf(ReplaceOp(9, 12, "\n")), ops)
    }

    @Test
    fun `a range starting on whitespace makes no op before it`() {
        // Range 3..16 starts inside the spaces 1..5 before b, so only the gaps at 6..10 and 11..15
        // are set to one space.
        assertEquals(
            listOf(ReplaceOp(6, 10, " "), ReplaceOp(11, 15, " ")),
            replaceOps("a    b    c    d", lineBreakRules {}, wordsOne, range = 3L..16L)
        )
    }

    @Test
    fun `a kept line break skips the spacers and a removed one uses them`() {
        val lineBreaks = lineBreakRules {
            rule("join", LineBreakType.Remove) { on { l, _ -> l.text == "b" } }
            rule("keep", LineBreakType.Skip) { on { _, _ -> true } }
        }
        // The break after b at offset 3 is removed and the spacer turns it into one space; the
        // break after a is kept and gets no op.
        assertEquals(listOf(ReplaceOp(3, 4, " ")), replaceOps("a\nb\nc", lineBreaks, wordsOne))
    }

    private val caseRules = indentingRules {
        blockRule()
        rule("case") {
            startsBeforeToken { it.text == "case" }
            endsAfter { it }
            indentType = NegativeStandard
        }
    }

    @Test
    fun `a recalibrated region closes back to the indent before it`() {
        val src = "x {\n      a;\n  case;\n      b;\n      c;\n}\nw;\n"
        assertEquals(listOf(6, 6, 0, 0), indents(src, caseRules, fromLine = 3).map { it.length })
        assertEquals(listOf(0, 4, 0, 4, 4, 0, 0), indents(src, caseRules).map { it.length })
    }

    @Test
    fun `a recalibrated cancel region returns to where its parent started`() {
        val rules = indentingRules {
            blockRule()
            rule("label") {
                startsBeforeToken { it.text == "lbl" }
                endsAfter { it }
                indentType = Cancel
                greedy { true }
            }
        }
        val src = "x {\n    y {\n      lbl;\n\n        b;\n        c;\n    }\n}\n"
        assertEquals(listOf(8, 6, 0), indents(src, rules, fromLine = 5).map { it.length })
    }

    @Test
    fun `lines before an inner range keep their indent and are not returned`() {
        val src = "a {\n  b {\nc;\nd;\n}\n}\n"
        // Offsets 10..14 cover the c and d lines only; b's line keeps its 2 columns, so both get 2
        // + 4 = 6 spaces.
        assertEquals(listOf("      ", "      "), indents(src, indentingRules(blockRule), fromLine = 2, toOffset = 14))
    }

    @Test
    fun `a custom indent calculator must return one string per line`() {
        val rules = indentingRules {
            rule("custom") {
                startsAt { it.type == T.BLOCK }
                endsBefore { it.lastChild()!! }
                custom { listOf() }
            }
        }
        // The block region covers the single line holding b, but the calculator returns no
        // strings.
        val error = assertFailsWith<Exception> { indents("a {\nb;\n}\n", rules) }
        assertContains(error.message!!, "Expected: 1 but was 0")
    }

    @Test
    fun `rule builders missing a part throw and name the rule`() {
        // Missing on-predicates fail with a NullPointerException whose message names the rule.
        assertContains(assertFailsWith<NullPointerException> { lineBreakRules { rule("nl", 1) {} } }.message!!, "nl")
        assertContains(assertFailsWith<NullPointerException> { spacerRules { rule("sp", SpacerType.One) {} } }.message!!, "sp")
        assertContains(
            assertFailsWith<Exception> { indentingRules { rule("no start") { endsAfter { it } } } }.message!!,
            "Start locator is not specified in rule no start"
        )
        assertContains(
            assertFailsWith<Exception> { indentingRules { rule("no end") { startsAt { true } } } }.message!!,
            "End locator is not specified in rule no end"
        )
        assertFailsWith<Exception> { customReplacerRules { rule("custom") { startsAfter { true } } } }
    }

    @Test
    fun `conditions ignore case and a null variant matches an unset option`() {
        val rule = spacerRules {
            rule("r", SpacerType.One) {
                condition("indent_style" equals (null or "tab"), "max_line_length" equals ("80" or "x" or "off"))
                on { _, _ -> true }
            }
        }.rules.single()
        // indent_style is unset, which the null variant matches, and "OFF" matches "off" ignoring
        // case.
        assertTrue(rule.isSuitable(mapOf("max_line_length" to "OFF")))
        assertTrue(rule.isSuitable(mapOf("indent_style" to "TAB", "max_line_length" to "80")))
        assertFalse(rule.isSuitable(mapOf("indent_style" to "space", "max_line_length" to "80")))
        // With no values, max_line_length is unset and has no null variant.
        assertFalse(rule.isSuitable(emptyMap()))
    }

    @Test
    fun `parse matches keys in any case and keeps the last value that parses`() {
        // "Space" parses and the later "x" does not, so tabs end up off.
        assertFalse(IndentingEditorSettings.parse(listOf("indent_style" to "tab", "indent_style" to "Space", "indent_style" to "x")).isTab)
        // The key matches in another case; "wide" is not a number, and the expected indent size is
        // 4.
        assertEquals(
            SimpleIndentingEditorSettings(isTab = true, tabWidth = 8, indentSize = 4, smartTabs = true),
            IndentingEditorSettings.parse(
                listOf("Indent_Style" to "TAB", "tab_width" to "8", "indent_size" to "wide", "smart_tabs" to "True")
            )
        )
    }
}
