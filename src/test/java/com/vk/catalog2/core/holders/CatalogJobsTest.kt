/*
 * Robolectric tests of the catalog view holders: the search query headers (plain, tablet,
 * Milkshake wrapper and animated) and the link grid image and video cells. Each holder is created
 * inside one FrameLayout of a started Activity. Callbacks append to the shared got list, and the
 * asserts compare that list, in order, with the expected values. Some helpers wait in real time
 * and then idle the main looper, because query callbacks arrive after a delay.
 */
package com.vk.catalog2.core.holders

import android.app.*
import android.graphics.drawable.*
import android.os.*
import android.view.*
import android.view.View.*
import android.view.inputmethod.*
import android.widget.*
import com.vk.catalog2.core.blocks.*
import com.vk.catalog2.core.holders.common.*
import com.vk.catalog2.core.holders.headers.*
import com.vk.catalog2.core.holders.shopping.*
import com.vk.core.ui.themes.*
import com.vk.dto.common.*
import com.vk.dto.tags.*
import com.vk.imageloader.ImageScreenSize.BIG
import com.vk.imageloader.view.*
import com.vtosters.lite.R.drawable.*
import com.vtosters.lite.R.id.*
import com.vtosters.lite.R.string.*
import com.vtosters.lite.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class CatalogJobsTest {
    val p = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
    val f = BaseLinkGridViewHolderFactory
    val got = mutableListOf<Any?>()
    // Not a group; copy(group = true) yields the group owner used for the video cells.
    val owner = ContentOwner(false, null, "Anna")
    // Price 1500 with an old price of 2000 in USD, shown as 1,500 $ and 2,000 $.
    val link = TagLink("Lamp", "p1", uri(ic_picture_placeholder), Product(1500, "USD", 2000))

    fun uri(r: Int) = "android.resource://com.vtosters.lite/$r"
    fun View.v(id: Int): View = findViewById(id)
    fun View.vis(id: Int) = v(id).visibility
    fun View.q() = v(query) as EditText
    fun View.res(id: Int) = shadowOf((v(id) as ImageView).drawable).createdFromResId
    fun View.text(id: Int) = "${(v(id) as TextView).text}"
    // Sleeps in real time so work on other threads can finish, then runs whatever it posted to the
    // main looper.
    fun pause(ms: Long) = Thread.sleep(ms).also { ShadowLooper.idleMainLooper() }
    fun started() = shadowOf(p.context as Activity).nextStartedActivity
    // SystemClock.sleep advances the Robolectric clock 1 s before each click, keeping taps a
    // second apart.
    fun tap(v: View) = SystemClock.sleep(1000).also { v.performClick() }
    fun create(vh: CatalogViewHolder) = vh.createView(LayoutInflater.from(p.context), p, null)
    fun item(h: Any) = (h as BaseViewHolder).itemView
    // The query callback asserts that it runs on the main thread; back defaults to a handler that
    // records back and returns true, and null means no back handler.
    internal fun search(back: (() -> Boolean)? = { got += "back"; true }) = SearchQueryVh(search_params, {
        check(Looper.getMainLooper().isCurrentThread); got += it
    }, back, {}, null) { got += it }
    // Video of owner o lasting 65*o seconds (1:05, or 2:10 for o=2), with three sizes half, once
    // and twice BIG.size() wide; r is passed through as the last flag.
    fun video(o: Int, r: Boolean) = VideoFile(o, "v1", 65 * o, Image(listOf(ic_share_24 to 1, ic_play_48 to 2, ic_more_24 to 4)
        .map { (d, w) -> ImageSize(uri(d), BIG.size() * w / 2, 1) }), r)

    @Test
    fun searchHeaderQueries() {
        val q = create(search(null)).q()
        pause(600)
        q.setText("ca")
        q.setText("  cats ")
        idleUntil { got.isNotEmpty() }
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Only the final typed text arrives, and it arrives trimmed; the IME search action then
        // reports the text as typed.
        assertEquals(listOf("cats", "  cats "), got)
    }

    @Test
    fun searchHeaderArrows() {
        val a = create(search())
        a.v(iv_icon_left).performClick()
        val n = create(search(null))
        // With no back handler, the left icon shows search until the field has text and focus,
        // then turns to back; clicking it clears the query instead of calling back.
        val icons = listOf(n.res(iv_icon_left), n.q().run { setText("x"); requestFocus(); n.res(iv_icon_left) })
        n.v(iv_icon_left).performClick()
        assertEquals(listOf(ic_back_outline_28, "back", ic_search_24, ic_back_outline_28, ""),
            listOf(a.res(iv_icon_left)) + got + icons + n.text(query))
    }

    @Test
    @Config(qualifiers = "large")
    fun tabletHeader() {
        val v = create(search())
        v.q().setText("x")
        v.v(iv_icon_left).performClick()
        // On a large screen the left icon stays search even with a back handler, and its click
        // clears the text without calling back.
        assertEquals(listOf(ic_search_24, ""), listOf(v.res(iv_icon_left), v.text(query)) + got)
    }

    @Test
    fun searchHeaderCalls() {
        val vh = search(null)
        val v = create(vh)
        vh.setQuery("cats")
        v.q().setSelection(1)
        vh.setQuery("cats")
        // Setting the same query again leaves the cursor at position 1.
        got += v.q().selectionStart
        vh.setThirdIcon(ic_more_24, search_params)
        vh.setThirdIconClickListener { got += "icon" }
        v.v(iv_icon_right).performClick()
        vh.hide()
        got += v.visibility
        vh.show()
        vh.release()
        // After release, typing no longer reaches the callbacks, even after 700 ms.
        v.q().setText("dogs")
        pause(700)
        assertEquals(listOf(VISIBLE, "Filters", VISIBLE, 1, "icon", GONE),
            listOf(v.vis(iv_icon_right), v.v(iv_icon_right).contentDescription, v.visibility) + got)
    }

    @Test
    fun milkshakeHeader() {
        val inner = search()
        val vh = MilkshakeSearchQueryVh(inner)
        MilkshakeHelper.enabled = true
        // Milkshake is on only for createView, and finally switches it off so later code sees the
        // default.
        val r = try { create(vh) as ViewGroup } finally { MilkshakeHelper.enabled = false }
        // The wrapper places the inner holder's query view as the first child of search_container;
        // child 2 of the root is the third icon.
        val sv = (r.v(search_container) as ViewGroup).getChildAt(0)
        val icon = r.getChildAt(2)
        vh.setThirdIcon(ic_more_24, search_params)
        vh.setThirdIconClickListener { got += "icon" }
        r.v(back_btn).performClick()
        icon.performClick()
        // setState(true, false) activates the query view, and hide hides the wrapper's root.
        vh.run { setQuery("cats"); setState(true, false); hide() }
        assertTrue(sv === inner.getQueryView() && sv === vh.getQueryView() && sv.isActivated)
        assertEquals(listOf(ic_search_24, "Filters", "cats", GONE, "back", "icon"),
            listOf(sv.res(iv_icon_left), icon.contentDescription, sv.text(query), r.visibility) + got)
        val w = MilkshakeSearchQueryVh(search())
        val v = create(w)
        w.hide()
        // With Milkshake off, the wrapper returns the inner view itself, keeps the back icon, and
        // hide leaves the view visible.
        assertEquals(listOf(true, ic_back_outline_28, VISIBLE), listOf(v === w.getQueryView(), v.res(iv_icon_left), v.visibility))
    }

    @Test
    fun animHeader() {
        // Callbacks in order: search, back, voice and query text.
        val vh = AnimSearchQueryVh({ got += "search" }, { got += "back"; true }, { got += "voice" }, { got += it })
        val v = create(vh)
        v.q().setText("  cats ")
        idleUntil { got.isNotEmpty() }
        vh.setSearchActive(true)
        got += v.vis(cancel)
        val imm = p.context.getSystemService(InputMethodManager::class.java).apply { showSoftInput(v.q(), 0) }
        v.v(cancel).performClick()
        // Cancel clears the text, which reports an empty query, and hides the soft keyboard.
        got += shadowOf(imm).isSoftInputVisible
        listOf(back_btn, voice, query).forEach { v.v(it).performClick() }
        vh.setSearchActive(true)
        // A pre-IME back key while search is active calls back and is consumed; afterwards the
        // back button is gone.
        got += v.dispatchKeyEventPreIme(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(listOf("cats", VISIBLE, "", false, "back", "voice", "search", "back", true, "", GONE), got + v.text(query) + v.vis(back_btn))
    }

    @Test
    fun linkGridCells() {
        // Four cells: compact and detailed image, compact and detailed video; the video cells get
        // price 9 with an old price of 0 and a group owner.
        val di = f.createDetailedImageHolder(p, false)
        val all = (listOf(f.createCompactImageHolder(p), di).onEach { it.bind("b", link, owner, "u", 1) } +
            listOf(f.createCompactVideoHolder(p), f.createDetailedVideoHolder(p, true)).onEach {
                it.bind("b", link.copy(product = Product(9, "USD", 0)), video(1, false), owner.copy(group = true), "u", 1)
            }).map(::item)
        val (c, d, _, g) = all
        d.performClick()
        // For each cell: the title text with its max lines, and the duration text; each is null
        // when the cell lacks that view.
        got.addAll(all.map { "${it.findViewById<TextView>(title)?.run { "$text $maxLines" }} ${it.findViewById<TextView>(duration)?.text}" })
        got.addAll(listOf(d.text(price), d.text(old_price), d.vis(old_price), (d.v(old_price) as TextView).paint.isStrikeThruText,
            d.text(owner_name), d.res(owner_image), c.res(content), started().dataString, g.vis(old_price), g.res(owner_image)))
        // Rebinding without an owner hides the owner image and name; loading null into the image
        // then shows the user placeholder.
        di.bind("b", link, null, null, 0)
        (d.v(owner_image) as VKImageView).load(null)
        // 1500 shows as 1,500 $ next to a struck 2,000 $; an old price of 0 makes old_price
        // invisible; group owners get the group placeholder; the click opens p1.
        assertEquals(listOf("null null", "Lamp 2 null", "null 1:05", "Lamp 3 1:05", "1,500 $", "2,000 $", VISIBLE, true, "Anna",
            goods_user_placeholder_icon, ic_picture_placeholder, "p1", INVISIBLE, goods_group_placeholder, INVISIBLE, INVISIBLE,
            goods_user_placeholder_icon), got + d.vis(owner_image) + d.vis(owner_name) + d.res(owner_image))
    }

    @Test
    fun videoPreview() {
        val h = f.createCompactVideoHolder(p)
        val c = item(h).v(content)
        // Before any bind, a tap opens nothing.
        tap(c)
        got += started()
        h.bind("blk", link, video(1, true), null, null, 0)
        tap(c)
        // The preview uses the size whose width equals BIG.size(), which is ic_play_48, and ref is
        // the block id when no ref is given.
        got.addAll(started().run { listOf(c.res(preview), dataString, getStringExtra("ref")) })
        // Here the fifth argument, u1, becomes the ref extra, and 65*2 s shows as 2:10.
        h.bind("blk", link, video(2, true), null, "u1", 0)
        tap(c)
        assertEquals(listOf(null, ic_play_48, "v1", "blk", true, "2:10", "u1"),
            got + listOf((c.v(preview) as ImageView).drawable is GradientDrawable, c.text(duration), started().getStringExtra("ref")))
        (h.getVideoUI() as VideoPlayerViewHolder).onClick(View(p.context.applicationContext))
        assertNull(started())
    }

    @Test
    fun imageCellItemEquality() {
        // Equality is by value: copies of the link and owner give an equal item and hash, while a
        // different block id, a different link url or a null owner do not.
        val a = ImageCellItem("b", link, owner)
        val b = ImageCellItem("b", link.copy(), owner.copy())
        assertTrue(a == b && a.hashCode() == b.hashCode())
        listOf(ImageCellItem("c", link, owner), ImageCellItem("b", link.copy(url = "x"), owner), ImageCellItem("b", link, null))
            .forEach { assertNotEquals(a, it) }
    }
}
