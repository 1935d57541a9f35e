/*
 * Read-only document view addressed by Long offsets and line indices, used to map syntax node
 * offsets to lines.
 */
package valvoRo

interface TextContent {
    val size: Long
    fun lineNumber(offset: Long): Long
    fun lineAtCharOffset(offset: Long, includeSeparator: Boolean = false): TextContentLine
    fun line(index: Long, includeSeparator: Boolean = false): TextContentLine
    fun linesCount(): Long
    fun lineStartOffset(lineNumber: Long): Long
    fun charSequence(start: Long, end: Long): CharSequence
}
