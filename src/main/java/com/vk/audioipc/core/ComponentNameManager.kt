/*
 * Chooses which package's service component to bind to, from a list of service packages fetched
 * with AudioServicePackageGet. prepare loads the list once and then runs its callback.
 * updateComponent rotates to the next installed package, and componentName reports the current
 * choice. Until the list has loaded, and after reset or a failed load, the component uses the
 * app's own package with the given class name.
 */
package com.vk.audioipc.core

import android.content.ComponentName
import com.vk.api.audio.AudioServicePackageGet
import core.utils.common.helpers.PackageManagerHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

open class ComponentNameManager(private val className: String, private val packageName: String) {

    private val defaultComponent = ComponentName(packageName, className)
    private val packageNames = mutableListOf<String>()
    private var serviceListReady = false
    private var currentIndex = NOT_STARTED

    private var currentComponent = defaultComponent
    private var pendingRequest: Disposable? = null

    fun componentName() = currentComponent

    fun prepare(doAfter: () -> Unit) {
        if (serviceListReady) {
            doAfter()
            return
        }
        // The list is cleared before loading so that a reload after reset does not append to
        // entries from an earlier load.
        packageNames.clear()
        loadServicePackages {
            doAfter()
        }
    }

    fun reset() {
        serviceListReady = false
        currentIndex = NOT_STARTED
        currentComponent = defaultComponent
    }

    private fun loadServicePackages(onFinished: () -> Unit) {
        // Cancels any request that is still running, so two loads never fill the list at the same
        // time.
        pendingRequest?.dispose()
        pendingRequest = AudioServicePackageGet(packageName).toObservable()
                .doFinally(Action {
                    pendingRequest = null
                    onFinished()
                })
                .subscribe(Consumer {
                    serviceListReady = true
                    packageNames.addAll(it)
                    updateComponent()
                }, Consumer {
                    serviceListReady = false
                })
    }

    /**
     * Round-robin over the list, skipping packages that are not installed. Starting from
     * NOT_STARTED (-1), the first pick is index 0. With 3 packages, index 2 wraps to 0. An empty
     * list, or one with no installed package, gives the app's own package.
     */
    private fun nextPackageName(): String {
        var nextPackageName: String
        var checked = 0
        do {
            if (checked++ == packageNames.size) return packageName
            ++currentIndex
            currentIndex %= packageNames.size
            nextPackageName = packageNames[currentIndex]
        } while (!PackageManagerHelper.isPackageInstalled(nextPackageName))
        return nextPackageName
    }

    fun updateComponent() {
        currentComponent = if (!serviceListReady) {
            defaultComponent
        } else {
            ComponentName(nextPackageName(), className)
        }
    }

    companion object {
        private const val NOT_STARTED = -1
    }
}
