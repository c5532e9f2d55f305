/*
 * Shows a list of ActionSheetItemEntity rows inside a BottomSheetDialog, inflating one
 * row_bottom_sheet view per item and binding its text. A tap on a row runs that item's action and
 * then hides the dialog that was passed in, so every choice closes the sheet after its action has
 * run.
 */
package selbetra.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity

class ActionSheetAdapter(private val items: List<ActionSheetItemEntity>, internal val actionSheet: BottomSheetDialog) : RecyclerView.Adapter<ActionSheetAdapter.ActionSheetViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionSheetViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_bottom_sheet, parent, false)
        return ActionSheetViewHolder(v)
    }

    override fun onBindViewHolder(holder: ActionSheetViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ActionSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ActionSheetItemEntity) {
            itemView.findViewById<TextView>(R.id.actionSheetItemText).text = item.text
            if (item.isAlert) {
                // Alert items get the red text from the companion object; the colour is set only
                // in this branch.
                itemView.findViewById<TextView>(R.id.actionSheetItemText).setTextColor(alertColor)
            }
            itemView.setOnClickListener {
                // The action runs before hide(), so it executes while the sheet is still showing;
                // hide() hides the dialog without dismissing it.
                item.action()
                actionSheet.hide()
            }
        }
    }

    companion object {
        private val alertColor = Color.rgb(191, 37, 37)
    }
}
