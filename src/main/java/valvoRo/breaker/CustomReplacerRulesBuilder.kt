/*
 * Collects custom rules through a DSL: each rule call creates a RuleBuilder, pushes it onto a
 * stack and then runs the block on it, so the block sets that builder's calculator, start
 * condition and end locator. toRule later turns a finished builder into a CustomReplacerRule.
 */
package valvoRo.breaker

import valvoRo.ValvoRoRuleBuilder

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import java.util.Stack

class CustomReplacerRulesBuilder {
  internal val builders = Stack<RuleBuilder>()
  fun rule(name: String, build: RuleBuilder.() -> Unit) {
    val b = RuleBuilder(name)
    builders.push(b)
    b.build()
  }

  class RuleBuilder(name: String) : ValvoRoRuleBuilder(name) {
    /**
     * Defaults to no operations, so a rule without a calculator yields an empty list.
     */
    private var calculate: (CustomFormatterArguments.() -> List<ReplaceOp>) = { listOf() }
    private var endLocator: (SyntaxNode.() -> SyntaxNode)? = null
    private var conditionForStart: (ReplacerRuleArguments.() -> Boolean)? = null

    fun calculator(calculate: CustomFormatterArguments.() -> List<ReplaceOp>) {
      this.calculate = calculate
    }
    fun startsAfter(condition: ReplacerRuleArguments.() -> Boolean) {
      this.conditionForStart = condition
    }

    fun endsAfter(locator: SyntaxNode.() -> SyntaxNode) {
      ends(locator)
    }

    private fun ends(locator: SyntaxNode.() -> SyntaxNode) {
      endLocator = locator
    }

    fun toRule(): CustomReplacerRule {
      // Both startsAfter and endsAfter must have been called, or a plain Exception is thrown; a
      // repeated call replaces the earlier lambda.
      return if (endLocator != null && conditionForStart != null) {
        CustomReplacerRule(name, conditionForStart!!, endLocator!!, calculate, conditions)
      } else throw Exception("!")
    }
  }
}
