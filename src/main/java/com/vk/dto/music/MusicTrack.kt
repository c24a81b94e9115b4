/*
 * A track's artist and title, compared and copied as data.
 */
package com.vk.dto.music

data class MusicTrack(val artist: String, val title: String)
