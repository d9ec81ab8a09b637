package app.chat.window.spans

import app.cache.UserSession
import app.database.MainThreadPoster
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase
import java.util.regex.Pattern

/**
 * Fills the dialog's members list and hands it to the adapter on the main thread.
 */
class MembersLoader(private val dialog: MemberListDialog, private val numbers: String?) :
    Runnable {

    override fun run() {
        // Collects into a fresh list; the shared list is replaced on the main thread so repeated onResume loads do not duplicate members.
        val loaded = ArrayList<MemberListDialog.Member>()
        val dao = AppDatabase.getInstance().groupDao()
        // Numbers are stored as one ";"-separated string; a missing entry means no members
        val ss = dao.getMemberNumbers(
            this.numbers
        )?.let { Pattern.compile(";").split(it) } ?: emptyArray<String>()
        // Skips the user's own number and any number already in SelectedNames.
        for (s in ss) {
            if (UserSession.ownNumber != s && !SelectedNames.selectedNames.contains(s)) {
                loaded.add(MemberListDialog.Member(s))
            }
        }
        // setData calls notifyDataSetChanged, which must run on the main thread.
        MainThreadPoster.getInstance().handler.post(object : Runnable {
            override fun run() {
                dialog.members.clear()
                dialog.members.addAll(loaded)
                dialog.adapter
                    .setData(dialog.members)
            }
        })
    }
}
