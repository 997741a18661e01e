/*
 * Lists sort options as checkable rows and checks the row equal to the selected SortModel.
 * DiffUtil matches rows by their order field and rebinds them when equals differs. A tap on a row
 * or on its sortItem passes the item at the holder's current position to onItemClick; the tap does
 * not move the check itself, since selected changes only through submitWithSelection.
 */
package ui.sort

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import databinding.SortItemBinding

import extensions.inflate

import model.SortModel

import ru.lifemart.android.R

class SortAdapter(private val onItemClick: (model: SortModel) -> Unit) :
    ListAdapter<SortModel, SortAdapter.SortViewHolder>(object : DiffUtil.ItemCallback<SortModel>() {
        /**
         * Identity rests on order alone, so any two items with the same order count as one row,
         * and areContentsTheSame then decides whether that row is rebound.
         */
        override fun areItemsTheSame(oldItem: SortModel, newItem: SortModel) =
            oldItem.order == newItem.order

        override fun areContentsTheSame(oldItem: SortModel, newItem: SortModel) =
            oldItem == newItem
    }) {

    // Compared with equals in bind; while it stays null, no row is checked.
    private var selected: SortModel? = null
    // selected is read in bind, so it is set before submitList starts any rebinding. Once the list
    // is in, every row is rebound, as an unchanged list rebinds none.
    fun submitWithSelection(list: List<SortModel>, sortModel: SortModel) {
        selected = sortModel
        submitList(list) { notifyItemRangeChanged(0, itemCount) }
    }

    // Declared inner so bind can read selected and the click handlers can call the adapter's
    // getItem.
    inner class SortViewHolder(
        private val view: View,
        private val onItemClick: (model: SortModel) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val binding = SortItemBinding.bind(view)

        init {
            binding.root.setOnClickListener(::onRootClick)
            binding.sortItem.setOnClickListener(::onCheckClick)
        }

        private fun onRootClick(view: View) {
            // A holder can report NO_POSITION while its row is being removed or laid out, and
            // getItem would then be called with an invalid index, so such taps are dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) onItemClick(getItem(adapterPosition))
        }

        private fun onCheckClick(view: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) onItemClick(getItem(adapterPosition))
        }

        fun bind(item: SortModel) {
            binding.sortItem.isChecked = item == selected
            // PRICE picks its text by order, TOP and RATING ignore order, and any other type shows
            // an empty label.
            binding.sortItem.text = when (item.type) {
                SortModel.SortType.PRICE -> when (item.order) {
                    SortModel.SortOrder.ASK -> binding.root.context.getString(R.string.sort_price_from_low_to_high)
                    SortModel.SortOrder.DESC -> binding.root.context.getString(R.string.sort_price_from_high_to_low)
                }
                SortModel.SortType.TOP -> binding.root.context.getString(R.string.sort_top)
                SortModel.SortType.RATING -> binding.root.context.getString(R.string.sort_raiting)
                else -> ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        // Each holder receives the adapter's single onItemClick callback.
        return SortViewHolder(
            parent.inflate(R.layout.sort_item),
            onItemClick
        )
    }

    override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

}
