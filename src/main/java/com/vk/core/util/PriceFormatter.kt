package com.vk.core.util

import java.text.NumberFormat
import java.util.Currency

/**
 * Formats whole-unit prices with grouped digits and, when asked, the currency's symbol.
 */
class PriceFormatter {
    fun format(price: Int, currency: String?, withCurrency: Boolean): String {
        val amount = NumberFormat.getIntegerInstance().format(price)
        if (!withCurrency || currency.isNullOrEmpty()) {
            return amount
        }
        val symbol = try {
            Currency.getInstance(currency).symbol
        } catch (e: IllegalArgumentException) {
            currency
        }
        return "$amount $symbol"
    }
}
