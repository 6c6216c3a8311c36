/*
 * Immutable row data pairing a drawable icon, label, description and grant status.
 */
package app.ui

import androidx.annotation.DrawableRes

data class PermissionItem(
    @DrawableRes val iconRes: Int,
    val name: String,
    val desc: String,
    val isGranted: Boolean
)
