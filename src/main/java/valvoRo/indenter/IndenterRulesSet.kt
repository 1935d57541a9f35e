/*
 * Holds the indenting rules; createFor returns a new set keeping only the rules whose isSuitable
 * accepts the editor config values.
 */
package valvoRo.indenter

class IndenterRulesSet(
    val rules: List<IndentingRule>,
) {

    fun createFor(editorConfigValues: List<Pair<String, String>>) =
        IndenterRulesSet(
            rules
                .filter { it.isSuitable(editorConfigValues.toMap()) }
                .toList()
        )
}
