/*
 * Runs a builder lambda, turns each collected builder into a rule, and wraps the rules in a rule
 * set.
 */
@file:JvmName("LineBreakRulesSetKt")

package valvoRo.breaker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

fun lineBreakRules(
  maxContinuousLineBreaks: Int? = null,
  builder: LineBreakRulesBuilder.() -> Unit
): LineBreakRulesSet {
  val b = LineBreakRulesBuilder()
  b.builder()
  // Map keeps builder order, so declaration order becomes rule priority.
  val rules = b.builders.map { it.toRule() }
  return LineBreakRulesSet(
    rules = rules,
    maxContinuousLineBreaks = maxContinuousLineBreaks
  )
}

internal fun SyntaxNode.containsNewLine(): Boolean {
  return text.contains("\n")
}
