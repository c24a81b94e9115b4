/*
 * Robolectric tests of friends lists and nearby search: FriendRequestsAdapter row order and
 * clicks, SearchFriendsAdapter holders and user refresh, and NearbyController with a stub API
 * server and simulated location fixes. rows lays a RecyclerView out at 9999 px so every adapter
 * position has a holder, and renders each row as its view type plus its text or name. The nearby
 * tests share the singleton NearbyController. Each run therefore removes its listeners, restores
 * vk.api.url and clears Friends, then checks that no location updates remain registered.
 */
package com.vk.friends

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.*
import com.vk.api.stub.ApiStubServer
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.dto.common.data.VKList
import com.vk.dto.user.*
import com.vk.friends.recommendations.*
import com.vk.friends.recommendations.SearchFriendsItem.Type.*
import com.vtosters.lite.R
import com.vtosters.lite.data.Friends
import com.vtosters.lite.idleUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FriendsJobsTest {
    val app = RuntimeEnvironment.getApplication()
    val res = app.resources
    /**
     * The expected texts come from the app's own resources, each prefixed with view type 0.
     */
    val head = "0:" + res.getQuantityString(2131755040, 2, 2)
    val sep = "0:" + res.getString(2131887144)
    val empty = "0:" + res.getString(2131889234)
    /**
     * The profile id is the hash of the name; s sets the suggested flag.
     */
    fun p(n: String, s: Boolean = false) = RequestUserProfile(n.hashCode(), n, 0, s)
    val reqs = listOf(p("R1"), p("R2"))
    val sugg = (1..3).map { p("S$it", true) }
    fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    fun show(ad: RecyclerView.Adapter<*>) = Robolectric.buildActivity(Activity::class.java).setup().get().let {
        RecyclerView(it).apply { layoutManager = LinearLayoutManager(it); adapter = ad; itemAnimator = null; it.setContentView(this) }
    }

    fun rows(rv: RecyclerView): List<String> {
        // A 9999 px exact box makes the list tall enough to bind every row.
        val m = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.EXACTLY)
        rv.measure(m, m)
        rv.layout(0, 0, 9999, 9999)
        return (0 until rv.adapter!!.itemCount).map {
            val v = rv.findViewHolderForAdapterPosition(it)!!.itemView
            "${rv.adapter!!.getItemViewType(it)}:" + ((v as? TextView ?: v.findViewById<TextView?>(R.id.name))?.text ?: "")
        }
    }

    fun FriendRequestsAdapter.set(r: Int, t: Int, items: List<RequestUserProfile>) {
        requestsCount = r; totalCount = t; setItems(items)
    }

    /** Rows in the binders' order; taps reach the listeners. */
    @Test
    fun friendRequestRows() {
        val got = ArrayList<String>()
        val ad = FriendRequestsAdapter(app, { got += it.fullName }, { u, ok, pos -> got += "${u.fullName} $ok $pos" })
        ad.set(2, 5, reqs + sugg)
        val rv = show(ad)
        // Header, two requests, separator, load-more row, empty-state row, then the three
        // suggestions, using view types 0 to 3.
        assertEquals(listOf(head, "2:R1", "2:R2", sep, "1:", empty, "3:S1", "3:S2", "3:S3"), rows(rv))
        val row = rv.findViewHolderForAdapterPosition(2)!!.itemView
        for (v in listOf(row, row.findViewById(R.id.accept), row.findViewById<View>(R.id.decline))) v.performClick()
        // A row click passes the profile; accept and decline pass true or false with adapter
        // position 2.
        assertEquals(listOf("R2", "R2 true 2", "R2 false 2"), got)
    }

    /** Empty state, leading separator, its position, load-more rule, clear(). */
    @Test
    fun friendRequestHeaderRules() {
        val ad = FriendRequestsAdapter(app, {}, { _, _, _ -> })
        val rv = show(ad)
        val r3 = reqs + p("R3")
        ad.set(0, 0, emptyList())
        // No requests and no items leave only the empty-state row.
        assertEquals(listOf(empty), rows(rv))
        ad.set(0, 3, sugg)
        // With no requests, the list starts with the separator and has no header.
        assertEquals(listOf(sep, "3:S1", "3:S2", "3:S3"), rows(rv))
        ad.set(2, 4, r3)
        // A requests count of 2 puts the separator after R2, so the third request falls below it.
        assertEquals(listOf(head, "2:R1", "2:R2", sep, "2:R3"), rows(rv))
        ad.set(2, 5, r3)
        // With these three items, a total of 4 adds no load-more row, but a total of 5 does.
        assertEquals(listOf(head, "2:R1", "2:R2", sep, "2:R3", "1:"), rows(rv))
        ad.clear()
        assertEquals(listOf(head), rows(rv))
        // clear leaves only the header and resets nextFrom to null.
        assertNull(ad.nextFromHolder.getNextFrom())
        ad.setItems(r3)
        // The counts survive clear, so setItems rebuilds the same rows.
        assertEquals(listOf(head, "2:R1", "2:R2", sep, "2:R3", "1:"), rows(rv))
    }

    /** Holders per type, space by Milkshake; setUsers refreshes the first users row. */
    @Test
    fun searchFriendsHolders() {
        try {
            for (milkshake in listOf(false, true)) {
                MilkshakeHelper.enabled = milkshake
                val ad = SearchFriendsAdapter(SearchFriendsFragment())
                val users = SearchFriendsItem(ICON_TEXT_USERS, 0, R.string.find_friends_nearby)
                ad.setItems(listOf(SearchFriendsItem(ICON_TEXT, 0, R.string.find_friends_invite), SearchFriendsItem(SPACE), users, users))
                val rv = show(ad)
                rows(rv)
                val h = (0..3).map { rv.findViewHolderForAdapterPosition(it)!! }
                // ICON_TEXT and ICON_TEXT_USERS rows get IconTextHolder; the SPACE row does not.
                assertEquals(listOf(true, false, true, true), h.map { it is IconTextHolder })
                // The SPACE row's background drawable depends on Milkshake.
                assertEquals(if (milkshake) 2131230857 else 2131230858, shadowOf(h[1].itemView.background).createdFromResId)
                val changed = ArrayList<Int>()
                ad.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeChanged(start: Int, count: Int) { changed += start }
                })
                ad.setUsers(listOf(UserProfile(1, "Ann A"), UserProfile(2, "Bob B")))
                rows(rv)
                assertEquals("Ann A, Bob B", h[2].itemView.findViewById<TextView>(R.id.users).text.toString())
                ad.setItems(listOf(SearchFriendsItem(SPACE)))
                ad.setUsers(emptyList())
                // Only position 2, the first users row, is notified; with no users row, the second
                // setUsers notifies nothing.
                assertEquals(listOf(2), changed)
            }
        } finally {
            MilkshakeHelper.enabled = false
        }
    }

    class L : NearbyController.NearbyListener {
        val got = ArrayList<List<RequestUserProfile>>()
        override fun onNearbyUsersChanged(items: List<RequestUserProfile>) { got += items }
    }

    fun fix(lat: Double, lon: Double, p: String = "network") = Location(p).apply { latitude = lat; longitude = lon }
    fun names(l: List<RequestUserProfile>) = l.map { "${it.fullName} ${it.isSuggested}" }

    /**
     * Runs block once the first fix has produced two deliveries to listener a, passing it the
     * location manager, a and the saved API url.
     */
    fun nearby(block: (LocationManager, L, String) -> Unit) {
        val server = ApiStubServer.start()
        val url = System.getProperty("vk.api.url")
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        val lm = app.getSystemService(LocationManager::class.java)
        val a = L()
        try {
            NearbyController.addListener(a)
            // Adding the first listener registers NearbyController for both network and gps
            // updates.
            assertEquals(listOf("network", "gps").flatMap { shadowOf(lm).getLocationUpdateListeners(it) }, listOf(NearbyController, NearbyController))
            shadowOf(lm).simulateLocation(fix(59.9386, 30.3141))
            // a gets the current list when it is added, then the server's users for the fix.
            idleUntil { a.got.size == 2 }
            block(lm, a, url)
        } finally {
            NearbyController.removeListener(a)
            System.setProperty("vk.api.url", url)
            server.stop(0)
            Friends.setFriends(emptyList())
        }
        // Once the last listener is gone, no location updates stay registered.
        assertTrue(shadowOf(lm).locationUpdateListeners.isEmpty())
    }

    /** First fix asks the server; every listener gets the users, a new one at once; one 2 s refresh. */
    @Test
    fun nearbyUsers() {
        Friends.setFriends(listOf(UserProfile(2, "Anna Smirnova")))
        nearby { lm, a, _ ->
            val users = a.got[1] as VKList
            // The result is a VKList, and its title is the quantity string for 2.
            assertEquals(listOf("Boris Ivanov false", "Vera Orlova true"), names(users))
            assertEquals(res.getQuantityString(2131755150, 2, 2), users.title)
            val b = L()
            NearbyController.addListener(b)
            // A listener added later gets the last list at once.
            assertEquals(listOf(users), b.got)
            // Two seconds later, one refresh brings a new list to b.
            idle(2)
            idleUntil { b.got.size == 2 }
            assertEquals(2, b.got[1].size)
            NearbyController.removeListener(b)
            // Removing b keeps the gps registration because a remains.
            assertEquals(listOf(NearbyController), shadowOf(lm).getLocationUpdateListeners("gps"))
            NearbyController.removeListener(a)
            val c = L()
            NearbyController.addListener(c)
            shadowOf(lm).simulateLocation(fix(59.9386, 30.3141))
            idleUntil { c.got.size == 2 }
            idle(2)
            idleUntil { c.got.size >= 3 }
            // Sleeping 300 ms and idling again shows no fourth delivery, so only one refresh
            // follows a fix.
            Thread.sleep(300)
            idle(0)
            assertEquals(3, c.got.size)
            NearbyController.removeListener(c)
        }
    }

    /** Failure: empty list, retry after 5 s with the latest fix; later fixes ask nothing. */
    @Test
    fun nearbyFailureRetries() {
        nearby { lm, a, url ->
            System.setProperty("vk.api.url", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
            idle(2)
            idleUntil { a.got.size == 3 }
            // A failed refresh delivers an empty list.
            assertTrue(a.got[2].isEmpty())
            System.setProperty("vk.api.url", url)
            shadowOf(lm).simulateLocation(fix(55.7558, 37.6173, "gps"))
            idle(4)
            Thread.sleep(300)
            idle(0)
            // The new gps fix and four more seconds bring no request.
            assertEquals(3, a.got.size)
            idle(1)
            idleUntil { a.got.size == 4 }
            // Five seconds after the failure, the retry runs with the latest fix and returns one
            // suggested user.
            assertEquals(listOf("Gleb Sokolov true"), names(a.got[3]))
        }
    }
}
