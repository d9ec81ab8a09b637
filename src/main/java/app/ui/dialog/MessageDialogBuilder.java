/*
 * Builds alert dialogs whose look comes from an app layout rather than the platform dialog. The
 * title, message and three button setters only record text and listeners in fields. create then
 * inflates the layout passed to setView, fills whatever views it finds by id, and wires the
 * buttons. Calling setItems or setAdapter switches to the stock AlertDialog path, where none of
 * the recorded fields are applied. For dialogs without list content, a layout must be given
 * through setView before create.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import com.elvalio.material.R;

public class MessageDialogBuilder extends AlertDialog.Builder {

    public Context context;
    public Resources resources;
    /**
     * Set by the list setters; when true, create hands the whole job to the superclass.
     */
    public boolean customContent = false;
    /**
     * Layout that create inflates on the custom path; it stays 0 until setView is called.
     */
    @LayoutRes public int layoutRes = 0;

    /**
     * A null title or message hides the matching view in create.
     */
    public String title;
    public String message;

    public String positiveText;
    public String negativeText;
    public String neutralText;

    /**
     * A null listener hides the matching button in create, even when text was set for it.
     */
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public OnClickListener neutralListener;

    public MessageDialogBuilder(@NonNull Context context) {
        super(context);
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Unlike the superclass, these setters store values instead of configuring the stock dialog,
     * and only create reads them.
     */
    @Override
    public Builder setMessage(int messageId) {
        message = resources.getString(messageId);
        return this;
    }

    @Override
    public Builder setMessage(@Nullable CharSequence message) {
        this.message = message.toString();
        return this;
    }

    @Override
    public Builder setTitle(int titleId) {
        title = resources.getString(titleId);
        return this;
    }

    @Override
    public Builder setTitle(@Nullable CharSequence title) {
        this.title = title.toString();
        return this;
    }

    @Override
    public Builder setPositiveButton(int textId, OnClickListener listener) {
        positiveText = resources.getString(textId);
        positiveListener = listener;
        return this;
    }

    @Override
    public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveText = text.toString();
        positiveListener = listener;
        return this;
    }

    @Override
    public Builder setNegativeButton(int textId, OnClickListener listener) {
        negativeText = resources.getString(textId);
        negativeListener = listener;
        return this;
    }

    @Override
    public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeText = text.toString();
        negativeListener = listener;
        return this;
    }

    @Override
    public Builder setNeutralButton(int textId, OnClickListener listener) {
        neutralText = resources.getString(textId);
        neutralListener = listener;
        return this;
    }

    @Override
    public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
        neutralText = text.toString();
        neutralListener = listener;
        return this;
    }

    /**
     * Does not call super, so the layout is used only on the custom path in create; list dialogs
     * ignore it.
     */
    public Builder setView(@LayoutRes int layoutResId) {
        layoutRes = layoutResId;
        return this;
    }

    @Override
    public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
        // Marks the dialog as list content, so create uses the stock builder that received the
        // adapter.
        customContent = true;
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public Builder setItems(CharSequence[] items, OnClickListener listener) {
        customContent = true;
        return super.setItems(items, listener);
    }

    @Override
    public Builder setItems(int itemsId, OnClickListener listener) {
        customContent = true;
        return super.setItems(itemsId, listener);
    }

    @NonNull
    @Override
    public AlertDialog create() {
        // The superclass never received the title, message or buttons stored here, so list dialogs
        // appear without them.
        if (customContent)
            return super.create();

        // A separate builder is used, so nothing configured on this builder through the superclass
        // reaches this dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);


        final Window window = dialog.getWindow();
        if (window != null) {
            ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
            // A transparent background inset by 50 pixels on each side lets the layout draw its
            // own shape, with a margin around it.
            InsetDrawable inset = new InsetDrawable(backgroundColor, 50);
            window.setBackgroundDrawable(inset);
        }

        dialog.setView(view);

        // Each view is optional: if the layout lacks an id, that part is skipped.
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            if (title != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
            else tvTitle.setVisibility(View.GONE);
        }

        TextView tvMessage = view.findViewById(R.id.tvMessage);
        if (tvMessage != null) {
            if (message != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            }
            else tvMessage.setVisibility(View.GONE);
        }

        // Text is applied even when it is null; visibility follows the listener, not the text.
        View vPositiveButton = view.findViewById(R.id.vPositiveButton);
        if (vPositiveButton != null) {
            if (vPositiveButton instanceof TextView) {
                ((TextView) vPositiveButton).setText(positiveText);
            }

            if (positiveListener != null) {
                vPositiveButton.setVisibility(View.VISIBLE);
                vPositiveButton.setOnClickListener(v -> {
                    // Listeners receive which = 0 here, 1 for negative and 2 for neutral, unlike
                    // the negative DialogInterface.BUTTON_ constants. The click does not dismiss
                    // the dialog, so a listener must do that if needed.
                    positiveListener.onClick(dialog, 0);
                });
            }
            else {
                vPositiveButton.setVisibility(View.GONE);
            }
        }

        View vNegativeButton = view.findViewById(R.id.vNegativeButton);
        if (vNegativeButton != null) {
            if (vNegativeButton instanceof TextView) {
                ((TextView) vNegativeButton).setText(negativeText);
            }

            if (negativeListener != null) {
                vNegativeButton.setVisibility(View.VISIBLE);
                vNegativeButton.setOnClickListener(v -> {
                    negativeListener.onClick(dialog, 1);
                });
            }
            else {
                vNegativeButton.setVisibility(View.GONE);
            }
        }

        View vNeutralButton = view.findViewById(R.id.vNeutralButton);
        if (vNeutralButton != null) {
            if (vNeutralButton instanceof  TextView)
                ((TextView) vNeutralButton).setText(neutralText);

            if (neutralListener != null) {
                vNeutralButton.setVisibility(View.VISIBLE);
                vNeutralButton.setOnClickListener(v -> {
                    neutralListener.onClick(dialog, 2);
                });
            }
            else {
                vNeutralButton.setVisibility(View.GONE);
            }
        }

        return dialog;
    }
}
