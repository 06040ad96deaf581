/*
 * Holds a value alongside a FIFO queue of values expected back from outside. expect queues a
 * value, acknowledge consumes up to the first match, and clearPending empties the queue; none of
 * them change value.
 */
package io.github.telsaza.dispatch.widget

import kotlin.collections.ArrayDeque

internal class ExternalValueTracker<T>(initialValue: T) {
    var value: T = initialValue

    private val pending = ArrayDeque<T>()

    fun expect(next: T) {
        pending.addLast(next)
    }

    /**
     * With pending [a, b, a], acknowledge(a) matches the first a, leaves [b, a] and returns true;
     * an unqueued value returns false.
     */
    fun acknowledge(observed: T): Boolean {
        val index = pending.indexOf(observed)
        if (index >= 0) {
            // Drop the matched value and every older expectation queued before it
            repeat(index + 1) {
                pending.removeFirst()
            }
            return true
        }

        return false
    }

    fun clearPending() {
        pending.clear()
    }
}
