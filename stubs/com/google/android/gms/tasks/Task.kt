// Stand-in for the Play-services Tasks API: a result that settles once (success or exception) and hands it
// to listeners on the main thread, added before or after it settled.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

open class Task<T> {
    private var done = false
    private var value: T? = null
    private var failure: Exception? = null
    private val waiting = mutableListOf<() -> Unit>()

    val isComplete: Boolean
        get() = synchronized(this) { done }

    val isSuccessful: Boolean
        get() = synchronized(this) { done && failure == null }

    val exception: Exception?
        get() = synchronized(this) { failure }

    /** The value of a successful task; throws while pending, and wraps the exception of a failed one. */
    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = synchronized(this) {
            check(done) { "Task is not yet complete" }
            failure?.let { throw RuntimeException(it) }
            value as T
        }

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> = whenDone {
        if (failure == null) listener.onSuccess(value as T)
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = whenDone {
        failure?.let { listener.onFailure(it) }
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = whenDone {
        listener.onComplete(this)
    }

    private fun whenDone(action: () -> Unit): Task<T> {
        synchronized(this) {
            if (!done) {
                waiting += action
                return this
            }
        }
        postToMain(action)
        return this
    }

    /** Runs [block] now and settles the task with its value or the exception it throws. */
    internal fun settle(block: () -> T?): Task<T> {
        var v: T? = null
        var e: Exception? = null
        try {
            v = block()
        } catch (thrown: Exception) {
            e = thrown
        }
        val actions = synchronized(this) {
            check(!done) { "Task is already complete" }
            done = true
            value = v
            failure = e
            waiting.toList().also { waiting.clear() }
        }
        actions.forEach { postToMain(it) }
        return this
    }
}

object Tasks {
    /** Succeeds once every task succeeded; fails with the first failure once every task has settled. */
    fun whenAll(tasks: Collection<Task<*>>): Task<Void> {
        val all = Task<Void>()
        if (tasks.isEmpty()) return all.settle { null }
        var left = tasks.size
        tasks.forEach { task ->
            task.addOnCompleteListener {
                left--
                if (left == 0) {
                    all.settle { tasks.firstNotNullOfOrNull { t -> t.exception }?.let { e -> throw e }; null }
                }
            }
        }
        return all
    }

    fun whenAll(vararg tasks: Task<*>): Task<Void> = whenAll(tasks.toList())
}

internal fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}
