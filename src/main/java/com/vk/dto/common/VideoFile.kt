package com.vk.dto.common

/**
 * A video of owner ownerId, duration in seconds. A restricted video's content may be unsuitable for
 * some viewers.
 */
class VideoFile(val ownerId: Int, val url: String, val duration: Int, val image: Image, val restricted: Boolean)
