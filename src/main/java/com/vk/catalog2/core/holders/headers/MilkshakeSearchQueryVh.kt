/*
 * Wraps a SearchQueryVh in an alternate header that has its own back button and third icon. When
 * MilkshakeHelper is disabled, createView returns the inner holder's view unchanged. When it is
 * enabled, the inner view goes inside the wrapper's search container. Query, state, bind and
 * query-view calls go to the inner holder, while hide, show, the third icon and the back arrow act
 * on the wrapper's views.
 */
package com.vk.catalog2.core.holders.headers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.ui.TalkBackDrawable
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.view.search.ModernSearchView
import com.vk.extensions.ImageViewExt
import com.vk.extensions.setGone
import com.vk.extensions.setVisible
import com.vk.extensions.setVisibleOrGone
import com.vtosters.lite.R

internal class MilkshakeSearchQueryVh(private val searchQueryVh: SearchQueryVh) : CatalogSearchQueryViewHolder {
    private var rootView: View? = null
    private var thirdIconView: ImageView? = null
    private var backButton: ImageView? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // On this path the wrapper's fields stay null, so hide, show, setThirdIcon and
        // hideBackArrow do nothing.
        if (!MilkshakeHelper.isEnabled()) {
            return searchQueryVh.createView(inflater, parent, savedInstanceState)
        }
        // This takes the back callback before the inner createView runs. The inner holder then
        // sees null, takes its no-back-arrow setup, and the wrapper's own button owns the
        // callback.
        val allowBackArrow = searchQueryVh.consumeAllowBackArrow()
        val view = inflater.inflate(R.layout.catalog_search_query_view_milkshake, parent, false)
        rootView = view
        val root = view as ViewGroup
        thirdIconView = view.findViewById(R.id.iv_icon_right)

        val backButton: ImageView = view.findViewById(R.id.back_btn)
        backButton.setOnClickListener {
            // The callback's Boolean result is ignored here. A null callback makes the click do
            // nothing.
            allowBackArrow?.invoke()
        }
        backButton.setImageDrawable(backButton.context.getDrawable(R.drawable.ic_back_outline_28))
        this.backButton = backButton

        val queryContainer: FrameLayout = view.findViewById(R.id.search_container)
        // root is passed as the parent, so the inner view gets layout params for it. The inner
        // inflate does not attach, so addView does.
        queryContainer.addView(searchQueryVh.createView(inflater, root, savedInstanceState))

        return view
    }

    /**
     * Only rootView is cleared here; the inner holder disposes its text subscription.
     */
    override fun release() {
        rootView = null
        searchQueryVh.release()
    }

    /**
     * Has an effect only after the enabled createView path has found iv_icon_right.
     */
    override fun setThirdIcon(drawableRes: Int, contentDescriptionRes: Int) {
        thirdIconView?.let { iconView ->
            ImageViewExt.setTalkBackDrawable(iconView, TalkBackDrawable.create(drawableRes, contentDescriptionRes))
            iconView.setVisibleOrGone(true)
        }
    }

    override fun setThirdIconClickListener(listener: () -> Unit) {
        thirdIconView?.setOnClickListener(ThirdIconClickListener(listener))
    }

    override fun bind(section: UIBlock) {
        searchQueryVh.bind(section)
    }

    override fun setQuery(query: String) {
        searchQueryVh.setQuery(query)
    }

    override fun setState(isExpanded: Boolean, isSearch: Boolean) {
        searchQueryVh.setState(isExpanded, isSearch)
    }

    override fun hide() {
        rootView?.setGone()
    }

    override fun show() {
        rootView?.setVisible()
    }

    /**
     * The button is only hidden; its click listener still holds the callback it consumed.
     */
    override fun hideBackArrow() {
        backButton?.setVisibility(View.GONE)
    }

    override fun getQueryView(): ModernSearchView? {
        return searchQueryVh.getQueryView()
    }

    private class ThirdIconClickListener(private val callback: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            callback.invoke()
        }
    }
}
