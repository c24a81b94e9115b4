/*
 * Video view names, each another name for a platform view.
 */
package com.vk.libvideo.ui

import android.widget.FrameLayout
import android.widget.TextView

typealias DurationView = TextView
typealias VideoErrorView = FrameLayout
typealias VideoRestrictionView = FrameLayout
