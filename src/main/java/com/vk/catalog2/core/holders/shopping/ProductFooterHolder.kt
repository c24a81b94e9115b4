/*
 * Fills a product card footer with the title, current price, struck-through old price, and the
 * owner's avatar and name. The constructor looks up the views once and sets the strike styling and
 * the title line limit. bind then sets each view's visibility for every link, so a reused footer
 * shows only what the new link provides.
 */
package com.vk.catalog2.core.holders.shopping

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.core.util.PriceFormatter
import com.vk.dto.tags.TagLink
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vtosters.lite.R

class ProductFooterHolder(view: View, isBigView: Boolean) {

    private val titleView: TextView = view.findViewById(R.id.title)
    private val priceView: TextView = view.findViewById(R.id.price)
    private val oldPriceView: TextView = view.findViewById(R.id.old_price)
    private val ownerImage: VKImageView = view.findViewById(R.id.owner_image)
    private val ownerName: TextView = view.findViewById(R.id.owner_name)
    private val priceFormatter: PriceFormatter = PriceFormatter()

    /**
     * Adds strike-through and anti-aliasing on top of the flags the view already has. The title
     * gets 3 lines in the big view and 2 otherwise.
     */
    init {
        oldPriceView.paintFlags = oldPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        titleView.maxLines = if (isBigView) {
            3
        } else {
            2
        }
    }

    private fun setPriceText(textView: TextView, price: Int, currency: String?) {
        textView.text = priceFormatter.format(price, currency, true)
    }

    fun bind(link: TagLink, contentOwner: ContentOwner?) {
        titleView.text = link.title
        val product = link.getProduct()
        if (product != null) {
            priceView.setVisible(true)
            setPriceText(priceView, product.getPrice(), product.getCurrency())
            // The old price shows only when it is positive. An old price of 0 hides the view and
            // skips formatting, so the hidden view keeps any earlier text.
            oldPriceView.setVisible(product.getOldPrice() > 0)
            if (product.getOldPrice() > 0) {
                setPriceText(oldPriceView, product.getOldPrice(), product.getCurrency())
            }
        } else {
            // Links without a product hide both price views.
            priceView.setVisible(false)
            oldPriceView.setVisible(false)
        }
        ownerImage.setVisible(contentOwner != null)
        ownerName.setVisible(contentOwner != null)
        // The group placeholder is used only when the owner is a group. A user owner or a null
        // owner gets the user placeholder.
        val placeholderRes: Int = if (contentOwner?.isGroup() == true) {
            R.drawable.goods_group_placeholder
        } else {
            R.drawable.goods_user_placeholder_icon
        }

        ownerImage.setEmptyImagePlaceholder(placeholderRes)
        // A null owner leaves the image and name from an earlier bind in place, but both views are
        // hidden.
        if (contentOwner != null) {
            ownerImage.setImage(contentOwner.getImageUrl())
            ownerName.text = contentOwner.getName()
        }
    }
}
