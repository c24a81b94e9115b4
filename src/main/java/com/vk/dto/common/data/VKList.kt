package com.vk.dto.common.data

/**
 * A page of API results, with the title that the request gave it.
 */
class VKList<T>(items: Collection<T> = emptyList(), var title: String? = null) : ArrayList<T>(items)
