/*
 * Tracks device location while any NearbyListener is registered and turns it into a list of nearby
 * users. The first listener starts location updates, through the Play Services fused client when
 * it is available and otherwise through the platform network and GPS providers. The last listener
 * to leave stops the updates and cancels pending work. The first fix sends a UsersGetNearby
 * request: a success stores the list, notifies everyone and schedules a refresh from the latest
 * location 2 seconds later, while an error clears the list and retries after 5 seconds. A
 * read-write lock guards the listener list.
 */
package com.vk.friends.recommendations

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.vk.api.users.UsersGetNearby
import com.vk.core.util.AppContextHolder
import com.vk.core.util.hasPermission
import com.vk.dto.common.data.VKList
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.log.L
import com.vk.metrics.eventtracking.VkTracker
import com.vtosters.lite.ViewUtils
import com.vtosters.lite.data.Friends
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.LinkedList
import java.util.concurrent.locks.ReentrantReadWriteLock

object NearbyController : com.google.android.gms.location.LocationListener, LocationListener,
    GoogleApiClient.ConnectionCallbacks {

    interface NearbyListener {
        fun onNearbyUsersChanged(items: List<RequestUserProfile>)
    }

    private var locationClient: GoogleApiClient? = null

    private var lastLocation: Location? = null

    private var nearbyUsers: List<RequestUserProfile> = emptyList()

    private var nearbyRequest: Disposable? = null

    private val listeners: LinkedList<NearbyListener>

    private val lock: ReentrantReadWriteLock

    init {
        lock = ReentrantReadWriteLock()
        listeners = LinkedList<NearbyListener>()
    }

    /**
     * Takes the read lock. addListener calls this while it already holds the write lock, and
     * ReentrantReadWriteLock lets the same thread do that. Every listener receives the same
     * nearbyUsers list.
     */
    private fun notifyListeners() {
        lock.readLock().lock()
        try {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().onNearbyUsersChanged(nearbyUsers)
            }
        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * Null locations are ignored. Only the first non-null fix after a start sends a request; later
     * fixes just replace lastLocation, which the refresh and retry tasks read.
     */
    private fun updateLocation(location: Location?) {
        if (location != null) {
            val request = lastLocation == null
            lastLocation = location
            if (request) {
                requestNearbyUsers(location)
            }
        }
    }

    /**
     * Accuracy is rounded to whole meters, so 12.6 becomes 13. The disposable is kept so
     * stopLocationUpdates can cancel the request in flight, and each call replaces the previous
     * one.
     */
    private fun requestNearbyUsers(location: Location) {
        nearbyRequest = UsersGetNearby(
            location.latitude,
            location.longitude,
            Math.round(location.accuracy),
            2,
            300,
            NearbyUsersSource()
        ).toObservable().subscribe(
            NearbySuccessConsumer,
            NearbyErrorConsumer
        )
    }

    /**
     * When Play Services reports SUCCESS, a fused-location client is connected. Updates are
     * requested later in onConnected, and a failed connection falls back through
     * ConnectionFailureListener.
     */
    private fun connectClient() {
        val isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppContextHolder.context)
        // Without Play Services the platform providers are used instead.
        if (isAvailable == ConnectionResult.SUCCESS) {
            val builder: GoogleApiClient.Builder = GoogleApiClient.Builder(AppContextHolder.context)
            builder.addConnectionCallbacks(this)
            builder.addOnConnectionFailedListener(ConnectionFailureListener)
            builder.addApi(LocationServices.API)
            locationClient = builder.build()
            locationClient!!.connect()
            return
        }
        startLegacyLocationUpdates()
    }

    /**
     * Each provider is registered in its own try, so a failure on one, such as a missing
     * permission or an absent provider, still lets the other start. Both use a 10 second minimum
     * interval and a 100 meter minimum distance.
     */
    private fun startLegacyLocationUpdates() {
        val locationManager = AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 100.0f, this)
        } catch (t: Throwable) {
            L.error(t)
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 100.0f, this)
        } catch (t: Throwable) {
            L.error(t)
        }
    }

    private fun stopLocationUpdates() {
        try {
            // Clearing lastLocation makes the next first fix send a fresh request. The request in
            // flight and the pending refresh and retry tasks are cancelled.
            lastLocation = null
            nearbyRequest?.dispose()
            ViewUtils.removeCallbacks(NearbySuccessConsumer.LocationRefreshTask)
            ViewUtils.removeCallbacks(NearbyErrorConsumer.LocationRetryTask)
            // A live fused client is unsubscribed, disconnected and dropped, so the next start
            // builds a new one. The return skips the platform LocationManager removal, which runs
            // only when no client exists.
            if (locationClient != null) {
                val client = locationClient
                LocationServices.FusedLocationApi.removeLocationUpdates(client, this)
                client!!.disconnect()
                locationClient = null
                return
            }
            (AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        } catch (e: Exception) {
            L.error(e)
        }
    }

    /**
     * The new listener, and every existing one, immediately gets the current list. Only the first
     * listener starts location updates.
     */
    fun addListener(listener: NearbyListener) {
        lock.writeLock().lock()
        try {
            listeners.add(listener)
            notifyListeners()
            if (listeners.size == 1) {
                connectClient()
            }
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Stopping runs whenever the list ends up empty, even if the listener was never added.
     */
    fun removeListener(listener: NearbyListener) {
        lock.writeLock().lock()
        try {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                stopLocationUpdates()
            }
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Updates are requested at high accuracy only if fine location permission is granted; without
     * it the connected client delivers nothing. Errors go to VkTracker instead of propagating.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        try {
            if (AppContextHolder.context.hasPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                    locationClient,
                    LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                    this
                )
            }
        } catch (t: Throwable) {
            VkTracker.logException(t)
        }
    }

    override fun onConnectionSuspended(cause: Int) {}

    override fun onLocationChanged(location: Location?) {
        updateLocation(location)
    }

    override fun onProviderDisabled(provider: String?) {}

    override fun onProviderEnabled(provider: String?) {}

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /**
     * Supplies UsersGetNearby with the plural title string, a fresh friends list filled from
     * Friends, and the mutual check.
     */
    private class NearbyUsersSource : UsersGetNearby.Callback {
        override fun getNearbyTitle(count: Int): String =
            AppContextHolder.context.resources.getQuantityString(2131755150, count, count)

        override fun getFriendsList(): ArrayList<UserProfile> {
            val result: ArrayList<UserProfile> = ArrayList()
            Friends.getFriends(result)
            return result
        }

        /**
         * friendStatus 1 counts as mutual, and a null profile throws.
         */
        override fun isMutual(profile: RequestUserProfile?): Boolean {
            return profile!!.friendStatus == 1
        }
    }

    private object NearbySuccessConsumer : Consumer<VKList<RequestUserProfile>> {

        /**
         * Re-runs the request from the latest location only while listeners remain. Success,
         * refresh and request therefore form a loop that ends when the last listener leaves.
         */
        object LocationRefreshTask : Runnable {
            override fun run() {
                if (listeners.isNotEmpty()) {
                    val location = lastLocation
                    if (location != null) {
                        requestNearbyUsers(location)
                    }
                }
            }
        }

        /**
         * The received VKList itself becomes nearbyUsers. After the listeners are notified, a
         * refresh is queued 2000 ms later.
         */
        override fun accept(users: VKList<RequestUserProfile>) {
            nearbyUsers = users
            notifyListeners()
            ViewUtils.postDelayed(LocationRefreshTask, 2000)
        }
    }

    private object NearbyErrorConsumer : Consumer<Throwable> {

        /**
         * Uses the same guard as the refresh task, but runs after the 5000 ms retry delay.
         */
        object LocationRetryTask : Runnable {
            override fun run() {
                if (listeners.isNotEmpty()) {
                    val location = lastLocation
                    if (location != null) {
                        requestNearbyUsers(location)
                    }
                }
            }
        }

        override fun accept(t: Throwable) {
            onError(t)
        }

        /**
         * On failure, listeners see an empty list rather than stale results.
         */
        private fun onError(t: Throwable) {
            nearbyUsers = emptyList()
            notifyListeners()
            ViewUtils.postDelayed(LocationRetryTask, 5000)
        }
    }

    /**
     * A failed Play Services connection drops the client and switches to the platform providers.
     */
    private object ConnectionFailureListener : GoogleApiClient.OnConnectionFailedListener {
        override fun onConnectionFailed(connectionResult: ConnectionResult) {
            locationClient = null
            startLegacyLocationUpdates()
        }
    }
}
