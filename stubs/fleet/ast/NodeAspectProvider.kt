// Stand-in for the host editor's node aspect API: the library only passes it on to rules.
package fleet.ast

interface NodeAspectProvider {
    companion object {
        val empty: NodeAspectProvider = object : NodeAspectProvider {}
    }
}
