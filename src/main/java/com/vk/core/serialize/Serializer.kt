package com.vk.core.serialize

import java.io.DataInput
import java.io.DataOutput

/**
 * Writes values to a stream, or reads them back in the same order. A stream parcelable is written
 * as its class name followed by its own fields, and read back through that class's static CREATOR.
 */
class Serializer(private val output: DataOutput? = null, private val input: DataInput? = null) {

    abstract class StreamParcelableAdapter {
        abstract fun writeToSerializer(s: Serializer)
    }

    abstract class Creator<T> {
        abstract fun createFromSerializer(s: Serializer): T

        abstract fun newArray(size: Int): Array<T?>
    }

    fun writeString(value: String?) {
        if (value == null) {
            output!!.writeInt(-1)
        } else {
            val bytes = value.toByteArray()
            output!!.writeInt(bytes.size)
            output.write(bytes)
        }
    }

    fun readString(): String? {
        val size = input!!.readInt()
        return if (size < 0) null else String(ByteArray(size).also { input.readFully(it) })
    }

    fun writeLong(value: Long) = output!!.writeLong(value)

    fun readLong() = input!!.readLong()

    fun writeBoolean(value: Boolean) = output!!.writeBoolean(value)

    fun readBoolean() = input!!.readBoolean()

    fun writeStreamParcelable(value: StreamParcelableAdapter?) {
        writeString(value?.javaClass?.name)
        value?.writeToSerializer(this)
    }

    fun readStreamParcelable(classLoader: ClassLoader?): StreamParcelableAdapter? {
        val className = readString() ?: return null
        val creator = Class.forName(className, true, classLoader).getField("CREATOR").get(null) as Creator<*>
        return creator.createFromSerializer(this) as StreamParcelableAdapter
    }

    fun writeStreamParcelableList(list: List<StreamParcelableAdapter>?) {
        output!!.writeInt(list?.size ?: -1)
        list?.forEach { writeStreamParcelable(it) }
    }

    /**
     * Null when the list was written as null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : StreamParcelableAdapter> readStreamParcelableList(classLoader: ClassLoader): ArrayList<T>? {
        val size = input!!.readInt()
        if (size < 0) {
            return null
        }
        return (0 until size).mapTo(ArrayList(size)) { readStreamParcelable(classLoader) as T }
    }
}
