// Stand-in for the host editor's utility function that the library calls.
package fleet.util

fun max(a: Long, b: Long): Long = maxOf(a, b)
