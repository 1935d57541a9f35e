/*
 * A rule suits given settings only if each of its conditions has a matching variant.
 */
package valvoRo

interface ValvoRoRule {
    val name: String
    val conditions: List<EditorConfigCondition>

    fun isSuitable(editorConfigValues: Map<String, String?>): Boolean {
        return conditions.all { condition ->
            condition
                .variants
                .any { variant -> editorConfigValues[condition.name].equals(variant, true) }
        }
    }
}
