/*
 * Binds a compact ad (title, subtitle type and age, icon, optional photo and action button) into a
 * discover row and handles its clicks. onBind stores the item, fills the views from
 * item.adsCompact and records a shown event. A tap on the menu button opens a popup with a single
 * ad-header entry. A tap on the row or on the action button opens the ad. onClick reads the item
 * that onBind stored, so it depends on onBind having run first.
 */
package com.vk.discover.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.vk.core.util.Screen
import com.vk.core.view.AdsSubtitleView
import com.vk.discover.DiscoverLayoutParams
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.discover.ads.AdsCompact
import com.vk.extensions.findView
import com.vk.extensions.isFastClick
import com.vk.extensions.isVisible
import com.vk.extensions.setVisibleSafe
import com.vk.imageloader.view.VKImageView
import com.vk.newsfeed.NewsEntryActionsAdapter
import com.vtosters.lite.R
import com.vtosters.lite.utils.AdsUtil

class AdsCompactHolder(parent: ViewGroup) : BaseDiscoverHolder(R.layout.item_ads_compact, parent),
    View.OnClickListener {

    companion object {
        /**
         * Icon width in pixels, computed once for the class and used to pick the icon image
         * variant.
         */
        private val iconSize = Screen.dp(32)
    }

    private val title = itemView.findView<TextView>(R.id.title)
    private val subtitle = itemView.findView<AdsSubtitleView>(R.id.subtitle)
    private val photo = itemView.findView<VKImageView>(R.id.photo)
    private val icon = itemView.findView<VKImageView>(R.id.icon)
    private val actionButton = itemView.findView<TextView>(R.id.action_button)
    private val menuButton = itemView.findView<ImageView>(R.id.menu)

    init {
        actionButton.setOnClickListener(this)
        menuButton.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    private fun showActionsPopup(view: View) {
        val item = this.item.adsCompact
        val adapter = NewsEntryActionsAdapter()
        val builder = ActionsPopup.Builder(view, true)
        builder.setAdapter(adapter)
        val popup = builder.build()

        adapter.addItem(0, R.string.popup_header_ad)
        adapter.setOnItemClickListener(AdsCompactMenuClickListener(popup, item))
        popup.show()
    }

    override fun onBind(item: DiscoverItem) {
        this.item = item
        val data = item.adsCompact

        data?.let {
            title.text = it.title
            subtitle.setType(it.type)
            subtitle.setAge(it.age)
            // The label comes from the ad's own button title if there is one, otherwise an install
            // label for apps, otherwise a visit label.
            actionButton.text = if (it.button != null) {
                it.button.getTitle()
            } else if (it.isApp) {
                getString(R.string.application_install)
            } else {
                getString(R.string.action_visit)
            }

            val logoUrl = data.icon.getImageByWidth(iconSize)?.url
            icon.load(logoUrl)

            // When a photo size is found, the photo shows only for a non-empty URL. The aspect
            // ratios are set only when both sides are non-zero, so a zero height never reaches the
            // division. For example, 600x300 gives an aspect of 2 and a max aspect of 3.
            val photoImage = DiscoverLayoutParams.getImageSize(data.photo, resources.displayMetrics, item)
            if (photoImage != null) {
                val photoImageUrl = photoImage.url
                photo.setVisibleSafe(!photoImageUrl.isNullOrEmpty())

                if (photo.isVisible()) {
                    photo.load(photoImageUrl)

                    val width = photoImage.getWidth().toFloat()
                    val height = photoImage.getHeight().toFloat()

                    if (width != 0F && height != 0F) {
                        photo.setMaxAspectRatio(1 + width / height)
                        photo.setAspectRatio(width / height)
                    }
                }
            }

            // Runs on every bind where adsCompact is non-null.
            AdsCompact.trackShown(it)
        }
    }

    override fun onClick(v: View) {
        // Returns early on taps that isFastClick judges too quick after the previous one.
        if (isFastClick()) {
            return
        }

        if (v.id == R.id.menu) {
            showActionsPopup(v)
        } else {
            parent.context?.let { context ->
                item.adsCompact?.let { AdsUtil.openAd(context, it) }
            }
        }
    }

}
