/*
 * Stand-in for the hhlib click helper (a third-party library no registry serves): runs the click
 * callback with the clicked view.
 */
@file:JvmName("ClickKt")
package com.hh.hhlib.kotlinev.util

import android.view.View

fun invokeClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
}
