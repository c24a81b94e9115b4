package com.vk.catalog2.core

import com.vtosters.lite.R

typealias CatalogIds = R.id
typealias CatalogLayouts = R.layout
typealias CatalogDrawables = R.drawable
