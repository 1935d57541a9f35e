/*
 * True whenever TEAMCITY_VERSION is set in the environment, whatever its value.
 */
@file:JvmName("IndentingLoggerKt")

package valvoRo.indenter

fun isTeamCityMode() = System.getenv("TEAMCITY_VERSION") != null
