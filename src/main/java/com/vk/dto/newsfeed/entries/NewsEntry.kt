package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image

/**
 * An entry of the news feed, cached through Serializer.
 */
abstract class NewsEntry : Serializer.StreamParcelableAdapter()

data class TrackData(var isSeen: Boolean, val trackCode: String?)

/**
 * A block of the latest news of one type; trackData tells whether it was already reported seen.
 */
data class LatestNews(val type: String?, val trackData: TrackData) : NewsEntry() {
    override fun writeToSerializer(s: Serializer) {
        s.writeString(type)
        s.writeBoolean(trackData.isSeen)
        s.writeString(trackData.trackCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<LatestNews>() {
            override fun createFromSerializer(s: Serializer) =
                LatestNews(s.readString(), TrackData(s.readBoolean(), s.readString()))

            override fun newArray(size: Int): Array<LatestNews?> = arrayOfNulls(size)
        }
    }
}

class LatestNewsItem(private val title: String, val caption: String?, val image: Image?, val url: String) {
    fun getTitle() = title
}
