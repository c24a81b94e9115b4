/*
 * Robolectric tests of discover feed pieces: the NewsEntriesContainer serializer round trip, the
 * compact ad card, the grouped news articles holder, two small click helpers and ErrorLogger.
 * Views are bound inside a FrameLayout of a started Activity. Opened URLs are read from the shadow
 * application's started activities, and statistics from ShadowLog tags. The static lastClickTime
 * is reset before and after each test, and tap moves the clock one second so that consecutive taps
 * count separately.
 */
package com.vk.discover

import android.app.Activity
import android.app.Fragment
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.*
import com.vk.core.serialize.Serializer
import com.vk.discover.NewsEntriesContainer.Info
import com.vk.discover.holders.*
import com.vk.dto.common.*
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.discover.ads.AdsCompact
import com.vk.dto.newsfeed.entries.*
import com.vk.navigation.fragments.FragmentWithAutoPlay
import com.vtosters.lite.R
import me.grishka.appkit.utils.V
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import java.io.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val parent = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val share = R.drawable.ic_share_24
    /**
     * A 300x150 photo, which measures 150 high at a width of 300 px.
     */
    private val photo = img(size(share, 300, 150))
    private val items = arrayListOf(LatestNewsItem("T1", "C1", img(size(share, 64, 64)), "http://n1"), LatestNewsItem("T2", null, null, "http://n2"))

    @Before
    @After
    fun resetClicks() = ReflectionHelpers.setStaticField(Class.forName("com.vk.extensions.ViewExtKt"), "lastClickTime", 0L)

    private fun size(id: Int, w: Int, h: Int) = ImageSize("android.resource://com.vtosters.lite/$id", w, h)
    private fun img(vararg s: ImageSize) = Image(s.toList())
    private fun resOf(v: View, id: Int) = shadowOf(v.findViewById<ImageView>(id).drawable).createdFromResId
    private fun tap(v: View) = ShadowSystemClock.advanceBy(Duration.ofSeconds(1)).also { v.performClick() }
    private fun opened() = app.nextStartedActivity?.dataString
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Measures the photo view at exactly 300 px wide with an unspecified height, so its height
     * follows the image ratio.
     */
    private fun height(v: View) = v.findViewById<View>(R.id.photo).apply { measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), 0) }.measuredHeight
    private fun ad(button: String?, isApp: Boolean, photo: Image?) = AdsCompact("Ad", "Game", "16+", button?.let { AdsCompact.Button(it) }, isApp,
        img(size(share, 64, 64), size(R.drawable.ic_play_48, 32, 32)), photo, "http://ad")

    /**
     * Writes through one Serializer into bytes, then reads a NewsEntriesContainer back from those
     * bytes.
     */
    private fun read(write: (Serializer) -> Unit) = ByteArrayOutputStream().also { write(Serializer(output = DataOutputStream(it))) }
        .let { NewsEntriesContainer.CREATOR.createFromSerializer(Serializer(input = DataInputStream(it.toByteArray().inputStream()))) }

    /** a: entries and Info survive a Serializer round trip; a null list fails. */
    @Test
    fun feedCache() {
        val entries = listOf(LatestNews("a", TrackData(true, "t")), LatestNews(null, TrackData(false, null)))
        val c = NewsEntriesContainer(entries, "next", "Feed", "refer", "feed")
        val back = read(c::writeToSerializer)
        assertEquals(entries, back.entries)
        // The constructor strings come back in a different Info order (next, title, then the
        // fourth and third arguments), with the load time and a true flag kept.
        assertEquals(Info("next", "Feed", "feed", "refer", c.info.loadTime, true), back.info)
        val bare = Info(null, null, null, null, 7L, false)
        assertEquals(bare, read(NewsEntriesContainer(emptyList(), bare)::writeToSerializer).info)
        // Writing a null entries list first makes reading throw NullPointerException.
        assertThrows(NullPointerException::class.java) { read { it.writeStreamParcelableList(null); it.writeStreamParcelable(bare) } }
    }

    /** b: the ad card binds, reports shown, opens the ad from taps and its menu. */
    @Test
    fun adsCard() {
        val v = AdsCompactHolder(parent).apply { bind(DiscoverItem(adsCompact = ad("Play", false, photo))) }.itemView
        // The subtitle joins the two labels with a middle dot.
        assertEquals(listOf("Ad", "Game · 16+", "Play"), listOf(R.id.title, R.id.subtitle, R.id.action_button).map { text(v, it) })
        assertEquals(listOf(R.drawable.ic_play_48, share, 150), listOf(resOf(v, R.id.icon), resOf(v, R.id.photo), height(v)))
        // Binding logs one shown event for the ad link.
        assertEquals(listOf("shown http://ad"), logs("AdsStatistics"))
        tap(v)
        tap(v.findViewById(R.id.action_button))
        // A third click without moving the clock opens nothing.
        v.performClick()
        assertEquals(listOf("http://ad", "http://ad", null), List(3) { opened() })
        tap(v.findViewById(R.id.menu))
        val list = app.latestPopupWindow.contentView as ListView
        assertEquals(listOf(0 to R.string.popup_header_ad), List(list.count) { list.adapter.getItem(it) })
        // Picking the only menu entry closes the popup and opens the ad link once more.
        list.performItemClick(null, 0, 0)
        assertFalse(app.latestPopupWindow.isShowing)
        assertEquals(listOf("http://ad", null), List(2) { opened() })
    }

    /** b: label fallbacks; photo hidden without URL, kept with none; zero size keeps ratio. */
    @Test
    fun adsCardRules() {
        val h = AdsCompactHolder(parent)
        val v = h.itemView
        fun bind(a: AdsCompact) = h.bind(DiscoverItem(adsCompact = a)).let { text(v, R.id.action_button) + v.findViewById<View>(R.id.photo).visibility }
        // With no button label, the button reads Install for apps and Visit otherwise; a photo
        // with no URL is hidden.
        assertEquals("Install" + View.GONE, bind(ad(null, true, img(ImageSize("", 1, 1)))))
        // A null photo leaves the photo view as the previous bind left it: gone here, visible at
        // the last bind.
        assertEquals("Visit" + View.GONE, bind(ad(null, false, null)))
        assertEquals("b" + View.VISIBLE, bind(ad("b", false, photo)))
        bind(ad("b", false, img(size(share, 5, 0))))
        // A 5x0 size keeps the earlier height of 150.
        assertEquals(150, height(v))
        assertEquals("b" + View.VISIBLE, bind(ad("b", false, null)))
        // Each of the five binds logs a shown event.
        assertEquals(5, logs("AdsStatistics").size)
    }

    /** c: a spaced row per news item, each opening its URL; seen sent once per entry. */
    @Test
    fun articles() {
        val h = ArticlesHolder(parent)
        val item = DiscoverItem(LatestNews("a", TrackData(false, "t")), latestNewsItems = items)
        // Binding twice still yields two rows and a single seen event.
        repeat(2) { h.onBind(item) }
        val rows = List(2) { (h.itemView as LinearLayout).getChildAt(it) }
        // The first row has no top margin; later rows get 6 dp.
        assertEquals(listOf(0, V.dp(6F)), rows.map { (it.layoutParams as LinearLayout.LayoutParams).topMargin })
        // A null caption shows as empty text.
        assertEquals(listOf("T1", "C1", "T2", ""), rows.flatMap { listOf(text(it, R.id.text), text(it, R.id.caption)) })
        assertEquals(share, resOf(rows[0], R.id.image))
        tap(rows[1])
        assertEquals("http://n2", opened())
        val seen = "grouped_news_action {type=a, action=seen, track_code=t}"
        assertEquals(listOf(seen, "grouped_news_action {action=open, url=http://n2}"), logs("Analytics"))
    }

    /** c: a recycled row clears its image; a rebind replaces the rows. */
    @Test
    fun articlesRules() {
        val row = ArticleItemHolder(parent)
        items.forEach(row::bind)
        // After binding an item with no image, the reused row shows an InsetDrawable instead of
        // the previous picture.
        assertTrue(row.itemView.findViewById<ImageView>(R.id.image).drawable is InsetDrawable)
        val h = ArticlesHolder(parent)
        h.onBind(DiscoverItem(latestNewsItems = items))
        h.onBind(DiscoverItem(latestNewsItems = arrayListOf(items[1])))
        assertEquals("T2", text(h.itemView, R.id.text))
        h.onBind(null)
        // Binding null removes all rows.
        assertEquals(0, (h.itemView as LinearLayout).childCount)
    }

    /** d: primary action autoplays, retry listener retries, ErrorLogger logs through L. */
    @Test
    fun actionsAndErrorLogger() {
        var calls = 0
        ThemedFeedPrimaryItemAction(object : Fragment(), FragmentWithAutoPlay {
            override fun startAutoPlay() { calls++ }
        })()
        ThemedFeedRetryClickListener { calls += 10 }.onRetryClick()
        // 1 from autoplay plus 10 from retry gives 11.
        assertEquals(11, calls)
        ErrorLogger.accept(Exception("boom"))
        // ErrorLogger writes the message under the VK tag.
        assertEquals(listOf("boom"), logs("VK"))
    }
}
