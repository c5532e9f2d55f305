/*
 * Builds a bottom sheet dialog in the actionSheet style, whose content is the given title over a
 * vertical list of the given items. The items go to ActionSheetAdapter along with this dialog, so
 * each row holds the sheet it belongs to.
 */
package selbetra.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.ui.adapter.ActionSheetAdapter

/**
 * 画面下部から表示する選択肢のシート: a title and one row per item; a row runs its action and hides
 * the sheet.
 */
class ActionSheet(context: Context, title: String, items: List<ActionSheetItemEntity>) :
    BottomSheetDialog(context, R.style.actionSheet) {

    init {
        // Inflated with a null parent, because setContentView below places the view in the dialog.
        val view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null)
        view.findViewById<TextView>(R.id.actionSheetTitle).text = title
        view.findViewById<RecyclerView>(R.id.actionSheetItemList).apply {
            layoutManager = LinearLayoutManager(context)
            // this@ActionSheet names the dialog rather than the RecyclerView that the apply
            // receiver would give.
            adapter = ActionSheetAdapter(items, this@ActionSheet)
        }
        setContentView(view)
    }
}
