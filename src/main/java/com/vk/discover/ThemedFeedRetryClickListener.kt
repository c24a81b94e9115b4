/*
 * Adapts a plain callback into an OnRetryClickListener that runs it on each retry click.
 */
package com.vk.discover

import com.vk.lists.OnRetryClickListener

internal class ThemedFeedRetryClickListener(private val retryAction: () -> Unit) : OnRetryClickListener {

    override fun onRetryClick() {
        retryAction.invoke()
    }
}
