/*
 * Plain data implementation of IndentingEditorSettings with optional smart-tab and continuation
 * values.
 */
package valvoRo.indenter

data class SimpleIndentingEditorSettings(
    override val isTab: Boolean,
    override val tabWidth: Int,
    override val indentSize: Int,
    override val smartTabs: Boolean? = null,
    override val continuationIndentSize: Int? = null
) : IndentingEditorSettings
