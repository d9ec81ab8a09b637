/*
 * Settings screen where the user picks an access number and manages the list of caller IDs. Each
 * resume rebuilds the access-number list from SIPProvider stun info, reloads the chosen number
 * from the "access" preference, and starts an asynchronous caller-ID fetch with a callback that
 * holds this activity. selectedAccessNumber is the shared state: row clicks write it to memory and
 * to the preference, and refreshInputField mirrors it into the free-text field when it is not one
 * of the listed numbers. Deleting a caller ID goes through a confirm dialog and CallerIdManager,
 * and the row is dropped only on success.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import app.ui.DialerActivity
import app.ui.ToolbarHelper
import app.accessnumber.AccessNumber
import app.accessnumber.AddAccessNumberListener
import app.accessnumber.ClearCallerIdClickListener
import app.accessnumber.AddUserAccessNumberListener
import app.accessnumber.ClearAccessNumberClickListener
import app.accessnumber.AccessNumberLoadCallback
import app.cache.Preferences
import app.callerid.CallerIdManager
import app.callerid.ErrorCallback
import app.databinding.IconLabelBinding
import app.databinding.IconCaptionBinding

import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.customview.NonScrollListView
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.util.DebugLog
import com.elvalio.material.R

class AccessNumberWithCallerIdSettingsActivity : DialerActivity() {

    /**
     * Entries are removed here after a successful deletion in showDeleteDialog.
     */
    var callerIds = ArrayList<String>()
    /**
     * Currently chosen access number; an empty string is what onResume reads when no preference is
     * stored.
     */
    var selectedAccessNumber = ""
    /**
     * Backing list for AccessNumberAdapter; onResume clears and refills this same instance before
     * building the adapter on it.
     */
    var accessNumbers = arrayListOf<AccessNumber>()

    lateinit var accessNumberAdapter: AccessNumberAdapter

    val handler = Handler()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(context, AccessNumberWithCallerIdSettingsActivity::class.java)
            )
        }
    }

    /**
     * Stored in the row view's tag so a recycled row reuses its binding instead of inflating
     * again.
     */
    class AccessNumberItemHolder(var binding: IconLabelBinding)

    inner class AccessNumberAdapter(context: Context, i: Int, objects: List<AccessNumber>) :
        ArrayAdapter<AccessNumber>(context, i, objects) {
        private val handler = Handler()

        /**
         * Reuses convertView when given and reads its holder from the tag. The label shows the
         * row's position rather than the number, so the third row reads "<accessNumber text> 3".
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View?
            val holder: AccessNumberItemHolder
            if (convertView == null) {
                val binding = DataBindingUtil.inflate<IconLabelBinding>(
                    LayoutInflater.from(context), R.layout.access_number_list_single_item, parent, false
                )
                holder = AccessNumberItemHolder(binding)
                view = binding.root
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as AccessNumberItemHolder
            }

            val accessNumber = getItem(position)
            holder.binding.label.text = "${getString(R.string.accessNumber)} ${position + 1}"

            // show selected access number with check mark
            if (selectedAccessNumber == accessNumber?.number) {
                holder.binding.icon.visibility = View.VISIBLE
            } else {
                holder.binding.icon.visibility = View.INVISIBLE
            }

            // Clicking a row makes it the selection both in memory and in the "access" preference,
            // so the choice survives the reload in onResume.
            view.setOnClickListener {
                selectedAccessNumber = accessNumber?.number.toString()
                Preferences.putStringRaw("access", accessNumber?.number)

                notifyDataSetChanged()  // refresh adapter to show selected item checkmark
                // The chosen number is now a listed one, so this clears the free-text field and
                // resets its icon to add.
                refreshInputField()
            }

            return view
        }
    }

    class CallerIdItemHolder(var binding: IconCaptionBinding)

    /**
     * Adapter for showing caller id list
     */
    inner class CallerIdAdapter(context: Context, i: Int, objects: List<String>) :
        ArrayAdapter<String>(context, i, objects) {
        private val handler = Handler()

        /**
         * Each row shows the caller ID text, and the icon opens the delete dialog. This adapter is
         * passed to the dialog so the row can be removed once the server confirms.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View?
            val holder: CallerIdItemHolder
            if (convertView == null) {
                val binding = DataBindingUtil.inflate<IconCaptionBinding>(
                    LayoutInflater.from(context), R.layout.caller_id_list_single_item, parent, false
                )
                holder = CallerIdItemHolder(binding)
                view = binding.root
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as CallerIdItemHolder
            }

            holder.binding.label.text = getItem(position)
            holder.binding.icon.setOnClickListener {
                // The item is read when the click happens, using the position captured when this
                // row was bound.
                val callerId = getItem(position)
                if (callerId != null)
                    showDeleteDialog(callerId, this)
            }

            return view
        }
    }

    /**
     * Each button gets a listener class that is given this activity, so those listeners can call
     * back into the public methods below.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fixed_access_number_with_caller_id_settings)
        ToolbarHelper.setupToolbar(this, getString(R.string.zipDial), true)

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener(AddAccessNumberListener(this))
        findViewById<ImageView>(R.id.ivClear).setOnClickListener(ClearCallerIdClickListener(this))

        findViewById<ImageView>(R.id.ivAddUserEnteredAccessNumber)
            .setOnClickListener(AddUserAccessNumberListener(this))

        findViewById<ImageView>(R.id.ivClearAccessNumber)
            .setOnClickListener(ClearAccessNumberClickListener(this))

    }

    override fun onResume() {
        super.onResume()
        selectedAccessNumber = Preferences.getString("access", "")
        // Cleared before refilling so that repeated resumes do not duplicate entries.
        accessNumbers.clear()

        val rawAccessNumber = SIPProvider.getStunInfo().rawAccessNumber
        rawAccessNumber.forEach { accessNumber ->
            DebugLog.log(accessNumber)
            accessNumbers.add(AccessNumber.parse(accessNumber))
        }

        // A fresh adapter is built on every resume over the refilled list.
        accessNumberAdapter = AccessNumberAdapter(this, 0, accessNumbers)
        findViewById<NonScrollListView>(R.id.lvAccessNumber).adapter = accessNumberAdapter

        // Must run after accessNumbers is filled, because it decides what to show by searching
        // that list.
        refreshInputField()

        // Progress is shown before the fetch; this method never hides it itself.
        showProgress()
        CallerIdManager.getInstance().fetchCallerIds(AccessNumberLoadCallback(this))
    }


    /**
     * Up/home closes the screen. True is returned for every item, so no item is passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return true
    }


    /**
     * When the selection matches no listed number, it goes into the text field with the cursor at
     * the end and a check icon. Otherwise the field is emptied and the add icon is shown. Example:
     * with listed numbers "100" and "200", a selection of "300" fills the field with "300" and
     * shows the check icon.
     */
    fun refreshInputField() {
        // a number that is not in the access number list was entered by the user
        val showOnInputField = accessNumbers.none { accessNumber -> selectedAccessNumber == accessNumber.number }
        if (showOnInputField) {
            findViewById<EditText>(R.id.etUserEnteredAccessNumber).apply {
                setText(selectedAccessNumber)
                setSelection(selectedAccessNumber.length)
            }

            findViewById<ImageView>(R.id.ivAddUserEnteredAccessNumber).setImageResource(R.drawable.ic_check)
        } else {
            findViewById<EditText>(R.id.etUserEnteredAccessNumber).apply {
                setText("")
                setSelection(0)
            }

            findViewById<ImageView>(R.id.ivAddUserEnteredAccessNumber).setImageResource(R.drawable.ic_add)
        }

        // While the user types, the icon shows check only when the text equals
        // selectedAccessNumber exactly, and add otherwise.
        findViewById<EditText>(R.id.etUserEnteredAccessNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                input: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (selectedAccessNumber == input?.toString()) {
                    findViewById<ImageView>(R.id.ivAddUserEnteredAccessNumber)
                        .setImageResource(R.drawable.ic_check)
                } else {
                    findViewById<ImageView>(R.id.ivAddUserEnteredAccessNumber)
                        .setImageResource(R.drawable.ic_add)

                }
            }

        })
    }

    /**
     * True when any listed entry's number equals the given value; a null value matches only an
     * entry whose number is null.
     */
    fun isListedAccessNumber(number: String?): Boolean {
        return accessNumbers.any { accessNumber -> number == accessNumber.number }
    }

    /**
     * Repeats the fetch that onResume starts, so the list can be reloaded after changes without
     * resuming.
     */
    fun refreshCallerIds() {
        showProgress()
        CallerIdManager.getInstance().fetchCallerIds(AccessNumberLoadCallback(this))
    }

    fun showCallerIds(callerIds: List<String>?) {
        // The non-null assertion throws if the callback passes null.
        findViewById<NonScrollListView>(R.id.lvCallerId).adapter = CallerIdAdapter(this, 0, callerIds!!)
    }

    /**
     * The confirm message is the localized text with the caller ID appended directly, with no
     * separator added here.
     */
    fun showDeleteDialog(callerId: String, adapter: CallerIdAdapter) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.delete))
        alertDialog.setMessage(getString(R.string.areYouSureToRemoveCallerId) + callerId)

        alertDialog.setPositiveButton(R.string.yes) { dialog, which ->
            showProgress()
            CallerIdManager.getInstance().removeCallerId(callerId, object : ErrorCallback {
                override fun onError(e: Exception?) {
                    hideProgress()
                    // The callback reports success as a null exception. On success a snackbar is
                    // shown and the ID is removed from both the adapter, which updates the list,
                    // and callerIds. Otherwise the exception's message is shown.
                    if (e == null) {
                        Snackbar.make(findViewById(R.id.root), getString(R.string.successful), Snackbar.LENGTH_LONG)
                                .show()

                        adapter.remove(callerId)
                        callerIds.remove(callerId)
                    } else
                        Snackbar.make(findViewById(R.id.root), e.localizedMessage, Snackbar.LENGTH_LONG)
                                .show()
                }

            })
            // The dialog closes at once, without waiting for the removal result.
            dialog.dismiss()
        }
        alertDialog.setNegativeButton(R.string.no, DismissListener)

        alertDialog.create().show()
    }

    fun showMessage(message: String) {
        Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Hides the add button, shows the spinner and disables the clear button; hideProgress undoes
     * each of these three steps exactly.
     */
    fun showProgress() {
        findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivClear).isEnabled = false
    }

    fun hideProgress() {
        findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<ImageView>(R.id.ivClear).isEnabled = true
    }

}
