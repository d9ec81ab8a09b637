package app.dialer.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.elvalio.material.R;

/**
 * A dialog asking for one line of text: title, the text to start from, and inputType "mail",
 * "number" or none for plain text. The buttons only call their listeners; a listener closes the
 * dialog when the input suits it.
 */
public class InputDialog extends AppCompatDialog {
    public String title;
    public String text;
    public String inputType;

    private EditText input;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public InputDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public String getInput() {
        return input.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        input = findViewById(R.id.etInput);
        if ("mail".equals(inputType)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("number".equals(inputType)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        input.setText(text);
        if (text != null) {
            input.setSelection(text.length());
        }
        Button positive = findViewById(R.id.btnPositive);
        positive.setText(positiveText);
        positive.setOnClickListener(positiveListener);
        Button negative = findViewById(R.id.btnNegative);
        negative.setText(negativeText);
        negative.setOnClickListener(negativeListener);
    }
}
