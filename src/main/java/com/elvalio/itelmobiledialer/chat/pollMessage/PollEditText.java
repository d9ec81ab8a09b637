/*
 * An AppCompatEditText that stores a poll index and gives each new instance a sequence number from
 * a static counter. It also attaches a TextWatcher that passes the full text to onTextValueChanged
 * after every change.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.poll.PollListener;

public class PollEditText extends AppCompatEditText{
    public int pollIndex;

    /**
     * Shared by all instances and incremented once per construction, so the first instance gets id
     * 0.
     */
    public static int instanceCount = 0;
    public int instanceId;

    public PollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    public PollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher();
    }

    public void setPollIndex(int pollIndex) {
        String message = instanceId+" got "+pollIndex;
        this.pollIndex = pollIndex;
    }

    public void setListener(PollListener listener) {

    }

    /**
     * Both constructors call this, so each instance gets exactly one id and one watcher.
     */
    public void setupTextWatcher(){
        // each instance takes the next sequence number
        instanceId = instanceCount++;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onTextValueChanged(editable.toString());
            }
        });
    }
    /**
     * Receives the complete text after each change; because the method is public and not final, a
     * subclass can override it.
     */
    public void onTextValueChanged(String s){

    }
}
