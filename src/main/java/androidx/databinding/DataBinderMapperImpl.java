package androidx.databinding;

import android.view.View;

import app.core.binding.layout.ActivityAccessNumberSettingBindingImpl;
import app.databinding.ActionPanelBindingImpl;
import app.databinding.ActionRowBindingImpl;
import app.databinding.AvatarListBindingImpl;
import app.databinding.AvatarPickerBindingImpl;
import app.databinding.AvatarSelectorBindingImpl;
import app.databinding.AvatarTextBindingImpl;
import app.databinding.CardListBindingImpl;
import app.databinding.ChoiceBindingImpl;
import app.databinding.ComposeFormBindingImpl;
import app.databinding.ContactItemBindingImpl;
import app.databinding.DualImageBindingImpl;
import app.databinding.EditProfileBindingImpl;
import app.databinding.EmptyStateBindingImpl;
import app.databinding.FormSubmitBindingImpl;
import app.databinding.FrameContainerBindingImpl;
import app.databinding.HomeBindingImpl;
import app.databinding.IconCaptionBindingImpl;
import app.databinding.IconLabelBindingImpl;
import app.databinding.IconPickerBindingImpl;
import app.databinding.IdNamePairImpl;
import app.databinding.ImageTextBindingImpl;
import app.databinding.ListContainerBindingImpl;
import app.databinding.ListLoadingBindingImpl;
import app.databinding.ListStatusBindingImpl;
import app.databinding.LoaderBindingImpl;
import app.databinding.ProfileDetailBindingImpl;
import app.databinding.SearchToolbarBindingImpl;
import app.databinding.SelectionBindingImpl;
import app.databinding.ShopGridBindingImpl;
import app.databinding.TabRowBindingImpl;
import app.databinding.TitleSubtitleBindingImpl;
import app.databinding.TitledIconBindingImpl;
import app.dialer.material.databinding.PollVoteOptionSingleItemViewBindingImpl;

import com.elvalio.material.R;

/**
 * The app's binding classes by layout, where DataBindingUtil looks them up: each layout that the
 * app inflates through data binding gets its Impl, bound to the inflated views.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch (layoutId) {
      case R.layout.access_number_list_single_item:
        return new IconLabelBindingImpl(bindingComponent, view);
      case R.layout.activity_access_number_setting:
        return new ActivityAccessNumberSettingBindingImpl(bindingComponent, view);
      case R.layout.activity_add_event:
        return new EditProfileBindingImpl(bindingComponent, view);
      case R.layout.activity_auto_signup:
        return new ActionRowBindingImpl(bindingComponent, view);
      case R.layout.activity_broadcast_chat_creation:
        return new SearchToolbarBindingImpl(bindingComponent, view);
      case R.layout.activity_contact_details_amber:
        return new HomeBindingImpl(bindingComponent, view);
      case R.layout.activity_credit_card:
        return new FormSubmitBindingImpl(bindingComponent, view);
      case R.layout.activity_important_message:
        return new ListStatusBindingImpl(bindingComponent, view);
      case R.layout.activity_poll_creation:
        return new ComposeFormBindingImpl(bindingComponent, view);
      case R.layout.activity_refer_friend:
        return new CardListBindingImpl(bindingComponent, view);
      case R.layout.activity_user_wise_full_call_log:
        return new AvatarListBindingImpl(bindingComponent, view);
      case R.layout.advanced_search_contact_list_fragment_layout:
        return new LoaderBindingImpl(bindingComponent, view);
      case R.layout.amber_info_history_single_item:
        return new TitledIconBindingImpl(bindingComponent, view);
      case R.layout.call_log_detail_individual:
        return new ChoiceBindingImpl(bindingComponent, view);
      case R.layout.call_log_list_single_item_amber:
        return new AvatarPickerBindingImpl(bindingComponent, view);
      case R.layout.call_log_list_single_item_original:
        return new AvatarSelectorBindingImpl(bindingComponent, view);
      case R.layout.call_log_list_single_item_vertex:
        return new IconPickerBindingImpl(bindingComponent, view);
      case R.layout.caller_id_list_single_item:
        return new IconCaptionBindingImpl(bindingComponent, view);
      case R.layout.chat_list_fragment:
        return new IdNamePairImpl(bindingComponent, view);
      case R.layout.chat_reaction_input_single_item:
        return new DualImageBindingImpl(bindingComponent, view);
      case R.layout.chat_reaction_view_single_item:
        return new ImageTextBindingImpl(bindingComponent, view);
      case R.layout.chat_storage_list_single_item:
        return new AvatarTextBindingImpl(bindingComponent, view);
      case R.layout.contact_details_number_list_single_item:
        return new SelectionBindingImpl(bindingComponent, view);
      case R.layout.edit_profile_layout_amber:
        return new ProfileDetailBindingImpl(bindingComponent, view);
      case R.layout.fragment_advanced_search:
        return new ListLoadingBindingImpl(bindingComponent, view);
      case R.layout.fragment_call_log_list:
        return new ListContainerBindingImpl(bindingComponent, view);
      case R.layout.fragment_more:
        return new ShopGridBindingImpl(bindingComponent, view);
      case R.layout.fragment_settings_layout:
        return new TabRowBindingImpl(bindingComponent, view);
      case R.layout.message_forward_single_item_view:
        return new ContactItemBindingImpl(bindingComponent, view);
      case R.layout.mtu_confirm:
        return new ActionPanelBindingImpl(bindingComponent, view);
      case R.layout.picked_contact_preview_single_item:
        return new FrameContainerBindingImpl(bindingComponent, view);
      case R.layout.poll_vote_option_single_item_view:
        return new PollVoteOptionSingleItemViewBindingImpl(bindingComponent, view);
      case R.layout.rate_details_list_single_item:
        return new TitleSubtitleBindingImpl(bindingComponent, view);
      case R.layout.shared_link_single_item_view:
        return new EmptyStateBindingImpl(bindingComponent, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
