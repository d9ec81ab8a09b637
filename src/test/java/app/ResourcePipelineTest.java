package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt compiles reach the app through R under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void stringAndLayoutResolveThroughR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Dialer", app.getString(R.string.app_name));
        app.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(app).inflate(R.layout.activity_entrance_method_selection, null);
        assertNotNull(root.findViewById(R.id.cvLogin));
        assertNotNull(root.findViewById(R.id.cvSignUp));
    }
}
