package com.elvalio.itelmobiledialer.customview.editcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import app.ui.input.CodeInputConnection;

/**
 * A row of boxes, one per digit of a one-time code, typed through the keyboard or set from code.
 */
public class EditCodeView extends View {
    public static final int CODE_LENGTH = 6;

    public final Editable editable = new SpannableStringBuilder();
    public final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public EditCodeListener listener;
    public boolean reported;

    public EditCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
        boxPaint.setColor(0xFF757575);
        textPaint.setColor(0xFF212121);
        textPaint.setTextSize(24 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(v -> {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public void setEditCodeListener(EditCodeListener listener) {
        this.listener = listener;
    }

    public Editable getEditable() {
        return editable;
    }

    public String getCode() {
        return editable.toString();
    }

    /**
     * Keeps the first CODE_LENGTH digits of the given code.
     */
    public void setCode(String code) {
        editable.replace(0, editable.length(), code.replaceAll("[^0-9]", ""));
        if (editable.length() > CODE_LENGTH) {
            editable.delete(CODE_LENGTH, editable.length());
        }
        onCodeChanged();
    }

    public void clearCode() {
        editable.clear();
        onCodeChanged();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return new CodeInputConnection(this, true, CODE_LENGTH) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                boolean sent = super.sendKeyEvent(event);
                onCodeChanged();
                return sent;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                boolean committed = super.commitText(text, newCursorPosition);
                onCodeChanged();
                return committed;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                boolean deleted = super.deleteSurroundingText(beforeLength, afterLength);
                onCodeChanged();
                return deleted;
            }
        };
    }

    /**
     * Redraws the boxes and tells the listener once each time the code becomes complete.
     */
    public void onCodeChanged() {
        invalidate();
        boolean complete = editable.length() == CODE_LENGTH;
        if (complete && !reported && listener != null) {
            listener.onCodeReady(getCode());
        }
        reported = complete;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) CODE_LENGTH;
        float inset = cell * 0.1f;
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = i * cell;
            canvas.drawRect(left + inset, inset, left + cell - inset, getHeight() - inset, boxPaint);
            if (i < editable.length()) {
                canvas.drawText(String.valueOf(editable.charAt(i)), left + cell / 2f, baseline, textPaint);
            }
        }
    }
}
