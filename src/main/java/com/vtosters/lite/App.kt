/*
 * Starts the app. onCreate fills the shared holders and bridges, builds the background stopper
 * around the player, routes pause and resume requests from the audio service to the player on the
 * main thread, and then subscribes to activity callbacks. The callbacks keep a count of started
 * activities. When that count moves between zero and one, the background stopper is told that the
 * app came to the foreground or went to the background.
 */
package com.vtosters.lite

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.vk.audiofocus.ThreadUtils
import com.vk.audioipc.communication.ServiceAction
import com.vk.audioipc.communication.y.AudioServiceHelper
import com.vk.audioipc.core.ActionHandler
import com.vk.audioipc.core.AppStateProvider
import com.vk.audioipc.core.LocalAudioPlayer
import com.vk.audioipc.core.MusicBackgroundStopper
import com.vk.auth.StubAuthBridge
import com.vk.bridges.AuthBridge
import com.vk.bridges.VideoBridge
import com.vk.core.util.AppContextHolder
import com.vk.music.restriction.MusicRestrictionManager
import com.vk.music.restriction.model.MusicRestrictionModel
import com.vk.music.stats.MusicStatsTracker

/**
 * Sets up the app's parts and follows its activities: the started one is the current activity,
 * and the app is in background while none is started.
 */
class App : Application(), AppStateProvider, Application.ActivityLifecycleCallbacks {
    val player = LocalAudioPlayer()
    private lateinit var backgroundStopper: MusicBackgroundStopper
    private var currentActivity: Activity? = null
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        AuthBridge.bridge = StubAuthBridge
        VideoBridge.bridge = VideoBridge()
        // The app itself is passed as AppStateProvider, so the stopper and the restriction dialog
        // see the activity these callbacks track.
        backgroundStopper = MusicBackgroundStopper(
            player, this, MusicStatsTracker(), MusicRestrictionModel(), MusicRestrictionManager(this)
        )
        AudioServiceHelper.registerActionHandler(ActionHandler { action ->
            ThreadUtils.runOnMainThread(Runnable {
                when (action.name) {
                    ServiceAction.PAUSE -> player.pause()
                    ServiceAction.RESUME -> player.resume()
                }
            })
        })
        registerActivityLifecycleCallbacks(this)
    }

    override fun currentActivity() = currentActivity

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // Post-increment compares the old count, so only the first start, from 0 to 1, signals
        // foreground.
        if (startedActivities++ == 0) {
            backgroundStopper.onForeground()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check keeps the pause of an older activity from clearing a newer one that
        // already started.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement compares the new count, so only the last stop, from 1 to 0, signals
        // background; when the next activity starts before the previous one stops, the count stays
        // above zero.
        if (--startedActivities == 0) {
            backgroundStopper.onBackground()
        }
    }

    // Creation, state saving and destruction don't change the current activity or the app's state.
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
