/*
 * Launches MainActivity under Robolectric against the local API stub, feeds it a network location
 * fix, and compares the visible text of each row of its RecyclerView with a fixed list. The stub
 * server starts first, because start() sets the API address property that the app's requests use.
 * The finally block destroys the activity and then stops the server, whatever the outcome.
 */
package com.vtosters.lite

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.stub.ApiStubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: MainActivity with the stand-in API server up and a location fix. Prints the screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Collects the non-empty text of visible TextViews depth-first, in child order; only each
     * TextView's own visibility is checked.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startShowsFindFriendsWithNearbyUsers() {
        val server = ApiStubServer.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location("network").apply {
                latitude = 59.9386
                longitude = 30.3141
                accuracy = 40f
            })
            val list = activity.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
            // Polls for up to five seconds until a row shows a name from the stub's user data.
            idleUntil { texts(list).any { it.contains("Anna") } }
            // A row with no visible text becomes an empty string, which the expected list holds as
            // its second entry.
            val rows = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
            println(rows.joinToString("\n", "Screen:\n"))
            assertEquals(
                listOf("Invite friends", "", "People nearby | 3 res_7f10008e\nAnna Smirnova, Boris Ivanov, Vera Orlova"),
                rows
            )
        } finally {
            activity.pause().stop().destroy()
            server.stop(0)
        }
    }
}
