/*
 * Callback that receives the tapped RadioButton together with its card item, which may be null.
 */
package selbetra.ui.common

import android.widget.RadioButton

import selbetra.model.entity.net.CardListItemEntity

interface CardListClickListener {
    fun onClick(radioButton: RadioButton, cardInformation: CardListItemEntity?)
}
