/*
 * Matches a service binder client whose package name equals the given one.
 */
package com.vk.audioipc.communication

internal class PackageNamePredicate(private val packageName: String) : (ServiceBinderClient) -> Boolean {
    override fun invoke(client: ServiceBinderClient) = client.packageName() == packageName
}
