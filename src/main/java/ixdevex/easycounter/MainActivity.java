/*
 * Shows the stored counters as rows and applies each row action to the in-memory list, then writes
 * that list back. onResume reloads the list from CustomSharedPreferences, so changes made on
 * CounterActivity appear on return. Each edit goes through save, which stores the list and rebinds
 * the rows. Text and number input share one dialog helper, askText, whose callback runs only when
 * OK is pressed; askNumber builds on it and parses the text before touching a counter. Row
 * callbacks name a counter by its list position, so a position must match the list at the time of
 * the call.
 */
package ixdevex.easycounter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The start screen: the stored counters as rows. Every change stores the whole list at once.
 */
public class MainActivity extends AppCompatActivity implements CounterAdapter.CounterListener {

    /**
     * The adapter holds this very list, so it is refilled, never replaced.
     */
    private ArrayList<Counter> _counterList = new ArrayList<>();
    /**
     * Created in onCreate and used by onResume and save, so both rely on onCreate having run
     * first.
     */
    private CounterAdapter _adapter;
    /**
     * An instance field, so it starts false for each new activity; onFirstItemAdded sets it once
     * and never clears it.
     */
    private boolean _hintShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list passed here is the same object that onResume later clears and refills.
        _adapter = new CounterAdapter(_counterList, this, this);
        recyclerView.setAdapter(_adapter);

        findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field starts empty, and whatever is typed, including empty text, becomes the
                // new counter's label.
                askText(R.string.label, "", InputType.TYPE_CLASS_TEXT, new TextListener() {
                    @Override
                    public void onText(String text) {
                        // The new counter goes at the end with value 0 and the add direction, so
                        // its position is the old list size.
                        _counterList.add(new Counter(text, Counter.ADD_ACTION, 0));
                        save();
                    }
                });
            }
        });
    }

    /**
     * Reloads the stored list, which CounterActivity may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the initial list is loaded here and
        // not in onCreate.
        _counterList.clear();
        _counterList.addAll(CustomSharedPreferences.getCounterArrayFromSharedPreferences(this));
        _adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every row too, so that each row's listeners get its current position.
     */
    private void save() {
        // Writes the whole list, so even one increment rewrites every stored counter.
        CustomSharedPreferences.setCounterArrayToSharedPreferences(this, _counterList);
        _adapter.notifyDataSetChanged();
    }

    private interface TextListener {
        void onText(String text);
    }

    /**
     * The EditText is final so the OK listener can read it later; Cancel has no listener, so
     * cancelling changes nothing.
     */
    private void askText(int title, String text, int inputType, final TextListener listener) {
        final EditText input = new EditText(this);
        input.setInputType(inputType);
        input.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read only when OK is pressed, so the callback gets the
                        // final edited text.
                        listener.onText(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for a signed decimal number. A field that holds no number changes nothing.
     */
    private void askNumber(int title, final int position, final boolean incrementation) {
        // The flags allow a leading minus and a decimal point, so input such as -2.5 can be typed.
        askText(title, "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED, new TextListener() {
            @Override
            public void onText(String text) {
                double number;
                try {
                    // For example, "0.25" parses to 0.25, while "" throws, and the early return
                    // skips save, so nothing is stored.
                    number = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    return;
                }
                // true comes from onSetIncrementation and sets the step; false comes from
                // onSetValue and sets the value.
                if (incrementation) {
                    _counterList.get(position).set_incrementationValue(number);
                } else {
                    _counterList.get(position).set_counter(number);
                }
                save();
            }
        });
    }

    @Override
    public void onAddClick(int position) {
        _counterList.get(position).increment();
        save();
    }

    @Override
    public void onSubtractionClick(int position) {
        _counterList.get(position).decrement();
        save();
    }

    @Override
    public void onItemClick(int position) {
        // Only the position is passed; CounterActivity reads the stored list itself, so it sees
        // what save last wrote.
        Intent intent = new Intent(this, CounterActivity.class);
        intent.putExtra(getString(R.string.positionKey), position);
        startActivity(intent);
    }

    @Override
    public boolean onLabelChanged(final int position) {
        // The dialog starts filled with the current label, so it can be edited rather than
        // retyped.
        askText(R.string.rename, _counterList.get(position).get_label(), InputType.TYPE_CLASS_TEXT,
                new TextListener() {
                    @Override
                    public void onText(String text) {
                        _counterList.get(position).set_label(text);
                        save();
                    }
                });
        // Returns as soon as the dialog is shown; the rename happens later, and only if OK is
        // pressed.
        return true;
    }

    @Override
    public void onReset(int position) {
        // Only the value is reset; the label, direction and step stay as they are.
        _counterList.get(position).set_counter(0);
        save();
    }

    @Override
    public void onSetValue(int position) {
        askNumber(R.string.set_value, position, false);
    }

    @Override
    public void onSetIncrementation(int position) {
        askNumber(R.string.set_step, position, true);
    }

    @Override
    public void onDelete(int position) {
        // Later counters move down one index, which is why save rebinds every row.
        _counterList.remove(position);
        save();
    }

    /**
     * The adapter calls this on every bind of a lone row; the hint shows once per screen.
     */
    @Override
    public void onFirstItemAdded(View view) {
        // Rebinds from save or onResume call this again, and the flag keeps those from showing the
        // toast again.
        if (!_hintShown) {
            _hintShown = true;
            Toast.makeText(this, R.string.first_counter_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
