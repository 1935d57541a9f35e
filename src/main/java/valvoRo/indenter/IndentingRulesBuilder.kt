/*
 * Collects indentation rules through a small DSL. rule() creates a RuleBuilder, pushes it onto a
 * shared stack and then runs the caller's block on it. Each RuleBuilder stores a start condition,
 * an end locator, inclusivity flags, an indent type and optional callbacks. toRule() turns that
 * state into an IndentingRule and throws if the start condition or the end locator was never set.
 */
package valvoRo.indenter

import valvoRo.ValvoRoRuleBuilder

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import java.util.Stack

class IndentingRulesBuilder {

    /**
     * Short aliases for IndentType constants, so rule definitions with this builder in scope can
     * name indent types without the enum prefix.
     */
    val Standard = IndentType.STANDARD

    val Double = IndentType.DOUBLE

    val NegativeStandard = IndentType.NEGATIVE_STANDARD

    val AbsoluteZero = IndentType.ABSOLUTE_ZERO

    val SaveRelative = IndentType.SAVE_RELATIVE

    val LeaveAsIs = IndentType.LEAVE_AS_IS

    val Cancel = IndentType.CANCEL

    val Reset = IndentType.RESET

    val Current = IndentType.CURRENT

    val Skip = IndentType.SKIP

    val Alignment = IndentType.ALIGNMENT

    /**
     * Holds every builder created by rule(), in creation order with the latest on top; nothing
     * here converts them to rules.
     */
    internal val builders = Stack<RuleBuilder>()

    class RuleBuilder(name: String) : ValvoRoRuleBuilder(name) {
        private var startsInclusive = false
        private var conditionForStart: ((node: SyntaxNode) -> Boolean)? = null
        private var endsInclusive = false
        private var endLocator: ((node: SyntaxNode) -> SyntaxNode)? = null
        var collapsable = false
        private var greedyCondition: ((node: SyntaxNode) -> Boolean)? = null
        var contextualCondition: ((args: CustomContextRuleConditionArguments) -> Boolean)? = null

        var indentType: IndentType = IndentType.STANDARD
        private var calculator: ((args: CustomIndenterArguments) -> List<String>)? = null

        fun startsAt(condition: (node: SyntaxNode) -> Boolean) {
            conditionForStart = condition
        }

        // startsAt alone never clears the inclusive flag, so a later startsAt call keeps the
        // inclusive start set here.
        fun startsBeforeToken(condition: (node: SyntaxNode) -> Boolean) {
            startsAt(condition)
            startsInclusive = true
        }

        // Whichever of endsBefore and endsAfter runs last decides both the locator and whether the
        // end node belongs to the region.
        fun endsBefore(locator: (node: SyntaxNode) -> SyntaxNode) {
            endLocator = locator
            endsInclusive = false
        }

        fun endsAfter(locator: (node: SyntaxNode) -> SyntaxNode) {
            endLocator = locator
            endsInclusive = true
        }

        // A later assignment to indentType would change the type but leave this calculator stored.
        fun custom(calculator: (args: CustomIndenterArguments) -> List<String>) {
            indentType = IndentType.CUSTOM
            this.calculator = calculator
        }

        fun greedy(condition: (node: SyntaxNode) -> Boolean) {
            greedyCondition = condition
        }

        fun contextCondition(condition: (args: CustomContextRuleConditionArguments) -> Boolean) {
            this.contextualCondition = condition
        }

        // Local copies let the null checks smart-cast the mutable properties; conditions comes
        // from the ValvoRoRuleBuilder base.
        fun toRule(): IndentingRule {
            val endLocator = endLocator
            val conditionForStart = conditionForStart

            if (conditionForStart == null) {
                throw Exception("Start locator is not specified in rule $name")
            }

            if (endLocator == null) {
                throw Exception("End locator is not specified in rule $name")
            }

            return IndentingRule(
                name,
                startsInclusive,
                conditionForStart,
                endsInclusive,
                endLocator,
                collapsable,
                indentType,
                greedyCondition,
                calculator,
                conditions,
                contextualCondition
            )
        }
    }

    /**
     * The builder is pushed before build runs, so a block that throws still leaves its builder on
     * the stack.
     */
    fun rule(name: String, build: RuleBuilder.() -> Unit) {
        val ruleBuilder = RuleBuilder(name)
        builders.push(ruleBuilder)
        ruleBuilder.build()
    }
}
