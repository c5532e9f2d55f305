/*
 * Lists the user's cards as radio buttons, each labelled with its brand and last four digits. The
 * default card is checked, and the listener is told about it during binding as well as on each
 * tap. onBindViewHolder sets the label and the checked state, then the holder attaches the click
 * handler.
 */
package selbetra.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.net.CardListItemEntity
import selbetra.ui.common.CardListClickListener

class OwnCardListAdapter(
        val context: Context,
        val data: MutableList<CardListItemEntity>,
        val listener: CardListClickListener
) : RecyclerView.Adapter<OwnCardListAdapter.OwnCardListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OwnCardListViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.row_radio_button, parent, false)
        return OwnCardListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holderCardList: OwnCardListViewHolder, position: Int) {

        val card = data[position]

        // For example, brand VISA with last digits 1234 gives the label "VISA **** 1234".
        holderCardList.cardInformationRadio.text = "${card.card_brand} **** ${card.card_num_last_4_digits}"

        // For the default card, the listener is called as if the card had been clicked, so it
        // learns the preselection without a tap. This runs every time that row is bound again, for
        // example after scrolling back to it.
        if(card.is_default) {
            holderCardList.cardInformationRadio.isChecked = true
            listener.onClick(holderCardList.cardInformationRadio, card)
        } else {
            // An explicit uncheck is needed because a recycled radio button may still be checked
            // from a default card bound earlier.
            holderCardList.cardInformationRadio.isChecked = false
        }

        holderCardList.bindClickCardList(card, listener)
    }

    inner class OwnCardListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardInformationRadio: RadioButton = itemView.findViewById(R.id.cardInformation)

        fun bindClickCardList(cardInfo: CardListItemEntity, listener: CardListClickListener) {
            cardInformationRadio.setOnClickListener {
                // The lambda receives the view the listener was set on, which is this radio
                // button, so the cast matches.
                listener.onClick(it as RadioButton, cardInfo)
            }
        }
    }
}
