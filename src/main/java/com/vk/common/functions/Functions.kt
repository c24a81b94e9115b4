package com.vk.common.functions

fun interface VoidF1<T> {
    fun f(t: T)
}

/**
 * Takes two values and the adapter position they come from.
 */
fun interface VoidF2Int<A, B> {
    fun f(a: A, b: B, position: Int)
}
