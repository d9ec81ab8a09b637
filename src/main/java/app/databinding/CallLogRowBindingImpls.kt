package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingComponent

import app.calllog.CallLogItem
import app.calllog.CallLogItemMarker

import com.elvalio.material.R

/**
 * The views of a call log row (call_log_list_single_item_original, _amber and _vertex) that show
 * its item: name, number, call count, call type and audio/video icons, time, the star, and the
 * details line with date and duration.
 */
class CallLogRowViews(root: View, private val typeIcon: ImageView) {
    private val name: TextView = root.findViewById(R.id.name)
    private val number: TextView = root.findViewById(R.id.number)
    private val callCount: TextView = root.findViewById(R.id.callCount)
    private val mediaIcon: ImageView = root.findViewById(R.id.mediaIcon)
    private val time: TextView = root.findViewById(R.id.time)
    private val favorite: View = root.findViewById(R.id.favorite)
    private val details: View = root.findViewById(R.id.details)
    private val date: TextView = root.findViewById(R.id.date)
    private val duration: TextView = root.findViewById(R.id.duration)

    /** A null item is a row not loaded yet; it keeps what it shows. */
    fun bind(item: CallLogItem?) {
        if (item == null) return
        name.text = if (item.name.isNullOrEmpty()) item.rawNumber else item.name
        number.text = item.rawNumber
        callCount.text = if (item.callCount > 1) "(${item.callCount})" else ""
        typeIcon.setImageResource(item.callTypeIcon)
        mediaIcon.setImageResource(item.iconRes)
        time.text = item.time
        favorite.visibility = item.favoriteVisibility
        details.visibility = item.detailsVisibility
        date.text = item.date
        duration.text = item.duration
    }
}

class AvatarSelectorBindingImpl(bindingComponent: DataBindingComponent?, root: View) :
    AvatarSelectorBinding(bindingComponent, root, 0, root.findViewById(R.id.avatar)) {
    private val row = CallLogRowViews(root, root.findViewById(R.id.callTypeIcon))
    private var firstSelection: CallLogItem? = null
    private var secondSelection: CallLogItemMarker? = null
    private var dirty = true

    init {
        setRootTag(root)
    }

    override fun setFirstSelection(firstSelection: CallLogItem?) {
        this.firstSelection = firstSelection
        invalidateAll()
    }

    override fun setSecondSelection(secondSelection: CallLogItemMarker?) {
        this.secondSelection = secondSelection
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {
        synchronized(this) { dirty = false }
        row.bind(firstSelection)
    }
}

class AvatarPickerBindingImpl(bindingComponent: DataBindingComponent?, root: View) :
    AvatarPickerBinding(bindingComponent, root, 0, root.findViewById(R.id.avatar)) {
    private val row = CallLogRowViews(root, root.findViewById(R.id.callTypeIcon))
    private var firstOption: CallLogItem? = null
    private var secondOption: CallLogItemMarker? = null
    private var dirty = true

    init {
        setRootTag(root)
    }

    override fun setFirstOption(firstOption: CallLogItem?) {
        this.firstOption = firstOption
        invalidateAll()
    }

    override fun setSecondOption(secondOption: CallLogItemMarker?) {
        this.secondOption = secondOption
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {
        synchronized(this) { dirty = false }
        row.bind(firstOption)
    }
}

class IconPickerBindingImpl(bindingComponent: DataBindingComponent?, root: View) :
    IconPickerBinding(bindingComponent, root, 0, root.findViewById(R.id.icon), root.findViewById(R.id.avatar)) {
    private val row = CallLogRowViews(root, icon)
    private var primaryOption: CallLogItem? = null
    private var secondaryOption: CallLogItemMarker? = null
    private var dirty = true

    init {
        setRootTag(root)
    }

    override fun setPrimaryOption(primaryOption: CallLogItem?) {
        this.primaryOption = primaryOption
        invalidateAll()
    }

    override fun setSecondaryOption(secondaryOption: CallLogItemMarker?) {
        this.secondaryOption = secondaryOption
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {
        synchronized(this) { dirty = false }
        row.bind(primaryOption)
    }
}
