/*
 * Declares how original offsets map to virtual line and column numbers and to virtual indent
 * sizes, and keeps that contract private to this file.
 */
package valvoRo

import valvoRo.indenter.IndentingEditorSettings

private interface VirtualTextContent {
    fun virtualLineNumber(originOffset: Long): Long
    fun getVirtualColumnNumber(originOffset: Long, settings: IndentingEditorSettings): Long
    fun getVirtualAbsoluteIndentSize(virtualLineNumber: Long, settings: IndentingEditorSettings): Long
    fun virtualLinesCount(): Long
}
