/*
 * Runs MainActivity under Robolectric with counters stored beforehand, then works its rows, popup
 * menus and dialogs and checks both the rows and the stored list. start writes the counters and
 * builds a resumed activity. list lays out the RecyclerView at a fixed size so that rows can be
 * found by position. menu opens a row's popup and fires one item. answer fills the latest dialog,
 * presses OK and runs the main looper, and stored reads one counter back from preferences. One
 * test also builds CounterActivity from the intent MainActivity started, to check the hand-off in
 * both directions.
 */
package ixdevex.easycounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(Counter... counters) {
        CustomSharedPreferences.setCounterArrayToSharedPreferences(app, new ArrayList<>(Arrays.asList(counters)));
        // setup resumes the activity, whose onResume loads what was just stored; calling start
        // again in one test replaces the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no row views until it is measured and laid out; 480 by 800 fits
        // the two rows these tests store at most.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private View row(int position, int viewId) {
        // findViewByPosition returns null for a row that is not laid out, so the position must be
        // on screen.
        return list().getLayoutManager().findViewByPosition(position).findViewById(viewId);
    }

    private String text(int position, int viewId) {
        return ((TextView) row(position, viewId)).getText().toString();
    }

    private void menu(int position, int itemId) {
        row(position, R.id.menu_imageButton).performClick();
        // Only the latest popup is used, so the menu button click just before must be what opened
        // it.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    /** Types into the open dialog and presses OK; gives back what the field held before. */
    private String answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The view given to setView sits in appcompat's custom frame, and its first child is the
        // EditText that askText created.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        String before = input.getText().toString();
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers the button click as a message, so the looper must run before the
        // callback's effects can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return before;
    }

    private Counter stored(int position) {
        return CustomSharedPreferences.getCounterArrayFromSharedPreferences(app).get(position);
    }

    private static Counter counter(String label, double value, double step) {
        // Always uses the add direction; the value and step are set separately from the
        // constructor.
        Counter counter = new Counter(label, Counter.ADD_ACTION, 0);
        counter.set_counter(value);
        counter.set_incrementationValue(step);
        return counter;
    }

    @Test
    public void startShowsTheStoredCountersAndNothingAtFirst() {
        start();
        // With no stored counters, the list has no rows.
        assertEquals(0, list().getChildCount());

        start(counter("First", 7, 1), counter("Laps", 1234567.891, 1));
        assertEquals(2, list().getChildCount());
        assertEquals("Laps", text(1, R.id.preview_label));
        assertEquals("1,234,567.89", text(1, R.id.previewCounterTextView));
    }

    @Test
    public void addAsksForALabelAndStoresANewCounterAtTheEnd() {
        start(counter("First", 7, 1));
        activity.findViewById(R.id.addButton).performClick();
        // The new counter lands at index 1, after the existing one.
        answer("Water");

        Counter added = stored(1);
        assertEquals("Water", added.get_label());
        assertEquals(Counter.ADD_ACTION, added.get_action());
        assertEquals(0, added.get_counter(), 0);
        assertEquals("Water", text(1, R.id.preview_label));
    }

    @Test
    public void rowButtonsCountThatCounterByItsStep() {
        start(counter("First", 7, 1), counter("Laps", 1, 0.5));
        row(1, R.id.add_preview_imageButton).performClick();
        // First has step 1 and counts down, 7 to 6; Laps adds 0.5, 1 to 1.5.
        row(0, R.id.subtraction_preview_imageButton).performClick();

        assertEquals(6, stored(0).get_counter(), 0);
        assertEquals(1.5, stored(1).get_counter(), 0);
        assertEquals("1.5", text(1, R.id.previewCounterTextView));
    }

    @Test
    public void tapOnTheValueOpensTheCounterAndTheRowShowsWhatWasCounted() {
        start(counter("First", 7, 1), counter("Laps", 1, 2));
        // Clicking the value opens CounterActivity, with the row's position as the extra.
        row(1, R.id.previewCounterTextView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CounterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(app.getString(R.string.positionKey), -1));

        // Pausing before the second screen and resuming after it mimics going there and back; the
        // resume reloads the stored list.
        controller.pause();
        ActivityController<CounterActivity> counterScreen = Robolectric.buildActivity(CounterActivity.class, intent).setup();
        // Laps adds its step of 2, taking 1 to 3, and the pause stores that.
        counterScreen.get().findViewById(R.id.counterLayout).performClick();
        counterScreen.pause();
        controller.resume();
        assertEquals("3", text(1, R.id.previewCounterTextView));
    }

    @Test
    public void renameByLabelOrMenuAsksWithTheLabelFilledIn() {
        start(counter("First", 7, 1), counter("Laps", 1, 1));
        row(1, R.id.preview_label).performClick();
        // answer returns the text the field held before typing, which shows the rename dialog
        // starts from the current label.
        assertEquals("Laps", answer("Run"));
        assertEquals("Run", stored(1).get_label());

        menu(1, R.id.action_rename);
        assertEquals("Run", answer("Walk"));
        assertEquals("Walk", stored(1).get_label());
        assertEquals("Walk", text(1, R.id.preview_label));
    }

    @Test
    public void resetByLongPressOrMenu() {
        start(counter("First", 7, 1), counter("Laps", 5, 1));
        // The long press resets only that row, so Laps keeps 5.
        row(0, R.id.previewCounterTextView).performLongClick();
        assertEquals(0, stored(0).get_counter(), 0);
        assertEquals(5, stored(1).get_counter(), 0);

        menu(1, R.id.action_reset);
        assertEquals(0, stored(1).get_counter(), 0);
        assertEquals("0", text(1, R.id.previewCounterTextView));
    }

    @Test
    public void setValueAndStepTakeASignedDecimalAndAnEmptyFieldChangesNothing() {
        start(counter("First", 7, 1));
        menu(0, R.id.action_setValue);
        // Empty text fails to parse, so the value stays 7.
        answer("");
        assertEquals(7, stored(0).get_counter(), 0);

        menu(0, R.id.action_setValue);
        // -2.5 needs the signed flag and 0.25 the decimal flag.
        answer("-2.5");
        menu(0, R.id.action_incrementation);
        answer("0.25");
        assertEquals(-2.5, stored(0).get_counter(), 0);
        assertEquals(0.25, stored(0).get_incrementationValue(), 0);
        assertEquals("-2.5", text(0, R.id.previewCounterTextView));
    }

    @Test
    public void deleteRemovesTheCounterAndTheRowsLeftActOnTheirOwn() {
        start(counter("First", 7, 1), counter("Laps", 1, 1));
        menu(0, R.id.action_delete);
        assertEquals(1, CustomSharedPreferences.getCounterArrayFromSharedPreferences(app).size());

        // After First is deleted, the row at position 0 acts on Laps: 1 + 1 = 2, so the rows were
        // rebound to the shifted positions.
        row(0, R.id.add_preview_imageButton).performClick();
        assertEquals("Laps", stored(0).get_label());
        assertEquals(2, stored(0).get_counter(), 0);
    }

    @Test
    public void firstCounterHintShowsOncePerScreen() {
        start(counter("First", 7, 1));
        // The click's save rebinds the lone row and list lays it out again, yet only one toast
        // appears.
        row(0, R.id.add_preview_imageButton).performClick();
        list();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.first_counter_hint), ShadowToast.getTextOfLatestToast());
    }
}
