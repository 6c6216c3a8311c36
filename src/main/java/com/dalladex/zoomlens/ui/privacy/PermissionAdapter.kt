/*
 * Binds a fixed list of PermissionItem values to rows of the item_permission layout, colouring the
 * icon and status text by each item's granted flag. Row taps go to the caller as a plain index, so
 * the caller looks up its own data for that row.
 */
package com.dalladex.zoomlens.ui.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.PermissionItem
import com.dalladex.zoomlens.databinding.ItemPermissionBinding

class PermissionAdapter(
    private val items: List<PermissionItem>,
    private val listener: (Int) -> Unit
) : RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemPermissionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPermissionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.binding.root.context
        
        holder.binding.ivIcon.setImageResource(item.iconRes)
        
        // The icon tint, the status string and the status text colour are each picked from a pair
        // of resource ids by the same isGranted flag, so all three always switch together.
        val tintColor = if (item.isGranted) 2131034469 else 2131034315
        holder.binding.ivIcon.imageTintList = ContextCompat.getColorStateList(context, tintColor)
        
        holder.binding.tvName.text = item.name
        holder.binding.tvDesc.text = item.desc
        
        val statusText = if (item.isGranted) 2131820967 else 2131820963
        holder.binding.tvStatus.text = context.getString(statusText)

        val colorRes = if (item.isGranted) 2131034434 else 2131034433
        val textColor = context.getColor(colorRes)
        holder.binding.tvStatus.setTextColor(textColor)
        
        holder.binding.root.setOnClickListener {
            // Passes the position the row was bound at, not the item, so the listener must index a
            // list kept in the same order as items.
            listener(position)
        }
    }

    override fun getItemCount(): Int = items.size
}
