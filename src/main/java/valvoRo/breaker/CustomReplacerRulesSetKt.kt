/*
 * Runs the DSL block, then converts each stacked builder, in declaration order, into one rule set;
 * incomplete rules throw.
 */
@file:JvmName("CustomReplacerRulesSetKt")

package valvoRo.breaker

fun customReplacerRules(builder: CustomReplacerRulesBuilder.() -> Unit) =
  CustomReplacerRulesBuilder()
    .apply(builder)
    .let { builders ->
      CustomReplacerRulesSet(builders.builders.map { it.toRule() }.toList())
    }
