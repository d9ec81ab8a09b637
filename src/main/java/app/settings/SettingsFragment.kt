/*
 * Builds a settings menu with eight rows. Each row's visibility comes from a CallConfig flag, and
 * each row gets a navigation listener that holds this fragment. openActivity starts an activity
 * for a given class, and the companion launchActivity forwards to it.
 */
package app.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.config.CallConfig
import app.databinding.TabRowBinding
import com.elvalio.material.R

class SettingsFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val binding = DataBindingUtil.inflate<TabRowBinding>(
        inflater, R.layout.fragment_settings_layout, container, false)

    // The flags are read only when the view is created, so a later change shows after the view is
    // recreated.
    binding.profileSetting.visibility = if (CallConfig.profileSettingVisible) View.VISIBLE else View.GONE
    binding.accountPrivacySettings.visibility = if (CallConfig.accountPrivacySettingsVisible) View.VISIBLE else View.GONE
    binding.chatsSettings.visibility = if (CallConfig.chatsSettingsVisible) View.VISIBLE else View.GONE
    binding.notificationSettings.visibility = if (CallConfig.notificationSettingsVisible) View.VISIBLE else View.GONE
    binding.dataUsageSettings.visibility = if (CallConfig.dataUsageSettingsVisible) View.VISIBLE else View.GONE
    binding.aboutSettings.visibility = if (CallConfig.aboutSettingsVisible) View.VISIBLE else View.GONE
    binding.blockContacts.visibility = if (CallConfig.blockContactsVisible) View.VISIBLE else View.GONE
    binding.chatStorageSettings.visibility = if (CallConfig.chatStorageSettingsVisible) View.VISIBLE else View.GONE

    // Listeners are attached even to hidden rows, but a GONE view receives no clicks.
    binding.profileSetting.setOnClickListener(EditProfileNavListener(this))
    binding.accountPrivacySettings.setOnClickListener(AccountPrivacyNavListener(this))
    binding.chatsSettings.setOnClickListener(ChatSettingsNavListener(this))
    binding.notificationSettings.setOnClickListener(NotificationSettingsNavListener(this))
    binding.dataUsageSettings.setOnClickListener(DataUsageNavListener(this))
    binding.aboutSettings.setOnClickListener(AboutNavListener(this))
    binding.blockContacts.setOnClickListener(BlockedContactNavListener(this))
    binding.chatStorageSettings.setOnClickListener(ChatStorageNavListener(this))

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun openActivity(c: Class<*>) {
    // The host activity is the Intent's context, and startActivity throws IllegalStateException if
    // the fragment is not attached.
    val intent = Intent(activity, c)
    startActivity(intent)
  }

  companion object {
    /**
     * Shared instance of [SettingsFragment], created on first access.
     */
    @JvmStatic
    val fragment by lazy { SettingsFragment() }

    @JvmStatic
    fun newInstance(): SettingsFragment = SettingsFragment()

    @JvmStatic
    fun launchActivity(owner: SettingsFragment, c: Class<*>) = owner.openActivity(c)
  }
}
