/*
 * Keeps an ordered list of line-break rules and an optional cap, and narrows them by editor-config
 * values.
 */
package valvoRo.breaker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class LineBreakRulesSet(
  val rules: List<LineBreakRule>,
  val maxContinuousLineBreaks: Int? = null,
) {
  internal fun getRuleOrNull(l: SyntaxNode, r: SyntaxNode): LineBreakRule? {
    // Order sets priority: the first rule whose predicate accepts the pair wins, and null comes
    // back when none does.
    return rules.firstOrNull { it.predicate(l, r) }
  }

  public fun createFor(
    editorConfigValues: List<Pair<String, String>>,
  ): LineBreakRulesSet {
    return LineBreakRulesSet(
      rules = rules.filter {
        it.isSuitable(editorConfigValues.toMap())
      },
      maxContinuousLineBreaks
    )
  }
}
