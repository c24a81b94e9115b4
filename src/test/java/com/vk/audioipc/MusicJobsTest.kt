/*
 * Robolectric tests of the music background rules and audio IPC. Start intents carrying an
 * actionIpc bundle drive the App's shared player, and trips of MainActivity to the background
 * check when playback is paused, prompted or resumed. ComponentNameManager picks service
 * components using a package list from a stub API server, and the service helpers are checked one
 * by one. The tests share the player and the global AuthBridge.bridge, so any test that swaps the
 * bridge or the static action handler puts it back in finally.
 */
package com.vk.audioipc

import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.vk.api.stub.ApiStubServer
import com.vk.audioipc.communication.*
import com.vk.audioipc.communication.y.AudioServiceHelper
import com.vk.audioipc.core.ComponentNameManager
import com.vk.auth.StubAuthBridge
import com.vk.bridges.AuthBridge
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState.*
import com.vk.music.player.PlayerMode
import com.vtosters.lite.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.vk.audioipc.core"])
class MusicJobsTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val player = app.player
    private val track = MusicTrack("Artist", "Song")

    /**
     * With the default null type, the action is still carried out, as startIntentControlsPlayer
     * shows.
     */
    private fun ipc(name: String?, type: String? = null) =
        Bundle().apply { putString("name", name); putString("type", type) }

    /**
     * Starts AudioService with an Intent whose actionIpc extra is the bundle, or with no extra
     * when bundle is null, and runs one onStartCommand.
     */
    private fun command(bundle: Bundle?) = Robolectric.buildService(AudioService::class.java,
        Intent().apply { bundle?.let { putExtra("actionIpc", it) } }).create().startCommand(0, 1).get()

    /**
     * Fake account that is always background-restricted; paid sets hasMusicSubscription, and id is
     * what ServiceCmdExecutionCall reports.
     */
    private fun account(id: Int, paid: Boolean) = object : AuthBridge {
        override fun currentAccount() = object : AuthBridge.Account {
            override fun userId() = id
            override fun isMusicBackgroundRestricted() = true
            override fun hasMusicSubscription() = paid
        }
    }

    /**
     * Analytics log lines for the background feature only, oldest first, so last() is the newest
     * event.
     */
    private fun stats() = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { it.startsWith("music_background") }

    /**
     * Sends MainActivity to the background for the given seconds of shadow clock time and brings
     * it back, which is the span the background rules measure.
     */
    private fun ActivityController<MainActivity>.trip(seconds: Long = 1) {
        pause().stop()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        restart().resume()
    }

    /** A start intent naming pause or resume reaches the app's player at once. */
    @Test
    fun startIntentControlsPlayer() {
        player.play(track, PlayerMode.AUDIO)
        command(ipc("pause"))
        assertEquals(PAUSED, player.playState())
        command(ipc("resume", "REQUEST"))
        assertEquals(PLAYING, player.playState())
    }

    @Test
    fun missingUnknownOrNonRequestActionsChangeNothing() {
        player.play(track, PlayerMode.AUDIO)
        // A null bundle, an empty bundle, the unknown name stop, and the RESPONSE and EVENT types
        // are all ignored; only the last two are logged as unexpected.
        listOf(null, Bundle(), ipc("stop"), ipc("pause", "RESPONSE"), ipc("pause", "EVENT")).forEach { command(it) }
        assertEquals(PLAYING, player.playState())
        assertEquals(listOf("Unexpected RESPONSE pause", "Unexpected EVENT pause"), ShadowLog.getLogsForTag("Music").map { it.msg })
        // A type that is neither RESPONSE nor EVENT, here other, still acts.
        command(ipc("pause", "other"))
        assertEquals(PAUSED, player.playState())
    }

    /** Background pauses the track; back within 10 s resumes, within 60 s prompts once. */
    @Test
    fun backgroundStopsTrackAndReturnResumesOrPrompts() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            player.play(track, PlayerMode.AUDIO)
            // 61 s is past the 60 s limit: the track stays paused, stopped=true is logged, and no
            // dialog appears.
            act.trip(61)
            assertEquals(PAUSED, player.playState())
            assertEquals("music_background_stopped {stopped=true}", stats().last())
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            player.resume()
            // 59 s falls between 10 and 60 s, so playback stays paused and a dialog naming the
            // track appears.
            act.trip(59)
            assertEquals(PAUSED, player.playState())
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            // The dialog is built on the activity, wrapped in a ContextWrapper.
            assertSame(act.get(), (dialog.context as ContextWrapper).baseContext)
            assertTrue(shadowOf(dialog).message.contains("Song"))
            dialog.dismiss()
            player.resume()
            // 9 s is under 10 s, so playback resumes by itself and the dismissed dialog is not
            // shown again.
            act.trip(9)
            assertEquals(PLAYING, player.playState())
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        } finally {
            act.pause().stop().destroy()
        }
    }

    @Test
    fun nothingStoppedInPodcastModePaidOrStopped() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            // A trip with nothing played logs nothing, as the empty stats below confirm.
            act.trip()
            player.play(track, PlayerMode.PODCAST)
            act.trip()
            assertEquals(PLAYING, player.playState())
            player.play(track, PlayerMode.AUDIO)
            // A paid account is exempt even in AUDIO mode.
            AuthBridge.bridge = account(1, true)
            act.trip()
            assertEquals(PLAYING, player.playState())
            assertTrue(stats().isEmpty())
            AuthBridge.bridge = StubAuthBridge
            // A paused track is not stopped, but the check still logs stopped=false.
            player.pause()
            act.trip()
            assertEquals("music_background_stopped {stopped=false}", stats().last())
        } finally {
            AuthBridge.bridge = StubAuthBridge
            act.pause().stop().destroy()
        }
    }

    /** Packages load from the server; the component goes round-robin over installed ones, else the default. */
    @Test
    fun componentChoiceRoundRobinResetAndFailure() {
        // vk.api.url is saved here and put back in finally.
        val url = System.getProperty("vk.api.url")
        val server = ApiStubServer.start()
        try {
            val lite = ComponentName("com.vtosters.lite", AudioService::class.java.name)
            val service = ComponentName("com.vk.music.service", lite.className)
            // Installs the service package so it can be chosen besides the app's own.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = service.packageName })
            val manager = ComponentNameManager(lite.className, lite.packageName)
            val other = ComponentNameManager(lite.className, "com.other")
            var done = 0
            manager.prepare { done++ }
            other.prepare { done++ }
            // prepare loads the package list asynchronously, so both callbacks must fire before
            // any component is read.
            idleUntil { done == 2 }
            // Three reads with updateComponent between them give lite, service, lite, and leave
            // service as the current pick.
            assertEquals(listOf(lite, service, lite), List(3) { manager.componentName().also { manager.updateComponent() } })
            server.stop(0)
            manager.prepare { done++ }
            other.prepare { done++ }
            // With the server stopped, both callbacks have already run by this line without
            // idling, and the earlier choices stay.
            assertEquals(4, done)
            assertEquals(service, manager.componentName())
            // The second manager's package is not installed, so it stays on its own default
            // component.
            assertEquals(ComponentName("com.other", lite.className), other.componentName())
            manager.reset()
            assertEquals(lite, manager.componentName())
            manager.prepare { done++ }
            idleUntil { done == 5 }
            manager.updateComponent()
            // After reset, the load against the stopped server leaves nothing to rotate to, so
            // updateComponent stays on lite.
            assertEquals(lite, manager.componentName())
        } finally {
            server.stop(0)
            if (url == null) System.clearProperty("vk.api.url") else System.setProperty("vk.api.url", url)
        }
    }

    /** An action from another thread is posted to the main thread. */
    @Test
    fun serviceHelpers() {
        player.play(track, PlayerMode.AUDIO)
        val service = Robolectric.buildService(AudioService::class.java).create().get()
        // receive runs on a worker thread, and the pause takes effect only once the main looper
        // runs.
        thread { service.actionReceiver().receive(ipc("pause")) }.join()
        assertEquals(PLAYING, player.playState())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PAUSED, player.playState())
        // ServiceCmdExecutionCall yields the current account's user id: 1 from StubAuthBridge, 7
        // from the fake account.
        assertEquals(1, ServiceCmdExecutionCall())
        AuthBridge.bridge = account(7, false)
        assertEquals(7, ServiceCmdExecutionCall())
        AuthBridge.bridge = StubAuthBridge
        val client = ServiceBinderClient("com.vk.music.player")
        // The client package must match exactly; a prefix or a longer name does not match.
        assertTrue(PackageNamePredicate("com.vk.music.player")(client))
        assertFalse(PackageNamePredicate("com.vk.music")(client))
        assertFalse(PackageNamePredicate("com.vk.music.player2")(client))
        // The throwable is logged under the Music tag.
        LoggingErrorConsumer.accept(IllegalStateException("boom"))
        assertEquals("boom", ShadowLog.getLogsForTag("Music").single().throwable.message)
    }

    /** With no ActionHandler registered, a debug build fails with "Need set ActionHandler". */
    @Test
    fun noActionHandlerFailsInDebugBuild() {
        // The static actionHandler is read through reflection so it can be cleared and then
        // restored in finally.
        val field = AudioServiceHelper::class.java.getDeclaredField("actionHandler").apply { isAccessible = true }
        val handler = field.get(null)
        // Marks the app as debuggable, the case in which a missing handler throws.
        app.applicationInfo.apply { flags = flags or ApplicationInfo.FLAG_DEBUGGABLE }
        field.set(null, null)
        try {
            assertEquals("Need set ActionHandler", assertThrows(RuntimeException::class.java) { command(ipc("pause")) }.message)
        } finally {
            field.set(null, handler)
        }
    }
}
