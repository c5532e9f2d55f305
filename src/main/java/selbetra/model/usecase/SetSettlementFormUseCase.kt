/*
 * Configures a payment-method form inside formContainer. With no cards it opens the new-card form
 * directly. Otherwise a collapsed summary of the selected card expands, on tap, into a list of
 * saved cards. Choices from the adapter rows and from the add-new radio all go through
 * CardListRadioClick. It uses lastCheckedRadio to uncheck the previous choice, refreshes the
 * summary logo and text, hides the keyboard, and passes the card (null for a new card) to
 * additionalClickEvent. The expiry spinners use a disabled first item as a placeholder.
 */
package selbetra.model.usecase

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import selbetra.R
import selbetra.model.entity.net.CardListItemEntity
import selbetra.ui.adapter.OwnCardListAdapter
import selbetra.ui.common.CardListClickListener
import selbetra.ui.common.CardNumberTextWatcher
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil
import selbetra.ui.view.NonScrollListView

class SetSettlementFormUseCase(
    private val context: Context,
    private val formContainer: LinearLayout,
    private val cardList: List<CardListItemEntity>,
    private val additionalClickEvent: (cardInformation: CardListItemEntity?) -> Unit,
) {

    /**
     * CardListRadioClick is an inner class, so every instance reads and writes this one field. The
     * adapter's listener and the add-new listeners therefore share the last selection.
     */
    private var lastCheckedRadio: RadioButton? = null

    fun call() {
        // This is base info
        val paymentMethodTitle = formContainer.findViewById<TextView>(R.id.paymentMethodTitle)
        val addNewCard = formContainer.findViewById<RadioButton>(R.id.addNewCard)
        val selectedCardInformation =
            formContainer.findViewById<ConstraintLayout>(R.id.selectedCardInformation)
        val cardListContainer = formContainer.findViewById<LinearLayout>(R.id.cardListContainer)
        val newCardFormContainer = formContainer.findViewById<LinearLayout>(R.id.newCardFormContainer)
        if (cardList.isEmpty()) {
            // There is no card
            paymentMethodTitle.text = context.getString(R.string.registerPaymentMethod)
            selectedCardInformation.visibility = View.GONE
            newCardFormContainer.visibility = View.VISIBLE
            // The radio is hidden because the form is already open. It is still passed to the
            // click handler, so it becomes lastCheckedRadio, the summary shows the generic icon
            // and null reaches additionalClickEvent.
            addNewCard.visibility = View.GONE

            // Select the new card entry right away
            CardListRadioClick().onClick(addNewCard, null)

        } else {
            // There is a card
            paymentMethodTitle.text = context.getString(R.string.paymentMethod)
            selectedCardInformation.visibility = View.VISIBLE
            // Collapse the card list and the form of new card
            cardListContainer.layoutParams.height = 0
            // Both containers start at zero height. showCardList and showNewCardForm later grow
            // them with CommonUtil animations.
            newCardFormContainer.layoutParams.height = 0

            // Show card list
            selectedCardInformation.setOnClickListener {
                // showCardList replaces this listener with an empty one, so the list opens on the
                // first tap only.
                showCardList()
            }
            // Set recycler card lists
            val ownCardList = formContainer.findViewById<NonScrollListView>(R.id.ownCardList)
            ownCardList.layoutManager = LinearLayoutManager(context)
            // The adapter gets a mutable copy of cardList and its own CardListRadioClick. Because
            // lastCheckedRadio lives in the outer class, picking a row still unchecks the add-new
            // radio.
            ownCardList.adapter =
                OwnCardListAdapter(
                    context,
                    cardList.toMutableList(),
                    CardListRadioClick()
                )

            // Set listener for new card radio button
            if (cardList.size > 3) {
                // Hide the new card option
                addNewCard.visibility = View.GONE
            } else {
                // Checking runs the shared handler with a null card and expands the form.
                // Unchecking collapses the form, including when the handler unchecks this radio
                // after a saved card is picked.
                addNewCard.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        CardListRadioClick().onClick(addNewCard, null)
                        showNewCardForm(newCardFormContainer)
                    } else {
                        hideNewCardForm(newCardFormContainer)
                    }
                }
            }
        }
        // Watch card number input
        val cardNumberEditText = formContainer.findViewById<EditText>(R.id.cardNumber)
        // The watcher is given the same EditText it listens to.
        cardNumberEditText.addTextChangedListener(
            CardNumberTextWatcher(
                cardNumberEditText
            )
        )
        // This is for move focus from cardNumber form to next
        cardNumberEditText.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                // The keyboard hides and focus moves to the form container only when Enter is
                // released.
                hideKeyBoard()
                newCardFormContainer.requestFocus()
            }
            // Returning false leaves the key event unconsumed, so default Enter handling still
            // runs.
            false
        }

        // Spinner for expire date
        // Spinner and TextView
        val expireMonthSpinner = formContainer.findViewById<Spinner>(R.id.cardExpireMonthSpinner)
        val expireMonthTextView = formContainer.findViewById<TextView>(R.id.cardExpireMonthText)
        // Index 0 is a placeholder that initializeSpinner disables and relabels in the dropdown.
        // The values 01 to 12 therefore sit at positions 1 to 12.
        val expireMonth: List<String> =
            listOf("月", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")
        initializeSpinner(
            expireMonthSpinner,
            context.getString(R.string.expireMonth),
            expireMonthTextView,
            expireMonth
        )

        val expireYearSpinner = formContainer.findViewById<Spinner>(R.id.cardExpireYearSpinner)
        val expireYearTextView = formContainer.findViewById<TextView>(R.id.cardExpireYearText)
        val expireYear = mutableListOf<String>()
        expireYear.add("年")
        // Only 11 years from now
        val currentYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date()).toInt()
        // For a four-digit year 20NN this gives NN. The loop adds NN through NN+10, so the list
        // holds 12 entries including the placeholder.
        val fromNowOnYear = currentYear - 2000
        for (i in 0..10) {
            expireYear.add((fromNowOnYear + i).toString())
        }
        initializeSpinner(
            expireYearSpinner,
            context.getString(R.string.expireYear),
            expireYearTextView,
            expireYear
        )

    }

    private fun showCardList() {
        // An empty listener stops further taps from replaying the animations. Nothing here
        // restores the original listener, so the list stays open.
        formContainer.findViewById<ConstraintLayout>(R.id.selectedCardInformation).setOnClickListener{}

        // Hide selectedCardBrandLogo
        val selectedCardBrandLogo = formContainer.findViewById<ImageView>(R.id.selectedCardBrandLogo)
        // The three summary views fade out over 200 ms and end INVISIBLE rather than GONE, so they
        // keep their space in the layout.
        selectedCardBrandLogo.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction { selectedCardBrandLogo.visibility = View.INVISIBLE }
        // Hide selectedCardText
        val selectedCardText = formContainer.findViewById<TextView>(R.id.selectedCardText)
        selectedCardText.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction { selectedCardText.visibility = View.INVISIBLE }
        // Hide cardListOpenArrow
        val cardListOpenArrow = formContainer.findViewById<ImageView>(R.id.cardListOpenArrow)
        cardListOpenArrow.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction { cardListOpenArrow.visibility = View.INVISIBLE }

        // show leadChoosePaymentMethod
        val leadChoosePaymentMethod = formContainer.findViewById<TextView>(R.id.leadChoosePaymentMethod)
        // Alpha is zeroed before the view is made visible, so the label fades in instead of
        // appearing at full opacity first.
        leadChoosePaymentMethod.alpha = 0f
        leadChoosePaymentMethod.visibility = View.VISIBLE
        leadChoosePaymentMethod.animate()
            .alpha(1f)
            .setDuration(200)

        // Expand cardList
        val cardListContainer = formContainer.findViewById<LinearLayout>(R.id.cardListContainer)
        // This grows the list container from the zero height set in call().
        CommonUtil().expandWrapContentAnimation(cardListContainer)

    }

    private fun showNewCardForm(newCardFormContainer: LinearLayout) {
        CommonUtil().expandWrapContentAnimation(newCardFormContainer)
    }

    private fun hideNewCardForm(newCardFormContainer: LinearLayout) {
        CommonUtil().hideAnimation(newCardFormContainer)
    }

    private fun initializeSpinner(
        spinner: Spinner,
        dropDownTitle: String,
        textView: TextView,
        array: List<String>
    ) {
        // The first element of array serves as a placeholder.
        spinner.adapter = object : ArrayAdapter<String>(
            context, R.layout.expire_spinner_item, array
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent) as TextView
                // This runs each time a dropdown row is built, so opening either spinner dismisses
                // the keyboard that may remain from the card number field.
                hideKeyBoard()
                // Only the dropdown copy of row 0 shows dropDownTitle. The closed spinner still
                // shows array[0].
                if (position == 0) {
                    view.text = dropDownTitle
                }
                return view
            }

            override fun isEnabled(position: Int): Boolean {
                // Row 0 cannot be picked from the dropdown, though the spinner starts out selected
                // on it.
                return position != 0
            }
        }.also { it.setDropDownViewResource(R.layout.spinner_drop_down_item) }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Selecting row 0, as happens initially, writes the placeholder without changing
                // colour. The text turns black once a real month or year is picked.
                if (position != 0) {
                    textView.setTextColor(Color.BLACK)
                }
                // For example, position 3 in the month list writes "03".
                textView.text = array[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}

        }
    }

    /**
     * The keyboard is hidden using formContainer's window token. Flag 0 adds no extra hide
     * conditions.
     */
    fun hideKeyBoard() {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(formContainer.windowToken, 0)
    }

    /**
     * The class is inner so it can update lastCheckedRadio on the enclosing use case.
     */
    private inner class CardListRadioClick : CardListClickListener {

        override fun onClick(
            radioButton: RadioButton,
            cardInformation: CardListItemEntity?
        ) {
            // Uncheck the previously checked radio button
            if (lastCheckedRadio !=null && lastCheckedRadio != radioButton) {
                // Unchecking fires that radio's OnCheckedChangeListener. For addNewCard this
                // collapses the new-card form. The inequality check keeps the radio just clicked
                // checked.
                lastCheckedRadio!!.isChecked = false
            }
            lastCheckedRadio = radioButton

            // reflect the value that selected
            val cardLogo = formContainer.findViewById<ImageView>(R.id.selectedCardBrandLogo)
            val cardText = formContainer.findViewById<TextView>(R.id.selectedCardText)

            if (cardInformation == null) {
                // A null card means the add-new entry, which shows the generic card icon.
                GlideUtil(context).showImage(R.drawable.ic_card, cardLogo)
            } else {
                GlideUtil(context).showImage(
                    CommonUtil().getCardBrandLogoId(cardInformation.card_brand),
                    cardLogo
                )
                // A card_brand of "B" with last four digits "1234" gives "B **** 1234".
                cardText?.text =
                    cardInformation.card_brand + " **** " + cardInformation.card_num_last_4_digits
            }

            hideKeyBoard()
            // The callback runs last, after the summary and keyboard are updated.
            additionalClickEvent.invoke(cardInformation)
        }
    }
}
