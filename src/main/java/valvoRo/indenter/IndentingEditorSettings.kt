/*
 * Describes how indentation is measured and written: tabs or spaces, tab width, indent size, and
 * optional smart-tab and continuation settings. The companion provides a four-space default and
 * parse, which starts from that default and overrides fields from editor config key/value pairs,
 * producing a SimpleIndentingEditorSettings.
 */
package valvoRo.indenter

interface IndentingEditorSettings {
    val isTab: Boolean
    val tabWidth: Int
    val indentSize: Int
    val smartTabs: Boolean?
    val continuationIndentSize: Int?

    companion object {

        val default: IndentingEditorSettings = SimpleIndentingEditorSettings(
            isTab = false,
            indentSize = 4,
            tabWidth = 4
        )

        fun parse(editorConfigValues: List<Pair<String, String>>): IndentingEditorSettings {

            var isTab = default.isTab
            var tabWidth = default.tabWidth
            var indentSize = default.indentSize
            var smartTabs = default.smartTabs
            var continuationIndentSize = default.continuationIndentSize

            // Pairs are applied in order, so a repeated key keeps its last usable value; keys
            // match case-insensitively, unknown keys are ignored, and a value that fails to parse
            // leaves the previous setting in place.
            editorConfigValues.forEach {
                val value = it.second
                when (it.first.lowercase()) {
                    "indent_style" -> {
                        // "tab" switches to tabs and "space" back to spaces, in any case. Any other
                        // value keeps the previous one.
                        if (value.lowercase() == "tab") {
                            isTab = true
                        } else if (value.lowercase() == "space") {
                            isTab = false
                        }
                    }

                    "tab_width" -> {
                        // A tab_width such as "abc" fails toIntOrNull and keeps the earlier width;
                        // indent_size and continuation_indent_size behave the same way.
                        value.toIntOrNull()?.let {
                            tabWidth = it
                        }
                    }

                    "indent_size" -> {
                        value.toIntOrNull()?.let {
                            indentSize = it
                        }
                    }

                    "smart_tabs" -> {
                        // Lower-casing first lets "TRUE" or "False" parse, while any other text
                        // leaves smartTabs unchanged.
                        value.lowercase().toBooleanStrictOrNull()?.let {
                            smartTabs = it
                        }
                    }

                    "continuation_indent_size" -> {
                        value.toIntOrNull()?.let {
                            continuationIndentSize = it
                        }
                    }
                }
            }

            return SimpleIndentingEditorSettings(
                isTab,
                tabWidth,
                indentSize,
                smartTabs,
                continuationIndentSize
            )
        }
    }
}
