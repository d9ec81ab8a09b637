/*
 * Lets the user walk an organogram level by level. The chosen path is kept in searchLevels and
 * sent to LevelRepository, and the returned LevelData fills the next-level list and the action
 * text. Clicking a next level goes through NextLevelClickListener, which extends the path and
 * reloads. Clicking a selected level trims the path back to it and reloads. In designation-update
 * mode the contact list is not attached and a create entry can be offered; reaching the last level
 * shows a result message that closes the activity. Every successful response passes its
 * selectedLevel to LevelSelection and refreshes the contact list.
 */
package app.advancedsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import contact.organogram.LevelCallback
import contact.organogram.LevelData
import contact.organogram.LevelItem
import contact.organogram.LevelRepository
import app.databinding.ListLoadingBinding
import com.google.android.material.snackbar.Snackbar
import com.elvalio.material.R

class AdvancedSearchFragment : Fragment() {

    private lateinit var binding: ListLoadingBinding

    private lateinit var contactListFragment: AdvancedSearchContactListFragment
    /**
     * Set from the arguments in onCreate. It stays false when the fragment is built without
     * arguments, as with the bare constructor instead of newInstance.
     */
    private var isForDesignationUpdate: Boolean = false
    /**
     * Request path sent to the repository. It is public because NextLevelClickListener appends to
     * it. Entries are added and removed in step with selectedLevels, so index i in both lists
     * refers to the same step.
     */
    val searchLevels = ArrayList<LevelItem>()
    /**
     * Latest LevelData returned by either request. It is null until the first response and again
     * after onCreateView resets it.
     */
    var currentLevel: LevelData? = null
    private lateinit var nextLevelAdapter: LevelAdapter
    private lateinit var selectedLevelAdapter: LevelAdapter
    /**
     * Levels shown in the selected list, one for each entry of searchLevels.
     */
    private val selectedLevels = ArrayList<LevelItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            isForDesignationUpdate = arguments.getBoolean(IS_FOR_DESIGNATION_UPDATE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_advanced_search, container, false)

        // A new contact list fragment is built on every view creation, and refresh is called on it
        // after each response in both modes.
        contactListFragment = AdvancedSearchContactListFragment()

        selectedLevelAdapter = LevelAdapter(R.layout.advanced_search_selected_level_single_item)
        selectedLevelAdapter.setClickListener(selectedLevelListener)
        binding.rvSelectedLevels.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvSelectedLevels.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvSelectedLevels.isNestedScrollingEnabled = false
        binding.rvSelectedLevels.adapter = selectedLevelAdapter

        nextLevelAdapter = LevelAdapter(R.layout.advanced_search_next_level_single_item)
        nextLevelAdapter.setClickListener(nextLevelListener)
        binding.rvNextLevels.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvNextLevels.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvNextLevels.isNestedScrollingEnabled = false
        binding.rvNextLevels.adapter = nextLevelAdapter

        val manager = fragmentManager
        // The contact list is attached only outside designation-update mode.
        if (!isForDesignationUpdate) {
            manager?.beginTransaction()?.add(R.id.contactHolder, contactListFragment, CONTACT_LIST_FRAGMENT_TAG)?.commit()
        }

        // State is reset on every view creation, so a recreated view starts again with an empty
        // path.
        searchLevels.clear()
        currentLevel = null
        selectedLevels.clear()

