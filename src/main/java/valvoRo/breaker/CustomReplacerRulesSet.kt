/*
 * Holds custom rules and keeps only those suitable for given editorconfig pairs.
 */
package valvoRo.breaker

class CustomReplacerRulesSet(val rules: List<CustomReplacerRule>) {
  companion object {
    val empty = CustomReplacerRulesSet(emptyList())
  }
  @Suppress("MemberVisibilityCanBePrivate")
  val isEmpty = rules.isEmpty()

  fun createFor(
    editorConfigValues: List<Pair<String, String>>
  ): CustomReplacerRulesSet {
    // Duplicate keys keep their last value; toMap is rebuilt for each rule.
    return CustomReplacerRulesSet(rules.filter { it.isSuitable(editorConfigValues.toMap()) }.toList())
  }
}
