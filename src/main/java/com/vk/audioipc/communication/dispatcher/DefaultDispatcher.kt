/*
 * Routes each service action to the request, response or event processor picked by its type; the
 * three processors are fixed when the dispatcher is built.
 */
package com.vk.audioipc.communication.dispatcher

import com.vk.audioipc.communication.Dispatcher
import com.vk.audioipc.communication.ServiceAction
import com.vk.audioipc.communication.processor.ServiceActionProcessor

class DefaultDispatcher(
    private val request: ServiceActionProcessor,
    private val response: ServiceActionProcessor,
    private val event: ServiceActionProcessor
) : Dispatcher {
    /**
     * The when covers every Type value, so a new type needs its own branch here.
     */
    override fun dispatch(action: ServiceAction) = when (action.type) {
        ServiceAction.Type.REQUEST -> request.process(action)
        ServiceAction.Type.RESPONSE -> response.process(action)
        ServiceAction.Type.EVENT -> event.process(action)
    }
}
