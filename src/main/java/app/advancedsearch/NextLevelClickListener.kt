/*
 * Handles clicks in the next-level list of AdvancedSearchFragment. The entry with id -1 opens a
 * dialog for a new level name and hands the result to selectLevel. Any other entry extends the
 * path and reloads while the current level has status 0; otherwise a last-level message is shown.
 */
package app.advancedsearch

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText
import contact.organogram.LevelItem
import app.chat.util.ChatUtils
import com.elvalio.material.R

class NextLevelClickListener(private val fragment: AdvancedSearchFragment) : LevelClickListener {
    override fun onLevelClick(level: LevelItem) {
        // level.id must be non-null here, or this line throws. The value -1 marks the create entry
        // that AdvancedSearchFragment appends.
        if (level.id!!.toInt() == -1) {
            val builder = ChatUtils.createDefaultDialogBuilder(fragment.context)
            builder.setTitle(level.name)

            val text = EditText(fragment.context)
            builder.setView(text)
            text.requestFocus()
            builder.setPositiveButton(fragment.getString(R.string.create), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // An empty name shows a message and closes the dialog without sending a
                    // request.
                    if (TextUtils.isEmpty(text.text.toString())) {
                        fragment.showSnackbar(fragment.getString(R.string.invalid_name))
                        di.dismiss()
                    } else {
                        val newLevel = LevelItem()
                        // The request entry uses the current level's parentId as its id and the
                        // name the user typed as its name: the level to create under that parent.
                        newLevel.id = fragment.currentLevel?.parentId?.toLong()
                        newLevel.name = text.text.toString()

                        di.dismiss()
                        fragment.selectLevel(newLevel)
                    }
                }
            })
            builder.setNegativeButton(R.string.cancel, DismissClickListener.DISMISS)
            builder.show()
        } else {
            // Only status 0 allows descending; any other value, or a null status, shows the
            // last-level message.
            if (fragment.currentLevel?.status?.toInt() == 0) {
                val newLevel = LevelItem()
                // The request entry pairs the current parentId with the clicked id written as a
                // decimal string. For example, clicking id 42 under parentId 7 adds an entry with
                // id 7 and name "42", while the clicked item itself goes to selectedLevels.
                newLevel.id = fragment.currentLevel?.parentId?.toLong()
                newLevel.name = java.lang.Long.toString(level.id!!)

                fragment.searchLevels.add(newLevel)
                fragment.addSelectedLevel(level)

                fragment.refreshLevels()
            } else {
                fragment.showSnackbar(fragment.getString(R.string.reachedLastLevel))
            }
        }
    }
}
