/*
 * Shows a bottom sheet that lists the current group's members, leaving out the user's own number
 * and numbers already in SelectedNames. onViewCreated attaches a LinearLayoutManager and the
 * adapter to the list. onResume reads ChatUtils.currentNumber and runs MembersLoader in the
 * background. MembersLoader splits the stored ";"-separated member numbers and builds one Member
 * per kept number. On the main thread it then refills members and passes them to
 * MemberAdapter.setData. Each row binds a Member's name and avatar and gets a click listener that
 * holds that member.
 */
package app.chat.window.spans

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.ContactNames
import app.chat.state.AppState
import app.chat.util.ChatUtils
import app.ui.AppUtil
import app.util.DialerUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.material.R

class MemberListDialog : BottomSheetDialogFragment() {

    /**
     * Created once per dialog; onViewCreated attaches it to the list, and each MembersLoader run
     * hands it fresh data.
     */
    var adapter : MemberAdapter = MemberAdapter()
    @JvmField var listener: OnMemberSelectedListener? = null
    /**
     * Each MembersLoader run clears and refills this on the main thread before handing it to the
     * adapter.
     */
    var members = ArrayList<Member>()


    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_member_list_dialog, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val recyclerView : RecyclerView = requireView().findViewById<RecyclerView>(R.id.list)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        val recyclerView2 : RecyclerView = requireView().findViewById<RecyclerView>(R.id.list)!!
        recyclerView2.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // When the app is in the background the host activity is finished; activity?.finish() does
        // nothing if the fragment is detached.
        if (!AppState.isInForeground) {
            activity?.finish()
        }
        val currentNumber = ChatUtils.currentNumber
        // TextUtils.isEmpty is true for both null and "", so a missing current number also
        // finishes the activity.
        if (TextUtils.isEmpty(currentNumber) && (activity != null)) {
            activity!!.finish()
        }
        // The loader takes this dialog and the current number, reads member numbers through
        // groupDao and posts its results back to the main thread.
        ChatUtils.runInBackground(MembersLoader(this, currentNumber))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnMemberSelectedListener {
        fun onMemberSelected(user: Member)
    }

    class Member {
        var processedNumber: String = ""
        var name: String = ""
        var displayNumber: String = ""
            private set

        constructor()

        /**
         * Normalizes the number and resolves a display name from it. When
         * DialerUtils.getLocalImagePath returns non-null, that value becomes displayNumber;
         * otherwise displayNumber stays "".
         */
        constructor(number: String?) {
            this.processedNumber = AppUtil.normalizeNumberForUser(number)
            this.name = ContactNames.resolveDisplayName(this.processedNumber)
            val localImagePath = DialerUtils.getLocalImagePath(this.processedNumber)
            if (localImagePath != null) {
                this.displayNumber = localImagePath
            }
        }
    }

    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        @JvmField val owner = this@MemberListDialog

        private var data : ArrayList<Member> = ArrayList<Member>()


        /**
         * Copies the items into the adapter's own list, so later edits to the caller's list show
         * only after another setData; notifyDataSetChanged rebinds every row.
         */
        fun setData(newData: ArrayList<Member>) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): MemberViewHolder {
            return MemberViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {

            val member : Member = data[position]
            holder.getNameView().setText(member.name)

            ImageUtil.setContactImage(holder.getAvatarView(), member.displayNumber, member.name)

            ImageUtil.loadContactImage(member.displayNumber, holder.getAvatarView(), member.name)

            holder.itemView.setOnClickListener(ActionClickListener(this, member))
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    inner class MemberViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_member_list_dialog_item, parent, false)) {

        private var avatarView: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.ivProfilePicture)!!
        private var nameView: TextView = itemView.findViewById<TextView>(R.id.tvName)!!

        fun getNameView(): TextView {
            return nameView
        }


        fun getAvatarView(): RoundedImageView {
            return avatarView
        }
    }

    /**
     * Holds one MemberListDialog created when the companion is first loaded; getInstance returns
     * that same object on every call.
     */
    companion object INSTANCE {

        private var instance: MemberListDialog = MemberListDialog()

        @JvmStatic
        fun getInstance(): MemberListDialog {
            return instance
        }
    }
}
