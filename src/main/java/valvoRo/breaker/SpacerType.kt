/*
 * Lists the three spacer kinds: One, Zero and ZeroOrOne.
 */
package valvoRo.breaker

enum class SpacerType {
    One,
    Zero,
    ZeroOrOne
}
