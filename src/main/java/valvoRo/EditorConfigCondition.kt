/*
 * Pairs an editorconfig option name with the values a rule accepts for it.
 */
package valvoRo

data class EditorConfigCondition(val name: String, val variants: List<String?>)
