/*
 * Runs the DSL block on a fresh builder, then converts each collected builder in order.
 */
package valvoRo.breaker

fun spacerRules(builder: SpacerRulesBuilder.() -> Unit): SpacerRulesSet {
    val b = SpacerRulesBuilder()
    builder.invoke(b)
    return SpacerRulesSet(b.builders.map { it.toRule() }.toList())
}
