/*
 * Describes replacing the text between the start and end offsets with the given text.
 */
package valvoRo.breaker

data class ReplaceOp(
    val start: Long,
    val end: Long,
    val text: String,
)
