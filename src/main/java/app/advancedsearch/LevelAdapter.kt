/*
 * Shows a list of LevelItem rows in a RecyclerView, inflating each row from the layout id given at
 * construction and putting the item's name into its tvLevelName view. Callers replace the whole
 * list through setLevels and register a listener that each row calls with its own item when
 * tapped. setClickListener must run before any row binds, because binding reads the listener.
 */
package app.advancedsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import contact.organogram.LevelItem
import com.elvalio.material.R

class LevelAdapter(private @param:LayoutRes val layoutId: Int) :
    RecyclerView.Adapter<LevelAdapter.LevelViewHolder?>() {
    private var levels: List<LevelItem> = ArrayList<LevelItem>()

    /**
     * Stays uninitialized until setClickListener runs; binding a row before then throws.
     */
    private lateinit var clickListener: LevelClickListener

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): LevelViewHolder {
        val view: View = LayoutInflater.from(parent.getContext())
            .inflate(this.layoutId, parent, false)
        return LevelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.levels.size
    }

    override fun onBindViewHolder(holder: LevelViewHolder, i: Int) {
        val level = levels.get(i)
        holder.bind(level, clickListener)
    }

    fun setLevels(data: List<LevelItem>) {
        // Keeps the caller's list as given; notifyDataSetChanged then rebinds every visible row
        // instead of reporting single changes.
        this.levels = data
        notifyDataSetChanged()
    }

    fun setClickListener(listener: LevelClickListener) {
        this.clickListener = listener
    }

    class LevelViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val levelName: TextView

        init {
            levelName = itemView.findViewById<TextView>(R.id.tvLevelName)
        }

        fun bind(item: LevelItem, clickListener: LevelClickListener) {
            levelName.setText(item.name)
            // Each bind sets a fresh listener, so a recycled row reports the item it currently
            // shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    clickListener.onLevelClick(item)
                }
            })
        }
    }
}
