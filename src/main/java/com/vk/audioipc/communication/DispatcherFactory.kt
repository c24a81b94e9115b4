/*
 * Collects the request, response and event processors through chainable setters and builds a
 * DefaultDispatcher from them. All three setters must run before createDispatcher, because reading
 * an unset lateinit field throws. Subclasses share a lock and its condition, and any override of a
 * setter must call super so that the field still gets set.
 */
package com.vk.audioipc.communication

import androidx.annotation.CallSuper
import com.vk.audioipc.communication.dispatcher.DefaultDispatcher
import com.vk.audioipc.communication.processor.ServiceActionProcessor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

abstract class DispatcherFactory {
    private lateinit var responseHandler: ServiceActionProcessor
    private lateinit var eventHandler: ServiceActionProcessor
    lateinit var requestHandler: ServiceActionProcessor
        private set

    protected val lock = ReentrantLock()
    protected val condition: Condition = lock.newCondition()

    @CallSuper
    open fun requestHandler(handler: ServiceActionProcessor): DispatcherFactory {
        requestHandler = handler
        return this
    }

    @CallSuper
    open fun responseHandler(handler: ServiceActionProcessor): DispatcherFactory {
        responseHandler = handler
        return this
    }

    @CallSuper
    open fun eventHandler(handler: ServiceActionProcessor): DispatcherFactory {
        eventHandler = handler
        return this
    }

    open fun createDispatcher(): Dispatcher {
        return DefaultDispatcher(requestHandler, responseHandler, eventHandler)
    }

    companion object
}
