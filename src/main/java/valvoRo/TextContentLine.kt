/*
 * Holds one line's text with its index and offset bounds in the document.
 */
package valvoRo

data class TextContentLine(val content: CharSequence, val lineNumber: Long, val startOffset: Long, val endOffset: Long)
