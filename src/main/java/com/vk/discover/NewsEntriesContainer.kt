/*
 * Bundles a list of news entries with their paging and display metadata and writes both through
 * the Serializer stream format. Each CREATOR must read fields back in the order that
 * writeToSerializer writes them: the entries list first, then Info, and inside Info four strings,
 * the load time and the showed flag. The secondary constructor only packs loose strings into an
 * Info, swapping refer and feedId into Info's parameter order.
 */
package com.vk.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.NewsEntry

class NewsEntriesContainer(
    val entries: List<NewsEntry>,
    val info: Info
) : Serializer.StreamParcelableAdapter() {

    constructor(entries: List<NewsEntry> = ArrayList(), nextFrom: String, title: String, refer: String, feedId: String) :
        this(entries, Info(nextFrom, title, feedId, refer))

    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelableList(entries)
        s.writeStreamParcelable(info)
    }

    /**
     * loadTime defaults to the clock at construction, so a new Info is stamped with its creation
     * time, while a deserialized one keeps the stored time.
     */
    data class Info(
        var nextFrom: String?,
        val title: String?,
        val feedId: String?,
        val refer: String?,
        val loadTime: Long = System.currentTimeMillis(),
        var showed: Boolean = true
    ) : Serializer.StreamParcelableAdapter() {

        override fun writeToSerializer(s: Serializer) {
            s.writeString(nextFrom)
            s.writeString(title)
            s.writeString(feedId)
            s.writeString(refer)
            s.writeLong(loadTime)
            s.writeBoolean(showed)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Info>() {
                override fun createFromSerializer(s: Serializer): Info {
                    return Info(s.readString(), s.readString(), s.readString(), s.readString(), s.readLong(), s.readBoolean())
                }

                override fun newArray(size: Int): Array<Info?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<NewsEntriesContainer>() {

            override fun createFromSerializer(s: Serializer): NewsEntriesContainer {
                // Both reads use !!, so a stream that yields a null list or a null Info throws
                // here instead of building a partial container.
                return NewsEntriesContainer(
                    s.readStreamParcelableList(NewsEntry::class.java.classLoader!!)!!,
                    s.readStreamParcelable(Info::class.java.classLoader)!! as Info
                )
            }

            override fun newArray(size: Int): Array<NewsEntriesContainer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
