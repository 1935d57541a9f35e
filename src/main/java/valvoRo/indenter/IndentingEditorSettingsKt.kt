/*
 * Extension helpers that convert between indent widths in columns and the whitespace strings that
 * produce them, counting each tab as tabWidth columns.
 */
@file:JvmName("IndentingEditorSettingsKt")

package valvoRo.indenter

import valvoRo.TextContentLine

/**
 * Width of one indent level: tabWidth when indenting with tabs, otherwise indentSize.
 */
val IndentingEditorSettings.absoluteIndentSize
    get() = if (isTab) tabWidth else indentSize

fun IndentingEditorSettings.getAbsoluteIndentSizeForLine(line: TextContentLine): Int {
    return getAbsoluteIndentSize(line.content)
}

// width of the leading whitespace, stopping at the first non-blank character
fun IndentingEditorSettings.getAbsoluteIndentSize(string: CharSequence): Int {
    // With tabWidth 4, "\t  x" gives 6, because the non-local return stops the fold at 'x'.
    return string.fold(0) { res, it ->
        when (it) {
            '\t' -> res + tabWidth
            ' ' -> res + 1
            else -> return res
        }
    }
}

fun IndentingEditorSettings.getIndentString(size: Long): String {
    return getIndentString(size.toInt())
}

fun IndentingEditorSettings.getIndentString(size: Int): String {
    return if (!isTab) {
        " ".repeat(size)
    } else {
        // With tabWidth 4, size 10 gives 2 tabs followed by 2 spaces.
        val spares = size % tabWidth
        val tabs = (size - spares) / tabWidth
        "\t".repeat(tabs) + " ".repeat(spares)
    }
}

fun IndentingEditorSettings.getColumnNumber(string: CharSequence, offset: Long): Long {
    // Counts display columns before offset: for "\ta" with tabWidth 4, offset 2 gives 5, and an
    // offset past the end gives the full width.
    return string.foldIndexed(0L) { index, acc, current ->

        if (index >= offset) {
            return acc
        }

        if (current == '\t')
            acc + tabWidth
        else
            acc + 1

    }
}
