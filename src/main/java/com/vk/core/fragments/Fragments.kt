package com.vk.core.fragments

typealias FragmentImpl = android.app.Fragment
typealias BaseFragment1 = android.app.Fragment
