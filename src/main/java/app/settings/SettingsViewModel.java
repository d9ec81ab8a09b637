/*
 * Exposes the current language name and the video quality as read-only LiveData. Both fields hold
 * the LiveData objects that LanguageOptions and VideoQuality hand out when the view model is
 * constructed.
 */
package app.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.language.LanguageOptions;

import com.elvalio.itelmobiledialer.account.VideoQuality;

public class SettingsViewModel extends ViewModel {

    public MutableLiveData<String> name  = LanguageOptions.getCurrentLanguageLiveData();
    public MutableLiveData<String> quality  = VideoQuality.getQualityLiveData();

    public LiveData<String> getName() {
        return name;
    }

    public LiveData<String> getQuality() {
        return quality;
    }
}
