/*
 * Collects line-break rules through a DSL: each rule call pushes a RuleBuilder holding a
 * LineBreaks range, then runs the block, whose on call supplies the node-pair predicate; toRule
 * turns it into a LineBreakRule.
 */
package valvoRo.breaker

import valvoRo.ValvoRoRuleBuilder

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import java.util.Stack

class LineBreakRulesBuilder {
  internal val builders = Stack<RuleBuilder>()
  /**
   * Omitting to leaves the upper end open, so rule(name, 1) builds LineBreaks(1, Int.MAX_VALUE).
   */
  fun rule(name: String, from: Int, to: Int = Int.MAX_VALUE, build: RuleBuilder.() -> Unit) {
    rule(name, LineBreaks(from, to), build)
  }

  fun rule(name: String, type: LineBreaks, build: RuleBuilder.() -> Unit) {
    val b = RuleBuilder(name, type)
    builders.push(b)
    b.build()
  }

  class RuleBuilder(name: String, val type: LineBreaks) :
    ValvoRoRuleBuilder(name) {
    private var predicate: ((SyntaxNode, SyntaxNode) -> Boolean)? = null
    fun on(predicate: (l: SyntaxNode, r: SyntaxNode) -> Boolean) {
      this.predicate = predicate
    }

    /**
     * Throws a NullPointerException naming the rule when on was never called.
     */
    internal fun toRule(): LineBreakRule =
      LineBreakRule(
        name, type, conditions, predicate ?: throw NullPointerException(
          "'On' predicate was not specified for $name" +
            " rule"
        )
      )
  }
}
