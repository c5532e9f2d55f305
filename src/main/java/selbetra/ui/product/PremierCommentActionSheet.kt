/*
 * Shows a bottom sheet for writing a paid premium comment. A seek bar picks a PremierCommentValues
 * tier, which sets the price, character limit, colors and display time on screen, and each text
 * edit updates the character count. The value field holds the chosen tier, and isButtonClickable
 * gates sending whenever the text is longer than that tier's limit. Sending copies the trimmed
 * text and the tier's level and price into the given entity and opens a settlement dialog on the
 * given fragment manager. setType has to run after each tier change so the labels and the input
 * filter match the tier.
 */
package selbetra.ui.product

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import selbetra.R
import selbetra.model.common.PremierCommentValues
import selbetra.model.entity.CreateLiveCommentEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.base.BaseSettlementDialogFragment
import selbetra.ui.common.ClickManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil

class PremierCommentActionSheet(
    private val manager: FragmentManager,
    private val entity: CreateLiveCommentEntity
) :
    BottomSheetDialogFragment() {

    /**
     * Mirrors the button's dimmed state; the click handler checks this flag instead of disabling
     * the view, so a dimmed button still gets taps but does nothing.
     */
    private var isButtonClickable: Boolean = true

    companion object {
        const val TAG = "premierCommentActionSheet"
    }

    /**
     * The current tier starts at MIN and is replaced on every seek bar move; setType, both length
     * checks and the send handler read it.
     */
    private var value = PremierCommentValues.MIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ClickManager.allowClick()
        setStyle(STYLE_NORMAL, R.style.actionSheet)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(requireContext(), R.layout.premier_comment_action_sheet, null)
        dialog.setContentView(contentView)

        dialog.setCanceledOnTouchOutside(true)
        // Because setCancelable(false) runs last, neither back press nor an outside tap cancels
        // the sheet; the closeArea tap is the way out.
        dialog.setCancelable(false)

        // ドラッグで閉じられないよう、ドラッグ中は展開状態に戻す
        val behaviorField = dialog.javaClass.getDeclaredField("behavior")
        // The dialog's private field named behavior is read by reflection; access is opened only
        // for this read and closed again once the callback is attached.
        behaviorField.isAccessible = true
        val behavior = behaviorField[dialog] as BottomSheetBehavior<*>
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("SwitchIntDef")
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {

                    // Forcing EXPANDED as soon as a drag starts keeps a swipe from collapsing or
                    // hiding the sheet; all other states are ignored.
                    BottomSheetBehavior.STATE_DRAGGING -> behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        behaviorField.isAccessible = false

        val profileImageUrl = SharedPreferenceManager.pref.profileImageUrl
        // Null, empty or whitespace-only URLs fall back to the bundled default avatar.
        if (!profileImageUrl.isNullOrBlank()) {
            GlideUtil(requireContext()).showImageCircle(
                profileImageUrl, contentView.findViewById<ImageView>(R.id.premierCommentSenderImage)
            )
        } else {
            GlideUtil(requireContext()).showImageCircle(
                R.drawable.ic_default_profile_image,
                contentView.findViewById<ImageView>(R.id.premierCommentSenderImage)
            )
        }

        contentView.findViewById<TextView>(R.id.premierCommentSenderName).text =
            SharedPreferenceManager.pref.displayName
        // The field starts empty, so the count starts at 0 and the text watcher keeps it current
        // after that.
        contentView.findViewById<TextView>(R.id.wordCount).text = "0"
        // setType runs before the listeners exist, so the first labels and length filter reflect
        // the MIN tier.
        setType(requireContext(), contentView)
        setListener(requireContext(), contentView)
    }

    private fun setListener(context: Context, contentView: View) {
        val editText = contentView.findViewById<EditText>(R.id.premierCommentEditText)
        val button = contentView.findViewById<Button>(R.id.sendSettlementInformation)
        val seekBar = contentView.findViewById<SeekBar>(R.id.priceSeekBar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val values =
                    PremierCommentValues.values()
                // Picks the enum entry whose id equals the seek bar progress; first() throws
                // NoSuchElementException when no id matches, so the seek bar's range has to line
                // up with the ids.
                value =
                    values.filter { progress == it.id }.first()

                // 金額の変更によるテキストの文字数制限
                if (editText.text.length > value.wordCountLimit) {
                    // For example, with 120 characters already typed and a new tier whose limit is
                    // 100, sending is blocked until the text is shortened; the new length filter
                    // only limits further input and does not cut existing text.
                    buttonDisable(button)
                } else {
                    buttonEnable(button)
                }

                // Refreshes the price, limit label, colors and display time for the new tier and
                // swaps in its length filter.
                setType(context, contentView)
            }

        })

        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 入力文字 のカウントがcountLimitを超える場合に送信ボタンを無効化する
                val count = (s?.length ?: 0)
                if (count > value.wordCountLimit) {
                    buttonDisable(button)
                } else {
                    buttonEnable(button)
                }

                // The length filter stops typing past the limit, so the count usually exceeds it
                // only after a lower tier was picked with longer text already present.
                contentView.findViewById<TextView>(R.id.wordCount).text =
                    count.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // Enterキーが押された時にキーボードを閉じる
        editText.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyBoard(contentView.findViewById<LinearLayout>(R.id.premierCommentActionSheetContainer))
            }
            // Returning true for Enter on both key down and key up consumes the key, so no newline
            // is inserted; other keys pass through.
            keyCode == KeyEvent.KEYCODE_ENTER
        }

        contentView.findViewById<ConstraintLayout>(R.id.closeArea).setOnClickListener {
            dismiss()
        }

        button.setOnClickListener {
            if (isButtonClickable) {
                val comment = editText.text.toString()
                // The entity passed in is changed in place, and trimming happens only here; the
                // limit checks counted the untrimmed text.
                entity.comment = comment.trim()
                entity.also {
                    it.chatLevel = value.level.toString()
                    it.chatPrice = value.price.toString()
                }
                val settlementDialog = PremierCommentSettlementDialogFragment(manager, entity, value)
                // Nothing here dismisses this sheet, so it stays open beneath the settlement
                // dialog.
                settlementDialog.show(manager, BaseSettlementDialogFragment.TAG)
            }
        }
    }

    private fun setType(context: Context, contentView: View) {
        contentView.findViewById<TextView>(R.id.settlementDialogPrice).text =
            CommonUtil().formatStringWithSeparator(value.price)

        contentView.findViewById<TextView>(R.id.wordCountLimit).text =
            value.wordCountLimit.toString()
        val editText = contentView.findViewById<EditText>(R.id.premierCommentEditText)
        val filter = InputFilter.LengthFilter(value.wordCountLimit)
        // Assigning a new array replaces any earlier filter instead of stacking one per tier
        // change.
        editText.filters = arrayOf(filter)

        contentView.findViewById<ConstraintLayout>(R.id.premierCommentHeader).background =
            context.getDrawable(value.topColor)
        editText.background = context.getDrawable(value.bottomColor)
        contentView.findViewById<TextView>(R.id.displayTime).text =
            value.displayTime
    }

    private fun buttonDisable(button: Button) {
        isButtonClickable = false
        // Half alpha only dims the button; the view stays enabled, and the flag alone blocks
        // sending.
        button.alpha = 0.5f
    }

    private fun buttonEnable(button: Button) {
        isButtonClickable = true
        button.alpha = 1f
    }

    private fun hideKeyBoard(view: LinearLayout) {
        val manager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
