/*
 * Handles a click on one row of the member list by passing that row's Member to the listener of
 * the adapter's owning dialog. The listener is read at click time, so a later change takes effect,
 * and the click is dropped while it is null.
 */
package app.chat.window.spans;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final MemberListDialog.MemberAdapter holder;
    public final MemberListDialog.Member action;

    @Override
    public final void onClick(View it) {
        MemberListDialog.OnMemberSelectedListener listener = this.holder.owner.listener;
        if (listener != null) {
            listener.onMemberSelected(this.action);
        }

    }

    public ActionClickListener(MemberListDialog.MemberAdapter holder, MemberListDialog.Member action) {
        this.holder = holder;
        this.action = action;
    }
}
