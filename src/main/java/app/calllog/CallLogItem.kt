/*
 * Builds one display row for a call-log entry from a CallLogRecord. Factory.create copies the
 * record's fields through the companion setters and formats them: the date through
 * DialerUtils.formatDateLabel, the time as a 24-hour clock and the duration through
 * DialerUtils.formatDuration. It picks icon resources from the call kind and the video flag. It
 * sets the visibility fields from the expansion flag and from the observed-id cache.
 */
package app.calllog

import app.cache.ContactCache
import app.util.DialerUtils
import com.elvalio.material.R
import java.text.SimpleDateFormat
import java.util.Locale

class CallLogItem {

    @JvmField
    var callCount: Int = 0
    @JvmField
    var callType: Int = 0
    // 0 = visible, 8 = gone
    var detailsVisibility: Int = 8
        private set
    @JvmField
    var favoriteVisibility: Int = 8
    @JvmField
    var formattedNumber: String? = null
    @JvmField
    var name: String? = null
    @JvmField
    var phoneNumber: String? = null
    @JvmField
    var rawNumber: String? = null
    var date: String? = null
    var time: String? = null
    var callTypeIcon: Int = 0
    var iconRes: Int = 0
    var duration: String? = null

    companion object Factory {

        fun create(callLog: CallLogRecord, isExpanded: Boolean): CallLogItem {

            val item = CallLogItem()

            CallLogItem.setPhoneNumber(item, callLog.callId)
            // The name is photoUri when that is non-null and non-empty, otherwise callerName.
            CallLogItem.setName(item, if(callLog.photoUri.isNullOrEmpty()) callLog.callerName else callLog.photoUri)
            CallLogItem.setRawNumber(item, callLog.callerName)
            CallLogItem.setDate(item, DialerUtils.formatDateLabel(callLog.callDate))

            item.callType = callLog.callKind.toInt()

            // Kinds 0 to 3 each pick an icon; any other kind leaves callTypeIcon at 0 while
            // callType keeps the raw value, e.g. kind 2 gives callType 2 and the missed icon.
            when (callLog.callKind) {

                0 -> CallLogItem.setCallTypeIcon(item, R.drawable.ic_calls_outgoing)

                1 -> CallLogItem.setCallTypeIcon(item, R.drawable.ic_calls_incoming)

                2 -> CallLogItem.setCallTypeIcon(item, R.drawable.ic_calls_missed)

                3 -> CallLogItem.setCallTypeIcon(item, R.drawable.ic_calls_through)
            }

            item.callCount = callLog.callType

            // The audio indicator is the default; only a video call switches it to the video
            // indicator.
            var iconRes: Int = R.drawable.ic_audio_call_indicator

            if (callLog.isVideoCall) {

                iconRes = R.drawable.ic_video_call_indicator

            }

            CallLogItem.setIconRes(item, iconRes)

            // Formats hours:minutes on a 24-hour clock with an English locale, so a call at 2:05
            // pm gives "14:05" whatever the device language.
            CallLogItem.setTime(item, SimpleDateFormat("HH:mm", Locale.ENGLISH).format(callLog.callDate.getTime()))

            CallLogItem.setDuration(item, DialerUtils.formatDuration(callLog.duration))

            // The favourite marker is shown (0) only when ContactCache.observedIds contains the
            // record's callerName, otherwise it is hidden (8).
            item.favoriteVisibility = if(ContactCache.observedIds.contains(callLog.callerName)) 0 else 8

            if (item.favoriteVisibility != 0) {
                val count = callLog.callType
            }

            if (item.favoriteVisibility != 0) {
                val count = callLog.callType
            }

            // Expanded rows show details (0); collapsed rows hide them (8).
            item.detailsVisibility = if(isExpanded) 0 else 8

            CallLogItem.setFormattedNumber(item, DialerUtils.getLocalImagePath(callLog.callerName))

            return item

        }

        /**
         * Each companion setter assigns one field as given, with no checks or formatting.
         */
        fun setPhoneNumber(item: CallLogItem, phoneNumber: String?) {

            item.phoneNumber = phoneNumber

        }

        fun setName(item: CallLogItem, name: String?) {

            item.name = name

        }

        fun setRawNumber(item: CallLogItem, rawNumber: String?) {

            item.rawNumber = rawNumber

        }

        fun setFormattedNumber(item: CallLogItem, formattedNumber: String?) {

            item.formattedNumber = formattedNumber

        }

        fun setDate(item: CallLogItem, date: String?) {
            item.date = date
        }

        fun setTime(item: CallLogItem, time: String?) {
            item.time = time
        }

        fun setCallTypeIcon(item: CallLogItem, resource: Int) {
            item.callTypeIcon = resource
        }

        fun setIconRes(item: CallLogItem, resource: Int) {
            item.iconRes = resource
        }

        fun setDuration(item: CallLogItem, duration: String?) {
            item.duration = duration
        }

    }

}
