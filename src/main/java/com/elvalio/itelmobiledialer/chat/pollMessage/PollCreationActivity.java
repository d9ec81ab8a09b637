/*
 * Builds a poll from a title and up to ten option rows and sends it as a JSON message. Three
 * parallel lists hold the ten option inputs, remove buttons and rows in one fixed slot order.
 * optionTexts holds the current option strings, and its size decides how many rows are visible.
 * Adding, removing and typing all edit optionTexts: refreshOptions redraws the rows from it, and
 * each input's OptionTextWatcher writes its text back at the same index. The fab packs the title
 * and optionTexts into PollData, serializes it with ChatUtils and hands the JSON to MessageSender
 * before closing.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import app.ui.DialerActivity;
import app.chat.util.ChatUtils;
import app.databinding.ComposeFormBinding;
import app.vcard.MessageSender;
import app.message.PollData;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PollCreationActivity extends DialerActivity {
    /**
     * Index i in these three lists is option slot i; the slot order follows the add calls in
     * initViews, not the numbers in the binding names.
     */
    public List<EditText> optionInputs;
    public List<ImageView> removeButtons;
    public List<View> optionRows;
    /**
     * Starts empty, so no option row is visible until the add control is tapped.
     */
    public List<String> optionTexts;

    public ComposeFormBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_poll_creation);

        optionInputs = new ArrayList<>();
        removeButtons = new ArrayList<>();
        optionRows = new ArrayList<>();
        optionTexts = new ArrayList<>();

        initViews();
    }

    public final void initViews() {
        optionInputs.add(binding.fieldOne);
        optionInputs.add(binding.fieldThree);
        optionInputs.add(binding.fieldFour);
        optionInputs.add(binding.fieldFive);
        optionInputs.add(binding.fieldSix);
        optionInputs.add(binding.fieldSeven);
        optionInputs.add(binding.fieldEight);
        optionInputs.add(binding.fieldNine);
        optionInputs.add(binding.fieldTen);
        // fieldTwo is added last here, as are rowTwo and iconThree in their lists, so all three
        // lists stay aligned at slot 9.
        optionInputs.add(binding.fieldTwo);

        removeButtons.add(binding.iconTwo);
        removeButtons.add(binding.iconFour);
        removeButtons.add(binding.iconFive);
        removeButtons.add(binding.iconSix);
        removeButtons.add(binding.iconSeven);
        removeButtons.add(binding.iconEight);
        removeButtons.add(binding.iconNine);
        removeButtons.add(binding.iconTen);
        removeButtons.add(binding.iconEleven);
        removeButtons.add(binding.iconThree);

        optionRows.add(binding.rowOne);
        optionRows.add(binding.rowThree);
        optionRows.add(binding.rowFour);
        optionRows.add(binding.rowFive);
        optionRows.add(binding.rowSix);
        optionRows.add(binding.rowSeven);
        optionRows.add(binding.rowEight);
        optionRows.add(binding.rowNine);
        optionRows.add(binding.rowTen);
        optionRows.add(binding.rowTwo);

        // Each watcher is tied to one slot index; the count of ten matches the views added above.
        for(int i=0; i<10; ++i)
            optionInputs.get(i).addTextChangedListener(new OptionTextWatcher(i));

        refreshOptions();

        // The title text serves as the add control: it appends an empty option, so one more row
        // becomes visible.
        binding.titleText.setOnClickListener(view -> {
            optionTexts.add("");
            refreshOptions();
        });

        for(int i=0; i<10; ++i){
            final int index = i;
            removeButtons.get(i).setOnClickListener(view -> {
                // Removing by index shifts the later options up by one, and refreshOptions then
                // rewrites the visible inputs; e.g. removing slot 1 of [a,b,c] leaves [a,c] and
                // hides the third row.
                optionTexts.remove(index);
                refreshOptions();
            });
        }

        binding.iconOne.setOnClickListener(view -> {
            finish();
        });

        binding.fab.setOnClickListener(view -> {
            try {
                PollData data = new PollData();
                data.title = binding.inputOne.getText().toString();
                // The options are whatever optionTexts holds at tap time, including any empty
                // strings.
                data.options = optionTexts;
                data.votes = new ArrayList<>();
                String pollJson = ChatUtils.serializePollMessage(data);
                MessageSender.getInstance().sendPollMessage(pollJson);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public final void refreshOptions() {
        // setText fires the slot's watcher, which writes the same text back at the same index, so
        // the list keeps its contents.
        for(int i=0; i<optionTexts.size(); ++i){
            optionRows.get(i).setVisibility(View.VISIBLE);
            optionInputs.get(i).setText(optionTexts.get(i));
        }

        for(int i=optionTexts.size(); i<10; ++i){
            optionRows.get(i).setVisibility(View.GONE);
        }

        // The add control is hidden at ten options, so it can never add an option beyond the ten
        // slots.
        if(optionTexts.size() >= 10) binding.titleText.setVisibility(View.GONE);
        else binding.titleText.setVisibility(View.VISIBLE);

        // The counter appears only above six options; e.g. seven options show "(7/10)".
        if(optionTexts.size() > 6)
            binding.titleText.setText("+ Add New Option ("+optionTexts.size()+"/10)");
        else
            binding.titleText.setText("+ Add New Option");
    }

    class OptionTextWatcher implements TextWatcher{
        public int index;

        public OptionTextWatcher(int index){
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // set() replaces the option at this slot instead of appending a new one.
            optionTexts.set(index, editable.toString());
        }
    }
}
