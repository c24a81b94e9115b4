/*
 * Gives the platform android.app.Fragment the name FragmentImpl.
 */
package com.vk.core.fragments

typealias FragmentImpl = android.app.Fragment
