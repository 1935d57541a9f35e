/*
 * Option-and-values pair that ValvoRoRuleBuilder.condition turns into an EditorConfigCondition.
 */
package valvoRo

class EditorConfigConditionBuilder(val option: String, val values: List<String?>)
