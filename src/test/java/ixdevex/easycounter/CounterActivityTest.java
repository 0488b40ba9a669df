/*
 * Runs CounterActivity under Robolectric against counters written to preferences beforehand, and
 * checks it through its views. The setup stores two counters and opens the second one by position
 * through the intent extra keyed by R.string.positionKey. Each test therefore starts on Laps at
 * 1234567.891, with step 0.5 and the subtraction direction. Tests drive the screen with clicks,
 * volume key events and the controller's lifecycle. They then read the shown text, the button
 * tints, the Vibrator shadow or the stored list.
 */
package ixdevex.easycounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {

    /**
     * This is the same Application the activity uses, so preferences written here are the ones it
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CounterActivity> controller;
    private CounterActivity activity;

    @Before
    public void openSecondCounter() {
        Counter first = new Counter("First", Counter.ADD_ACTION, 7);
        Counter second = new Counter("Laps", Counter.SUBTRACTION_ACTION, 0);
        // Three decimals let the display check show rounding, since 1234567.891 appears as
        // 1,234,567.89.
        second.set_counter(1234567.891);
        second.set_incrementationValue(0.5);
        CustomSharedPreferences.setCounterArrayToSharedPreferences(app, new ArrayList<>(Arrays.asList(first, second)));
        // Position 1 selects Laps, and the key string must match the one CounterActivity reads.
        Intent intent = new Intent(app, CounterActivity.class).putExtra(app.getString(R.string.positionKey), 1);
        // setup runs create, start and resume, so the screen is fully up before each test.
        controller = Robolectric.buildActivity(CounterActivity.class, intent).setup();
        activity = controller.get();
    }

    private String value() {
        return ((TextView) activity.findViewById(R.id.counterTextView)).getText().toString();
    }

    @Test
    public void showsTheCounterAtThePosition() {
        assertEquals("Laps", ((TextView) activity.findViewById(R.id.counterLabelTextView)).getText().toString());
        // The display groups thousands with commas and keeps two decimals.
        assertEquals("1,234,567.89", value());
    }

    @Test
    public void tapCountsInTheChosenDirectionByTheStepAndVibrates() {
        // The direction is subtraction, so one tap takes away 0.5: 1234567.891 - 0.5 =
        // 1234567.391, shown as 1,234,567.39.
        activity.findViewById(R.id.counterLayout).performClick();
        assertEquals("1,234,567.39", value());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // After switching to add, the next tap gives back the 0.5: 1234567.391 + 0.5 =
        // 1234567.891.
        activity.findViewById(R.id.add_preview_imageButton).performClick();
        activity.findViewById(R.id.counterLayout).performClick();
        assertEquals("1,234,567.89", value());
    }

    @Test
    public void stepZeroCountsByOne() {
        Counter zero = new Counter("Zero", Counter.ADD_ACTION, 3);
        // A step of 0 is applied as 1, so one tap takes 3 to 4, and two volume-down presses bring
        // it to 2.
        zero.set_incrementationValue(0);
        CustomSharedPreferences.setCounterArrayToSharedPreferences(app, new ArrayList<>(Arrays.asList(zero)));
        Intent intent = new Intent(app, CounterActivity.class).putExtra(app.getString(R.string.positionKey), 0);
        // Replaces the activity from setup; this test uses only the new one, built from the single
        // stored counter.
        activity = Robolectric.buildActivity(CounterActivity.class, intent).setup().get();

        activity.findViewById(R.id.counterLayout).performClick();
        assertEquals("4", value());
        // Volume-down subtracts even though this counter's direction is add.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("2", value());
    }

    @Test
    public void directionButtonsTintTheChosenOneAccent() {
        ImageButton add = activity.findViewById(R.id.add_preview_imageButton);
        ImageButton subtraction = activity.findViewById(R.id.subtraction_imageButton);
        // These filters are compared with equals against the ones set on the buttons, so they are
        // built with the same color and mode.
        PorterDuffColorFilter accent = new PorterDuffColorFilter(app.getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter white = new PorterDuffColorFilter(app.getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Laps counts down, so the subtraction button starts tinted with the accent color.
        assertEquals(accent, subtraction.getColorFilter());
        assertEquals(white, add.getColorFilter());

        add.performClick();
        assertEquals(accent, add.getColorFilter());
        assertEquals(white, subtraction.getColorFilter());
    }

    @Test
    public void volumeKeysCountWhateverTheDirectionAndAreConsumed() {
        // Both the down and the up event return true, so neither reaches the system volume, yet
        // the value moves only once: 1234567.891 + 0.5 shows as 1,234,568.39.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("1,234,568.39", value());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Two volume-down presses take 1 off: 1234568.391 - 1 = 1234567.391, shown as
        // 1,234,567.39.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("1,234,567.39", value());
    }

    @Test
    public void leavingStoresTheCounterAtItsPositionOnly() {
        activity.findViewById(R.id.add_preview_imageButton).performClick();
        activity.findViewById(R.id.counterLayout).performClick();
        // Storing happens on pause, so the list is read back only after this call.
        controller.pause();

        ArrayList<Counter> stored = CustomSharedPreferences.getCounterArrayFromSharedPreferences(app);
        assertEquals("First", stored.get(0).get_label());
        // The other counter still holds 7, showing that only position 1 is rewritten.
        assertEquals(7, stored.get(0).get_counter(), 0);
        assertEquals(Counter.ADD_ACTION, stored.get(1).get_action());
        // The add direction plus one tap gives 1234567.891 + 0.5 = 1234568.391; the 1e-9 tolerance
        // covers floating-point addition.
        assertEquals(1234568.391, stored.get(1).get_counter(), 1e-9);
    }

    @Test
    public void bannerLoadsOnceTheScreenIsUpAndFollowsPauseAndResume() {
        AdView adView = activity.findViewById(R.id.adView);
        // The banner already holds its text after setup, so it loads while the screen comes up.
        assertEquals("Ad", adView.getText().toString());
        // Pausing and resuming the controller reaches the banner, which is disabled and then
        // enabled again.
        controller.pause();
        assertFalse(adView.isEnabled());
        controller.resume();
        assertTrue(adView.isEnabled());
    }

    @Test
    public void storedListIsEmptyAtFirstAndComesBackWhole() {
        // Clearing the whole preferences file shows that a missing list reads back as empty rather
        // than null.
        app.getSharedPreferences(app.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(CustomSharedPreferences.getCounterArrayFromSharedPreferences(app).isEmpty());

        Counter counter = new Counter("Steps", Counter.SUBTRACTION_ACTION, 5);
        // A negative step and the subtraction direction come back unchanged, so storage keeps the
        // sign and all four fields.
        counter.set_incrementationValue(-2.5);
        CustomSharedPreferences.setCounterArrayToSharedPreferences(app, new ArrayList<>(Arrays.asList(counter)));
        Counter stored = CustomSharedPreferences.getCounterArrayFromSharedPreferences(app).get(0);
        assertEquals("Steps", stored.get_label());
        assertEquals(Counter.SUBTRACTION_ACTION, stored.get_action());
        assertEquals(5, stored.get_counter(), 0);
        assertEquals(-2.5, stored.get_incrementationValue(), 0);
    }
}
