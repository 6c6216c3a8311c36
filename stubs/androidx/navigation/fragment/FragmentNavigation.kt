/*
 * Stand-in for navigation-fragment-ktx (not served): the Fragment.findNavController extension.
 */
@file:JvmName("FragmentNavigationKt")
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
