/*
 * Collects one indent string for each line of the inclusive range lineFrom..lineTo, appended in
 * order by addNext or placed by line number through add, and returns them from build. actualSize
 * counts the filled slots and lastIndentedLine tracks the furthest line reached; getLastIndentSize
 * measures the newest slot's width.
 */
package valvoRo.indenter

class IndentResults(
    private val settings: IndentingEditorSettings,
    private val lineFrom: Long,
    private val lineTo: Long,
    lastIndentLine: Long = -1
) {

    private val result: Array<String> = Array((lineTo - lineFrom).toInt() + 1) { "" }
    private var actualSize = 0

    val collectedSize: Int
        get() = actualSize

    fun isEmpty() = actualSize <= 0

    fun getLastIndentSize(): Int? {
        return if (actualSize == 0) {
            null
        } else result[actualSize - 1]
            .let { settings.getAbsoluteIndentSize(it) }
    }

    var lastIndentedLine: Long = lastIndentLine
        private set

    fun build(): List<String> {

        assert(collectedSize == result.size) { "Not all indents were collected. Expected size ${result.size}, Actual: $collectedSize" }

        return result.toList()
    }

    fun addNext(indent: String) {
        result[actualSize] = indent
        actualSize++
        lastIndentedLine++
    }

    fun addNext(size: Long) {
        // A zero or negative size yields an empty indent.
        val indent = settings.getIndentString(if (size > 0) size.toInt() else 0)
        addNext(indent)
    }

    fun add(line: Long, indent: String) {
        if (line > lastIndentedLine) {
            lastIndentedLine = line
        }
        // lines outside the requested range only advance lastIndentedLine
        if (line in lineFrom..lineTo) {
            val idx: Int = (line - lineFrom).toInt()
            if (idx >= actualSize) {
                actualSize = idx + 1
            }
            result[idx] = indent
        }
    }

    fun add(line: Long, size: Long) {
        val indent = settings.getIndentString(size)
        add(line, indent)
    }
}
