package com.vk.dto.tags

/**
 * A link to a product or page, shown as a cell of a catalog grid.
 */
data class TagLink(val title: String, val url: String, val imageUrl: String?, private val product: Product?) {
    fun getProduct() = product
}

/**
 * Prices are in whole units of the currency; an old price of zero or less means there is none.
 */
data class Product(private val price: Int, private val currency: String?, private val oldPrice: Int) {
    fun getPrice() = price

    fun getCurrency() = currency

    fun getOldPrice() = oldPrice
}
