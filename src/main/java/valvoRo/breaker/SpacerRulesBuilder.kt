/*
 * Collects spacer rules through a small builder block. Each rule call creates a rule builder,
 * pushes it onto a stack and runs the given block to configure it. toRule then turns a configured
 * builder into a SpacerRule.
 */
package valvoRo.breaker

import valvoRo.ValvoRoRuleBuilder

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import java.util.Stack

class SpacerRulesBuilder {
  internal val builders = Stack<RuleBuilder>()

  fun rule(name: String, type: SpacerType, build: RuleBuilder.() -> Unit) {
    val builder = RuleBuilder(name, type)
    builders.push(builder)
    build(builder)
  }

  class RuleBuilder(name: String, val type: SpacerType) : ValvoRoRuleBuilder(name) {
    private var predicate: ((lNode: SyntaxNode, rNode: SyntaxNode) -> Boolean)? = null

    /**
     * A later call replaces any earlier predicate.
     */
    fun on(predicate: (lNode: SyntaxNode, rNode: SyntaxNode) -> Boolean) {
      this.predicate = predicate
    }

    internal fun toRule(): SpacerRule {
      // A rule whose block never called on cannot be built and throws.
      val predicate = predicate
                        ?: throw NullPointerException("'On' predicate was not specified for $name rule")

      return SpacerRule(
        name = name,
        type = type,
        conditions = conditions,
        predicate = predicate
      )
    }
  }
}
