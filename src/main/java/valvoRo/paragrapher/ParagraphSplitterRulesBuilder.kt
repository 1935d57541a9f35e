/*
 * Collects paragraph-splitting rules through a Kotlin DSL. Each paragraph call pushes a fresh
 * RuleBuilder and runs the caller's block on it, and the block's infix calls set the start
 * predicate, the end locator and the two inclusive flags. toRule then checks that both functions
 * were given and packs them into a ParagraphSplitterRule.
 */
package valvoRo.paragrapher

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import java.util.Stack

internal class ParagraphSplitterRulesBuilder {
    /**
     * Iterating the stack follows push order, which is declaration order.
     */
    internal val builders = Stack<RuleBuilder>()

    fun paragraph(build: RuleBuilder.() -> Unit) {
        val builder = RuleBuilder()
        builders.push(builder)
        build.invoke(builder)
    }

    class RuleBuilder {
        /**
         * Both functions start out null and must be set before toRule is called.
         */
        private var endLocator: ((SyntaxNode) -> ParagraphEnd)? = null
        private var conditionForStart: ((SyntaxNode) -> Boolean)? = null
        /**
         * Both flags stay false until a variant setter changes them.
         */
        private var startsInclusive = false
        private var endsInclusive = false

        class EditorConfigConditionBuilder(
            val option: String,
            val values: List<String?>,
        )

        infix fun String.equals(value: String?): EditorConfigConditionBuilder {
            return EditorConfigConditionBuilder(this, listOf(value))
        }

        infix fun String.equals(values: List<String>): EditorConfigConditionBuilder {
            return EditorConfigConditionBuilder(this, values)
        }

        infix fun String?.or(value: String?): List<String?> {
            return listOf(this, value)
        }

        infix fun List<String>.or(value: String?): List<String?> {
            return plus(value)
        }

        /**
         * The plain starts call never resets the flag, so calling starts after this one keeps
         * startsInclusive true.
         */
        infix fun startsBeforeToken(condition: (SyntaxNode) -> Boolean) {
            starts(condition)
            startsInclusive = true
        }

        infix fun starts(condition: (SyntaxNode) -> Boolean) {
            this.conditionForStart = condition
        }

        /**
         * Resets endsInclusive to false, undoing an earlier endsAfter.
         */
        infix fun endsBefore(locator: (SyntaxNode) -> ParagraphEnd) {
            ends(locator)
            endsInclusive = false
        }

        infix fun endsAfter(locator: (SyntaxNode) -> ParagraphEnd) {
            ends(locator)
            endsInclusive = true
        }

        /**
         * Leaves the flag as it was, so the last end call wins: endsAfter followed by endsBefore
         * gives the second locator with endsInclusive false.
         */
        infix fun ends(locator: (SyntaxNode) -> ParagraphEnd) {
            endLocator = locator
        }

        fun toRule(): ParagraphSplitterRule {
            // Copies the mutable fields into locals so that the null check smart-casts them to
            // non-null types.
            val endLocator = endLocator
            val checkedConditionForStart = conditionForStart
            // A paragraph block that skipped either a start call or an end call fails here rather
            // than yielding a partial rule.
            if (endLocator == null || checkedConditionForStart == null) {
                throw Exception("!")
            }

            return ParagraphSplitterRule(
                startsInclusive = startsInclusive,
                regionStart = checkedConditionForStart,
                endsInclusive = endsInclusive,
                endLocator = endLocator
            )
        }
    }
}
