/*
 * Shows the details of one contact, which is either looked up in the local database by a key
 * number or passed whole in the launching intent. onCreate picks the source, then loads on a
 * background thread and posts back to the main thread to set the toolbar title and bind the views.
 * bindContactDetails fills the text fields, hides rows and actions whose data is absent, and wires
 * one shared click listener for calls, chat, email and SMS. The favorite flag is flipped from the
 * options menu, and the companion exposes the flag, the contact and the icon refresh as static
 * functions.
 */
package com.elvalio.itelmobiledialer.contact.details

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity

import app.ui.IntentLauncher
import app.ui.ToolbarHelper
import app.data.dao.ContactDaoImpl
import app.database.MainThreadPoster
import app.util.DialerUtils
import app.chat.util.ChatUtils
import app.cache.UserSession
import contact.details.ContactDeleteTask

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.material.R

class PbxContactDetailsActivity : AppCompatActivity() {

    /**
     * Set only when the intent carries "keyNumber"; the background load uses it as the processed
     * number to look up.
     */
    private lateinit var keyNumber: String
    /**
     * True when the whole contact came in the intent, which skips the database lookup and leaves
     * favorite at false.
     */
    private var fromServer = false
    private lateinit var contactDetails: Contact
    private var favoriteMenuItem: MenuItem? = null
    /**
     * Read from the database contact, flipped by the favorite menu item, and shown by
     * updateFavoriteIcon.
     */
    private var favorite = false
    /**
     * Filled from the theme's colorOnPrimary in onCreateOptionsMenu before the first icon update,
     * and 0 until then.
     */
    @ColorInt
    private var tintColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Branches are checked in order, so when both extras are present the key number wins and
        // the database path is taken.
        when {
            intent.hasExtra("keyNumber") -> {
                keyNumber = intent.getStringExtra("keyNumber")
            }
            intent.hasExtra("contactFromServer") -> {
                contactDetails = intent.getParcelableExtra("contactFromServer")
                fromServer = true
            }
            else -> finish()
        }

