/*
 * Builds a settings screen with rows for language, video quality, push notification setup and chat
 * backup restore. Most rows get listener objects that are handed this fragment, and the companion
 * functions forward to the fragment's own methods. The language and quality texts come from a
 * SettingsViewModel whose LiveData is observed with the view's lifecycle. The push row shows only
 * when OemSettingsHelper reports that brand settings can be opened, and its click opens a dialog
 * chosen by the device brand. The two lateinit text views are set in onCreateView, so refresh and
 * the text getters must run after the view exists.
 */
package app.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.language.LanguageOptions
import app.chat.util.ChatUtils
import app.push.OemSettingsHelper
import com.elvalio.material.R

class AmberSettingsFragment : Fragment() {
  /**
   * Reading this or tvVideoQuality before onCreateView has run throws
   * UninitializedPropertyAccessException.
   */
  lateinit var tvLanguage: TextView
  lateinit var tvVideoQuality: TextView

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_amber_settings, container, false)

    // The non-null cast throws if the layout has no view with this id, unlike the row lookups
    // below, whose safe calls just skip wiring a missing row.
    tvLanguage = view.findViewById(R.id.tvLanguage) as TextView
    tvVideoQuality = view.findViewById(R.id.tvVideoQuality) as TextView
    val vLanguage = view.findViewById<View>(R.id.vLanguage)
    val vVideoQuality = view.findViewById<View>(R.id.vVideoQuality)
    val vEnablePushNotification = view.findViewById<View>(R.id.vEnablePushNotification)
    val vChatBackupRestore = view.findViewById<View>(R.id.vChatBackupRestore)

    vLanguage?.setOnClickListener(OwnerActionClickListener(this))

    vVideoQuality?.setOnClickListener(OwnerSecondActionClickListener(this))

    // Visibility is set in both branches, so the row's final state never depends on the layout
    // default.
    if (OemSettingsHelper.canOpenBrandSettings(context)) {
      vEnablePushNotification?.visibility = View.VISIBLE
      vEnablePushNotification?.setOnClickListener {
        this.showDeviceMessage()
      }
    } else {
      vEnablePushNotification?.visibility = View.GONE
    }

    vChatBackupRestore?.setOnClickListener(BackupSettingsClickListener(this))

    // Observers are tied to the view's lifecycle, so they are removed when this view is
    // destroyed.
    ViewModelProviders.of(this).get(SettingsViewModel::class.java).apply {
      this.name.observe(viewLifecycleOwner, PrimaryTextObserver<String>(this@AmberSettingsFragment))
      this.quality.observe(viewLifecycleOwner, SecondaryTextObserver<String>(this@AmberSettingsFragment))
    }

    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * The listener gets this fragment, while the video quality dialog below uses one shared listener
   * instance.
   */
  fun showLanguageDialog() {
      val builder = ChatUtils.createDefaultDialogBuilder(context)
      builder.setItems(LanguageOptions.getSupportedLanguages(), ChoiceDialogListener(this))
      builder.create().show()
  }

  fun showVideoQualityDialog() {
      val builder = ChatUtils.createDefaultDialogBuilder(context)
      builder.setItems(
        resources.getStringArray(R.array.videoQuality),
        VideoQualityDialogListener.instance)
      builder.create().show()
  }

  /**
   * Shows the stored language and video quality again.
   */
  fun refresh() {
    // Reads the LiveData values directly, and a value is null until something has been set.
    ViewModelProviders.of(this).get(SettingsViewModel::class.java).apply {
      tvLanguage.text = this.name.value
      tvVideoQuality.text = this.quality.value
    }
  }

  fun showRestartDialog() {
    val builder = ChatUtils.createDefaultDialogBuilder(context)
    builder.let {
      it.setTitle(getString(R.string.areYouSure))
      it.setMessage(getString(R.string.appRestartRequireToChangeLanguage))
      it.setPositiveButton(getString(R.string.restart_now), ExitDialogListener.instance)
      it.setNegativeButton(getString(R.string.restart_later), DismissDialogListener.instance)
    }
    builder.create().show()
  }

  fun showDeviceMessage() {
    // Upper-cased without the default locale, as in OemSettingsHelper, because vendorSettings is
    // looked up by the exact key.
    val brand = Build.BRAND.uppercase()
    // vendorSettings is looked up by the upper-cased brand, and the `!!` below throws
    // NullPointerException if there is no entry for it.
    val deviceMessages = OemSettingsHelper.vendorSettings[brand]
    val builder = ChatUtils.createDefaultDialogBuilder(context)
    builder.setTitle(deviceMessages!!.title)
    // The app name is the only format argument, so messageFormat should hold one placeholder for
    // it.
    builder.setMessage(String.format(deviceMessages.messageFormat, getString(R.string.app_name)))
        .setPositiveButton(deviceMessages.buttonLabel, StartComponentDialogListener(this, deviceMessages))
        .show()
  }

  companion object {
    /**
     * Shared instance of [AmberSettingsFragment], created on first access.
     */
    @JvmStatic
    val fragment by lazy { AmberSettingsFragment() }

    @JvmStatic
    fun newInstance(): AmberSettingsFragment = AmberSettingsFragment()

    /**
     * This and the other static functions only forward to the given fragment, so they carry the
     * same preconditions as its members.
     */
    @JvmStatic
    fun showLanguageDialog(owner: AmberSettingsFragment) = owner.showLanguageDialog()

    @JvmStatic
    fun showVideoQualityDialog(owner: AmberSettingsFragment) = owner.showVideoQualityDialog()

    @JvmStatic
    fun refresh(owner: AmberSettingsFragment) = owner.refresh()

    @JvmStatic
    fun showRestartDialog(owner: AmberSettingsFragment) = owner.showRestartDialog()

    @JvmStatic
    fun getLanguageText(owner: AmberSettingsFragment): TextView = owner.tvLanguage

    @JvmStatic
    fun getVideoQualityText(owner: AmberSettingsFragment): TextView = owner.tvVideoQuality
  }
}
