/*
 * Pairs a lower and an optional upper line-break count, where Skip leaves the upper one null.
 */
package valvoRo.breaker

data class LineBreaks(
  val from: Int,
  val to: Int?,
)
