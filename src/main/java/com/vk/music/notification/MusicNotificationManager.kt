package com.vk.music.notification

/**
 * Shows the player's notification for the audio service.
 */
interface MusicNotificationManager
