package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import app.calllog.detail.CallLogItem;

import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Layouts reach their bindings through DataBindingUtil, as the screens and adapters inflate them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflationTest {
    @Test
    public void setContentViewBindsEveryFieldToItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActionPanelBinding binding = DataBindingUtil.setContentView(activity, R.layout.mtu_confirm);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content.getChildAt(0), binding.getRoot());
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        assertSame(activity.findViewById(R.id.firstLabel), binding.firstLabel);
        assertSame(activity.findViewById(R.id.eighthLabel), binding.eighthLabel);
        assertSame(activity.findViewById(R.id.primaryButton), binding.primaryButton);
        assertSame(activity.findViewById(R.id.secondaryButton), binding.secondaryButton);
    }

    @Test
    public void recordingRowShowsPlayIconOnlyForARecordedCall() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.AppTheme);
        ChoiceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(app),
                R.layout.call_log_detail_individual, new FrameLayout(app), false);

        CallLogItem recorded = new CallLogItem();
        recorded.filePath = "/records/call1.amr";
        binding.setChoice(recorded);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.iconOne.getVisibility());

        binding.setChoice(new CallLogItem());
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.iconOne.getVisibility());
    }
}
