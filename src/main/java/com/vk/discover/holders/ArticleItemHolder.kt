/*
 * Shows one latest-news article as a row with a title, a caption and a thumbnail, and opens the
 * article URL on tap. The placeholder is set once in init. onBind clears the image when no URL is
 * available, so a recycled row does not keep the previous article's picture.
 */
package com.vk.discover.holders

import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.links.OpenFunctions
import com.vk.core.drawable.RecoloredDrawable
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.extensions.isFastClick
import com.vk.imageloader.view.VKImageView
import com.vtosters.lite.R
import com.vtosters.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.utils.V

class ArticleItemHolder(parent: ViewGroup) : RecyclerHolder<LatestNewsItem>(R.layout.item_articles, parent),
    View.OnClickListener {

    private val titleView: TextView = itemView.findViewById(R.id.text)
    private val captionView: TextView = itemView.findViewById(R.id.caption)
    private val imageView: VKImageView = itemView.findViewById(R.id.image)

    /**
     * The placeholder icon is recolored and inset by V.dp(18F) on every side.
     */
    init {
        itemView.setOnClickListener(this)

        imageView.setPlaceholderImage(
            InsetDrawable(
                RecoloredDrawable(
                    getDrawable(R.drawable.ic_picture_placeholder),
                    R.color.placeholder_icon_foreground_light
                ), V.dp(18F), V.dp(18F), V.dp(18F), V.dp(18F)
            )
        )
    }

    override fun onBind(item: LatestNewsItem) {
        titleView.text = item.getTitle()
        captionView.text = item.caption

        // Asks for the image variant that suits a V.dp(64F) width. A missing image or URL gives
        // null.
        val imageSrc = item.image?.getImageByWidth(V.dp(64F))?.url
        // isNullOrEmpty covers both a null and an empty URL, so either case clears the view.
        if (imageSrc.isNullOrEmpty()) {
            imageView.clear()
        } else {
            imageView.load(imageSrc)
        }
    }

    override fun onClick(v: View?) {
        // Ignores taps that isFastClick treats as too quick after the previous one.
        if (isFastClick()) {
            return
        }

        val item = this.item
        // The bound item supplies the URL and is also handed to LatestNewsItemClickHandler.
        OpenFunctions.openUrl(context, item.url, LatestNewsItemClickHandler(item))
    }
}
