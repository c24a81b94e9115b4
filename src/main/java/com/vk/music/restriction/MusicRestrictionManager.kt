/*
 * Shows the background-restriction dialog on whichever activity is current and lets callers ask
 * whether it is still up.
 */
package com.vk.music.restriction

import android.app.AlertDialog
import com.vk.audioipc.core.AppStateProvider
import com.vk.dto.music.MusicTrack
import com.vtosters.lite.R

/**
 * Tells the user, on the current activity, that the track was stopped in background.
 */
class MusicRestrictionManager(private val appStateProvider: AppStateProvider) {
    private var dialog: AlertDialog? = null

    fun isShowing() = dialog?.isShowing == true

    fun show(track: MusicTrack?) {
        // With no current activity nothing is shown, and dialog keeps its previous value.
        val activity = appStateProvider.currentActivity() ?: return
        dialog = AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.music_background_restriction, track?.title.orEmpty()))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
