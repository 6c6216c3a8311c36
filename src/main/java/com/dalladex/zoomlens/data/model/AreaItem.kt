/*
 * Recursive area tree from JSON; id and children are nullable, so a branch can end without
 * children.
 */
package com.dalladex.zoomlens.data.model

import com.google.gson.annotations.SerializedName

data class AreaItem(
    @SerializedName("name") val name: String,
    @SerializedName("id") val id: String?,
    @SerializedName("children") val children: List<AreaItem>?,
)
