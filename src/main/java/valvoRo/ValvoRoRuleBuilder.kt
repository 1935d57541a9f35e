/*
 * Base for rule builders, offering an infix DSL such as "indent_style" equals ("tab" or "space")
 * to build the conditions that subclasses read.
 */
package valvoRo

abstract class ValvoRoRuleBuilder(val name: String) {
    protected var conditions: List<EditorConfigCondition> = emptyList()

    /**
     * Each call replaces the earlier conditions, and a call with no arguments clears them.
     */
    fun condition(vararg conditionBuilders: EditorConfigConditionBuilder) {
        conditions = conditionBuilders.map {
            EditorConfigCondition(it.option, it.values)
        }
    }

    infix fun String.equals(value: String?) = EditorConfigConditionBuilder(this, listOf(value))
    infix fun String.equals(values: List<String?>) = EditorConfigConditionBuilder(this, values)
    infix fun String?.or(value: String?) = listOf(this, value)
    /**
     * "a" or "b" or "c" builds a three-item list from left to right.
     */
    infix fun List<String?>.or(value: String?) = this + value
}
