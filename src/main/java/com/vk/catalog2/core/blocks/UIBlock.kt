package com.vk.catalog2.core.blocks

/**
 * A section of a catalog screen, bound to the holder that shows it.
 */
interface UIBlock