        setContentView(R.layout.activity_pbx_contact_details)
        // The database read runs off the main thread, and the toolbar and views are only touched
        // inside the Runnable posted to the main-thread handler.
        ChatUtils.runInBackground(Runnable {
            if (!fromServer) {
                contactDetails = (AppDatabase.getInstance().contactDao() as ContactDaoImpl).getByProcessedNumber(keyNumber)
                favorite = contactDetails.isFavourite
            }
            MainThreadPoster.getInstance().handler.post(Runnable {
                // A null name falls back to the processed number, so a contact without a name is
                // titled by its number.
                var title: String = if (contactDetails.name != null)
                    contactDetails.name
                else
                    contactDetails.processedNumber

                ToolbarHelper.setupToolbar(this, title, true)

                bindContactDetails()
            })
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            item?.itemId == android.R.id.home -> finish()
            item?.itemId == R.id.actionFavorite -> {
                // The flag is flipped on the main thread before the task is started with this
                // activity, and the icon is not redrawn here.
                favorite = !favorite
                ChatUtils.runInBackground(ContactDeleteTask(this@PbxContactDetailsActivity))
            }
        }

        // Returning true for every item, including unknown ones, marks each selection as handled.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pbx_contact_details_menu, menu)
        tintColor = DialerUtils.getThemeColor(this, R.attr.colorOnPrimary)
        favoriteMenuItem = menu?.findItem(R.id.actionFavorite)
        updateFavoriteIcon()

        // The first menu item's icon is tinted. mutate gives this drawable its own state, so the
        // color filter does not change other uses of the same resource.
        val shareDrawable = menu?.getItem(0)?.icon
        if (shareDrawable != null) {
            shareDrawable.mutate()
            shareDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Dispatches on the clicked view's id. Every action uses the processed number except email,
     * which uses the contact's email.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.vCall -> {
                    DialerUtils.startAudioCall(this@PbxContactDetailsActivity, contactDetails.processedNumber)
                }

                R.id.vVideoCall -> {
                    DialerUtils.startVideoCall(this@PbxContactDetailsActivity, contactDetails.processedNumber)
                }

                R.id.vChat -> {
                    ChatWindowActivity.start(this@PbxContactDetailsActivity, contactDetails.processedNumber, null,
                            false, false, false, null)
                }

                R.id.vEmail -> {
                    IntentLauncher.sendEmail(this@PbxContactDetailsActivity, contactDetails.email)
                }

                R.id.vGsmCall -> {
                    IntentLauncher.dialNumber(this@PbxContactDetailsActivity, contactDetails.processedNumber)
                }

                R.id.vSMS -> {
                    IntentLauncher.sendSms(this@PbxContactDetailsActivity, contactDetails.processedNumber)
                }
            }

        }
    }

    private fun bindContactDetails() {
        setTextOrHide(findViewById(R.id.tvName), contactDetails.name)
        val onlineStatus: TextView = findViewById(R.id.tvOnlineStatus)
        onlineStatus.visibility = View.GONE

        // The same path feeds two loads: a rounded profile picture and a low-quality copy for the
        // blurred background view.
        val imagePath = DialerUtils.getImagePath(this, contactDetails.processedNumber)
        ImageUtil.loadProfileImage(imagePath, findViewById<RoundedImageView>(R.id.ivProfilePicture), contactDetails.name)
        val imagePath2 = DialerUtils.getImagePath(this, contactDetails.processedNumber)
        ImageUtil.loadImageWithQuality(this, imagePath2, contactDetails.name,
                findViewById<ImageView>(R.id.ivProfilePictureBlur), ImageUtil.Quality.LOW)

        setTextOrHide(findViewById(R.id.tvPhoneNo), contactDetails.processedNumber)
        setTextOrHide(findViewById(R.id.tvEmailAddress), contactDetails.email)
        setTextOrHide(findViewById(R.id.tvDesignation), contactDetails.designation)
        setTextOrHide(findViewById(R.id.tvOffice), contactDetails.officeName)

        // Without a usable number, every number-based action and the phone row are hidden
        // together.
        if (!isPresent(contactDetails.processedNumber)) {
            findViewById<LinearLayout>(R.id.vCall).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vVideoCall).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vGsmCall).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vSMS).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vChat).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vPhoneNo).visibility = View.GONE
        }

        if (!isPresent(contactDetails.email)) {
            findViewById<LinearLayout>(R.id.vEmail).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vEmailAddress).visibility = View.GONE
        }

        // The shared row is hidden only when both designation and office are absent. Either one
        // alone keeps it visible.
        if (!isPresent(contactDetails.designation) && !isPresent(contactDetails.officeName)) {
            findViewById<LinearLayout>(R.id.vDesgnationAndOffice).visibility = View.GONE
        }

        val userNumber: String? = UserSession.getUserNumber()
        // Kotlin == is null-safe, so a null session number just fails the match. On the user's own
        // contact the whole option panel is hidden.
        if (userNumber == contactDetails.processedNumber) {
            findViewById<LinearLayout>(R.id.contact_option_panel).visibility = View.GONE
        }

        // Listeners are attached even to views hidden above. Gone views cannot be clicked, so this
        // is harmless.
        findViewById<LinearLayout>(R.id.vCall).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vVideoCall).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vChat).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vEmail).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vGsmCall).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.vSMS).setOnClickListener(clickListener)
    }

    // The literal text "null" counts as absent.
    private fun isPresent(text: String?): Boolean = text != null && "null" != text && !TextUtils.isEmpty(text)

    /**
     * Safe calls allow a missing view. Present text is shown, and absent text, such as the literal
     * "null", hides the view instead.
     */
    private fun setTextOrHide(textView: TextView?, text: String?) {
        if (isPresent(text)) {
            textView?.text = text
        } else {
            textView?.visibility = View.GONE
        }
    }

    /**
     * Before the menu exists favoriteMenuItem is null, so the calls do nothing. After that, the
     * star shape follows the flag and takes the current tint.
     */
    private fun updateFavoriteIcon() {
        if (favorite) {
            favoriteMenuItem?.setIcon(R.drawable.ic_star_filled)
        } else {
            favoriteMenuItem?.setIcon(R.drawable.ic_star_outline)
        }

        val favoriteDrawable = favoriteMenuItem?.icon
        favoriteDrawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
    }

    companion object {
        @JvmStatic
        fun isFavorite(activity: PbxContactDetailsActivity): Boolean = activity.favorite

        @JvmStatic
        fun getContactDetails(activity: PbxContactDetailsActivity): Contact = activity.contactDetails

        @JvmStatic
        fun refreshFavoriteIcon(activity: PbxContactDetailsActivity) = activity.updateFavoriteIcon()

        /**
         * Only the key-number extra is set, so an activity started this way always loads its
         * contact from the database.
         */
        @JvmStatic
        fun start(context: Context, keyNumber: String) {
            val intent = Intent(context, PbxContactDetailsActivity::class.java)
            intent.putExtra("keyNumber", keyNumber)
            context.startActivity(intent)
        }
    }

}
