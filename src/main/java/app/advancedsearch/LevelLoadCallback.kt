/*
 * Handles the result of loading the level behind pendingLevel for AdvancedSearchFragment, hiding
 * the fragment's progress indicator first. A result counts only with no error and exactly one
 * level. Then pendingLevel is swapped in searchLevels for a new item built from the result, and
 * the fragment adds the level and refreshes.
 */
package app.advancedsearch

import contact.organogram.LevelCallback
import contact.organogram.LevelData
import contact.organogram.LevelItem

class LevelLoadCallback(
    val loader: AdvancedSearchFragment, val pendingLevel: LevelItem
) : LevelCallback {


    override fun onResult(e: Exception?, result: LevelData?) {
        loader.hideProgress()

        val levelWs = result?.level
        if (e != null || result == null || levelWs == null || levelWs.size != 1) {
            // Without an exception, for example when zero or two levels come back, the message is
            // empty and an empty snackbar is shown.
            val message = e?.localizedMessage ?: ""

            // A message containing "114" selects the pending level instead of reporting an error
            if (message.contains("114")) {
                loader.selectLevel(pendingLevel)
            } else {
                loader.showSnackbar(message)

                loader.searchLevels.remove(pendingLevel)
            }
        } else {
            loader.searchLevels.remove(pendingLevel)

            val selectedLevel = LevelItem()
            selectedLevel.id = result.id?.toLong()
            // The name holds the returned level's id as text; the !! throws if that id is null.
            selectedLevel.name = levelWs[0].id!!.toString()

            loader.searchLevels.add(selectedLevel)
            loader.addSelectedLevel(levelWs[0])

            loader.refreshLevels()
        }
    }
}
