/*
 * Runs the builder lambda on a fresh IndentingRulesBuilder, then turns each collected builder into
 * a rule, keeping their order.
 */
@file:JvmName("IndenterRulesSetKt")

package valvoRo.indenter

fun indentingRules(builder: IndentingRulesBuilder.() -> Unit): IndenterRulesSet {
    val builderContext = IndentingRulesBuilder()
    builder(builderContext)
    return IndenterRulesSet(builderContext.builders.map { it.toRule() }.toList())
}
