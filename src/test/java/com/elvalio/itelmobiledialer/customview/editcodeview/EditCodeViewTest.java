package com.elvalio.itelmobiledialer.customview.editcodeview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The one-time code box of sign-up: digits typed through the keyboard, the code reported when whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditCodeViewTest {
    @Test
    public void typedDigitsMakeTheCodeReportedOnceWhenAllSixAreIn() {
        Application app = RuntimeEnvironment.getApplication();
        EditCodeView view = new EditCodeView(app, null);
        List<String> reported = new ArrayList<>();
        view.setEditCodeListener(reported::add);
        InputConnection input = view.onCreateInputConnection(new EditorInfo());

        for (char digit : "1234567".toCharArray()) {
            input.commitText(String.valueOf(digit), 1);
        }
        assertEquals("123456", view.getCode());
        assertEquals(List.of("123456"), reported);

        input.deleteSurroundingText(1, 0);
        assertEquals("12345", view.getCode());
        input.commitText("9", 1);
        assertEquals(List.of("123456", "123459"), reported);

        view.clearCode();
        view.setCode("65-43-21");
        assertEquals("654321", view.getCode());
        assertEquals(3, reported.size());
    }
}
