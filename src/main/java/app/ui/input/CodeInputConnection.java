/*
 * Limits input for an EditCodeView to a fixed-length code and writes into the view's own Editable.
 * Hardware digit keys become single-character commits, releasing the delete key removes one
 * character before the cursor, and IME commits add at most one character while the total stays
 * within maxLength.
 */
package app.ui.input;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.elvalio.itelmobiledialer.customview.editcodeview.EditCodeView;

public class CodeInputConnection extends BaseInputConnection {

    public int maxLength;
    public Editable editable;

    public CodeInputConnection(View targetView, boolean fullEditor, int maxLength) {
        super(targetView, fullEditor);
        // The target view must be an EditCodeView, or this cast throws.
        EditCodeView view = (EditCodeView) targetView;
        this.maxLength = maxLength;
        this.editable = view.getEditable();
    }

    /**
     * Returning the view's Editable makes every base-class edit land in the code buffer.
     */
    public Editable getEditable() {
        return editable;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Delete acts on key-up and digits on key-down, so each press is handled once.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            return super.deleteSurroundingText(1, 0);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() >= KeyEvent.KEYCODE_0
                && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
            CharSequence inuputText = String.valueOf(event.getKeyCharacterMap().getNumber(event.getKeyCode()));

            // Example: with maxLength 4 and three digits entered, one more digit is accepted and a
            // fifth is ignored.
            if (editable.length()+inuputText.length() <= maxLength) {
                super.commitText(inuputText.subSequence(0, 1), 1);
            }
        }

        return super.sendKeyEvent(event);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Only the first character is committed, and only while the code still fits
        return editable.length()+text.length() <= maxLength
                && super.commitText(text.subSequence(0, Math.min(1, text.length())), newCursorPosition);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Composing text is cut to maxLength characters without counting what the buffer already
        // holds.
        if (text.length() > maxLength) {
            text = text.subSequence(0, maxLength);
        }

        return super.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return super.setComposingRegion(start, end);
    }

    @Override
    public boolean finishComposingText() {
        return super.finishComposingText();
    }
}
