package com.vk.music.restriction.model

/**
 * Remembers whether the background listening restriction was already shown.
 */
class MusicRestrictionModel {
    @Volatile
    private var shown = false

    fun isRestrictionShown() = shown

    fun onRestrictionShown() {
        shown = true
    }
}
