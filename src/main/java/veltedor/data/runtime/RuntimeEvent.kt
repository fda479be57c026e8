/*
 * Roots a closed set of runtime events, each of which reports its EventType.
 */
package veltedor.data.runtime

sealed class RuntimeEvent {
    abstract val type : EventType

    enum class EventType {
        CHOOSE_USERNAME;
    }
}