        loadLevels()
        return binding.root
    }

    private fun loadLevels() {
        // Both lists stay disabled while the request is in flight. The callback enables them again
        // whatever its outcome.
        binding.rvSelectedLevels.isEnabled = false
        binding.rvNextLevels.isEnabled = false
        showProgress()

        // The whole current path goes with the request; after onCreateView it is empty.
        LevelRepository.getInstance().getOrganogram(searchLevels, isForDesignationUpdate, object : LevelCallback {
            override fun onResult(exception: Exception?, result: LevelData?) {
                binding.rvSelectedLevels.isEnabled = true
                binding.rvNextLevels.isEnabled = true
                hideProgress()

                if (exception == null) {
                    if (result != null) {
                        currentLevel = result

                        // The synthetic entry with id -1 is what NextLevelClickListener recognises
                        // to open the create dialog instead of descending. It is appended to the
                        // response's own nextLevels, so it shows last.
                        if (result.canCreate == "1" && isForDesignationUpdate) {
                            val createLevelItem = LevelItem()
                            createLevelItem.id = -1L

                            // At status 1 the entry gets the fixed create-new-level label;
                            // otherwise its label is built from nextActionText.
                            if (currentLevel?.status?.toInt() == 1) {
                                createLevelItem.name = getString(R.string.create_new_level)
                            } else {
                                // Takes the second space-separated word of nextActionText. A text
                                // with no space, or a null text, gives the name
                                // "null".
                                val nextLevelName = currentLevel?.nextActionText?.split(" ")?.getOrNull(1)
                                createLevelItem.name = java.lang.String.format("%s %s", getString(R.string.create_new), nextLevelName)
                            }

                            currentLevel?.nextLevels?.add(createLevelItem)
                        }

                        showNextLevels()
                        showNextActionText()

                        // Status 1 marks the last level. A null status is not equal to 1, so it
                        // takes the else branch and keeps the next levels visible.
                        if (currentLevel?.status?.toInt() == 1) {
                            if (!isForDesignationUpdate) {
                                binding.rvNextLevels.visibility = View.GONE
                                binding.tvNextAction.text = getString(R.string.reachedLastLevel)
                            } else {
                                // A resultCode of 0 reports success; any other value, or null,
                                // shows the failure message.
                                if (currentLevel?.resultCode?.toInt() == 0) {
                                    showMessage(getString(R.string.designationUpdated))
                                } else {
                                    showMessage(getString(R.string.designationUpdateFailed))
                                }

                                binding.rvNextLevels.visibility = View.GONE
                            }
                        } else {
                            binding.rvNextLevels.visibility = View.VISIBLE
                            showNextActionText()
                        }

                        // Runs after either branch and passes the response's selectedLevel on even
                        // when it is null.
                        LevelSelection.setResult(currentLevel?.selectedLevel)
                        contactListFragment.refresh()
                    } else {
                        showSnackbar(getString(R.string.ccp_no_result_found))
                    }
                } else {
                    val exceptionMessage = exception.localizedMessage ?: exception.toString()

                    // An error message containing "114" triggers a reload instead of a snackbar.
                    // A null localizedMessage falls back to the exception's text.
                    if (exceptionMessage.contains("114")) {
                        refreshLevels()
                    } else {
                        showSnackbar(exceptionMessage)
                    }
                }
            }
        })
    }

    //region private callback interfaces
    private val selectedLevelListener = object : LevelClickListener {
        // Trims the path back to the clicked level, then reloads with the shorter path. Clicking
        // the last selected level removes nothing and only reloads.
        override fun onLevelClick(level: LevelItem) {
            removeLevelsAfter(level)
            refreshLevels()
        }
    }

    /**
     * The listener keeps a reference to this fragment and calls back into its public members.
     */
    private var nextLevelListener: LevelClickListener = NextLevelClickListener(this)
    //endregion

    private fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    fun showSnackbar(message: String) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showMessage(message: String) {
        // Indefinite, so it stays until the OK action, which finishes the hosting activity.
        Snackbar.make(binding.root, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.ok), View.OnClickListener {
                    activity?.finish()
                })
                .show()
    }

    /**
     * Public entry point for NextLevelClickListener and the error paths; it repeats the full load
     * for the current path.
     */
    fun refreshLevels() {
        loadLevels()
    }

    private fun showNextLevels() {
        // A null nextLevels leaves the adapter's previous contents in place.
        currentLevel?.nextLevels?.let { nextLevelAdapter.setLevels(it) }
    }

    private fun showNextActionText() {
        binding.tvNextAction.text = currentLevel?.nextActionText
    }

    /**
     * Removes the selected levels that come after the clicked one
     */
    private fun removeLevelsAfter(level: LevelItem) {
        // Walks from the end and drops entries until one matches the clicked level by both id and
        // name. The same index is dropped from searchLevels, which relies on the two lists staying
        // aligned. Example: with selected [A, B, C], clicking B removes only C.
        for (i in selectedLevels.size - 1 downTo 0) {
            if ((selectedLevels[i].id != level.id) || (selectedLevels[i].name != level.name)) {
                selectedLevels.removeAt(i)
                searchLevels.removeAt(i)
            } else {
                break

            }
        }

        selectedLevelAdapter.setLevels(selectedLevels)
    }

    /**
     * Callers add the matching request entry to searchLevels themselves, which keeps the two lists
     * aligned.
     */
    fun addSelectedLevel(level: LevelItem) {
        selectedLevels.add(level)
        selectedLevelAdapter.setLevels(selectedLevels)
    }

    fun selectLevel(level: LevelItem) {
        // Appends the level before the request, so the request path includes it. The level is
        // added to selectedLevels only when the response is not the last level (status 1). When the
        // response arrives the entry is taken out of searchLevels and put back only together with
        // selectedLevels.
        searchLevels.add(level)
        showProgress()
        LevelRepository.getInstance().createNewLabel(searchLevels, object : LevelCallback {
            override fun onResult(exception: Exception?, result: LevelData?) {
                hideProgress()
                searchLevels.remove(level)
                if (exception == null) {
                    // With a null result nothing else happens: the level stays out of both lists
                    // and no message is shown.
                    if (result != null) {
                        currentLevel = result

                        showNextLevels()
                        showNextActionText()

                        if (currentLevel?.status?.toInt() != 1) {
                            // Only add the selected level if the last level is not reached
                            searchLevels.add(level)
                            addSelectedLevel(level)
                        } else {
                            if (!isForDesignationUpdate) {
                                binding.rvNextLevels.visibility = View.GONE
                                binding.tvNextAction.text = getString(R.string.reachedLastLevel)
                            } else {
                                if (currentLevel?.resultCode?.toInt() == 0) {
                                    showMessage(getString(R.string.designationUpdated))
                                } else {
                                    showMessage(getString(R.string.designationUpdateFailed))
                                }

                                binding.rvNextLevels.visibility = View.GONE
                            }
                        }

                        LevelSelection.setResult(currentLevel?.selectedLevel)

                        contactListFragment.refresh()
                    }
                } else {
                    // Same handling as in loadLevels. The level is already out of searchLevels, so
                    // a reload uses the path as it was before the selection.
                    val exceptionMessage = exception.localizedMessage ?: exception.toString()

                    if (exceptionMessage.contains("114")) {
                        refreshLevels()
                    } else {
                        showSnackbar(exceptionMessage)
                    }
                }
            }
        })
    }

    //Companion object
    companion object {
        /**
         * Builds the fragment with the mode flag in its arguments, where onCreate reads it back.
         * The arguments are kept when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(isForDesignationUpdate: Boolean): AdvancedSearchFragment {
            val fragment = AdvancedSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_FOR_DESIGNATION_UPDATE, isForDesignationUpdate)
            fragment.arguments = bundle
            return fragment
        }

        const val IS_FOR_DESIGNATION_UPDATE = "isForDesignationUpdate"
        const val CONTACT_LIST_FRAGMENT_TAG = "ContactPickerListFragment"
    }
}
