/*
 * Holds a region's indent and the indent outside it; delta is their difference.
 */
package valvoRo.indenter

data class RegionIndents(
    val indent: Long,
    val indentBefore: Long
) {

    val delta: Long = indent - indentBefore
}
