/*
 * Wraps a value so it is handed out once: getContentIfNotHandled and getContentIf return it and
 * mark it handled, later calls get null, and peekContent returns it every time.
 */
package com.brarefen.world.utils

open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) null
        else {
            hasBeenHandled = true
            content
        }
    }
    val contentIfNotHandled: T? @JvmName("takeContentIfNotHandled") get() = getContentIfNotHandled()
    fun peekContent(): T = content
    fun getContentIf(condition: (T) -> Boolean): T? {
        return if (hasBeenHandled || !condition(content)) null
        else {
            hasBeenHandled = true
            content
        }
    }

}
