/*
 * Collects blank-line rules through a Kotlin DSL. Each rule call creates a named RuleBuilder,
 * pushes it onto the stack, then runs the caller's block against it, so the block's infix calls
 * configure that builder. toRule later turns each builder into a BlankLineBetweenParagraphRule
 * carrying its name and its paragraph-pair condition.
 */
package valvoRo.paragrapher

import java.util.Stack

internal class BlankLineBetweenParagraphRulesBuilder {
    /**
     * Stack iteration follows push order, so mapping over it keeps the order in which rules were
     * declared.
     */
    internal val builders = Stack<RuleBuilder>()

    /**
     * The builder is pushed before the block runs, so it is already on the stack if the block
     * throws partway.
     */
    fun rule(name: String, build: RuleBuilder.() -> Unit) {
        val builder = RuleBuilder(name)
        builders.push(builder)
        build.invoke(builder)
    }

    class RuleBuilder(val name: String) {

        /**
         * By default no paragraph pair matches, so a rule whose block never calls on stays inert.
         */
        private var paragraphCondition: (Paragraph, Paragraph) -> Boolean = { L, R ->
            false
        }

        class EditorConfigConditionBuilder(
            val option: String,
            val values: List<String?>,
        )

        /**
         * Pairs an option name with one allowed value: "a" equals "b" gives option "a" with values
         * [b].
         */
        infix fun String.equals(value: String?): EditorConfigConditionBuilder {
            return EditorConfigConditionBuilder(this, listOf(value))
        }

        infix fun String.equals(values: List<String>): EditorConfigConditionBuilder {
            return EditorConfigConditionBuilder(this, values)
        }

        /**
         * "x" or "y" yields the list [x, y].
         */
        infix fun String?.or(value: String?): List<String?> {
            return listOf(this, value)
        }

        infix fun List<String>.or(value: String?): List<String?> {
            return plus(value)
        }

        fun minLines(configName: String, defaultValue: Int = 0) {
            TODO()
        }

        infix fun minLines(count: Int) {
            TODO()
        }

        fun maxLines(configName: String, defaultValue: Int = 0) {
            TODO()
        }

        infix fun maxLines(count: Int) {
            TODO()
        }

        /**
         * Replaces any earlier condition, so the last on call in a block wins.
         */
        infix fun on(condition: (Paragraph, Paragraph) -> Boolean) {
            paragraphCondition = condition
        }


        fun toRule(): BlankLineBetweenParagraphRule {
            return BlankLineBetweenParagraphRule(
                name = name,
                paragraphCondition = paragraphCondition,
            )
        }
    }
}
