package valvoRo.breaker

object LineBreakType {
  /**
   * Equal from and to fix the count: Insert gives exactly one, Remove gives none.
   */
  val Insert = LineBreaks(1, 1)
  val Remove = LineBreaks(0, 0)

  /**
   * Не будет ничего делать с напленением переносов строк
   */
  val Skip = LineBreaks(0, null)
}
