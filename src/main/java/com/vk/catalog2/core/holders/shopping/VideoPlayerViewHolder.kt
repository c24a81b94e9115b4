/*
 * Shows a video preview cell with its preview image or restriction placeholder and its duration,
 * and opens the video when the cell is tapped. bindVideo stores the VideoFile and tracking
 * reference, and onClick reads them later, so a tap does nothing until bindVideo has run. The
 * child views are public fields for code that works with this holder through VideoUI.
 */
package com.vk.catalog2.core.holders.shopping

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.vk.bridges.VideoBridge
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.core.view.VideoRestrictionView
import com.vk.dto.common.VideoFile
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoUI
import com.vk.libvideo.VideoUtils
import com.vk.libvideo.ui.DurationView
import com.vk.libvideo.ui.VideoErrorView
import com.vk.media.player.video.view.VideoTextureView
import com.vtosters.lite.R

class VideoPlayerViewHolder(private val container: ViewGroup) : View.OnClickListener, VideoUI {

    val duration: DurationView = container.findViewById(R.id.duration)
    val errorView: VideoErrorView = container.findViewById(R.id.error_view)
    val playButton: ImageView = container.findViewById(R.id.play)
    val previewImage: VKImageView = container.findViewById(R.id.preview)
    val replayButton: View = container.findViewById(R.id.replay)
    val soundControl: View = container.findViewById(R.id.sound_control)
    val videoDisplay: VideoTextureView = container.findViewById(R.id.video_display)

    /**
     * Built once per holder with an 8dp value and reused on every restricted bind.
     */
    private val restrictionDrawable: Drawable = VideoRestrictionView.createRestrictionDrawable(container.context, Screen.dp(8))
    /**
     * Both stay null until bindVideo sets them.
     */
    private var trackingRef: String? = null
    private var videoFile: VideoFile? = null

    init {
        container.findViewById<com.vk.libvideo.ui.VideoRestrictionView>(R.id.catalog_video_large_item_restriction)
        // The whole container, not a child view, takes the click, passed through
        // VideoPlayerController.wrapClickListener.
        container.setOnClickListener(VideoPlayerController.wrapClickListener(this))
    }

    fun getView(): ViewGroup {
        return container
    }

    fun bindVideo(videoFile: VideoFile, trackingRef: String?) {
        this.videoFile = videoFile
        this.trackingRef = trackingRef
        // Restricted videos show the restriction placeholder instead of a preview
        val newRestriction = videoFile.restricted && !VideoBridge.get().shouldIgnoreRestriction(videoFile)

        if (newRestriction) {
            // Clearing first drops any preview loaded by an earlier bind of this reused holder
            // before the restriction placeholder is set.
            previewImage.clear()
            previewImage.setPlaceholderImage(restrictionDrawable)
        } else {
            previewImage.setPlaceholderImage(ContextCompat.getDrawable(container.context, R.drawable.default_placeholder_8))
            previewImage.setEmptyImagePlaceholder(
                ContextCompat.getDrawable(container.context, R.drawable.video_placeholder_184)
            )
            // Asks for the image matching the BIG screen width. If none is found, load receives a
            // null URL and the empty placeholder stays.
            previewImage.load(videoFile.image.getImageByWidth(ImageScreenSize.BIG.size())?.getUrl())
        }
        // The duration is set in both branches, so restricted videos still show it.
        duration.setText(VideoUtils.getDurationText(duration.context, videoFile))
    }

    /**
     * Opens the video only when the clicked view's context resolves to an Activity and both
     * videoFile and trackingRef are set. A null trackingRef makes taps do nothing even after
     * bindVideo.
     */
    override fun onClick(v: View?) {
        var activity: Activity? = v?.context?.toActivity()
        if (activity != null) {
            videoFile?.let { file ->
                trackingRef?.let {
                    VideoBridge.get().openVideo(activity, file, it)
                }
            }
        }
    }
}
