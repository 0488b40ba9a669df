/*
 * Shows one stored counter full-screen. onCreate loads the saved list, takes the entry at the
 * position passed in the intent extras, and displays its formatted value and label. Tapping the
 * layout counts in the counter's current direction, and the two buttons switch that direction. The
 * volume keys count up or down directly. onPause reloads the saved list, copies the edited counter
 * onto the same position and writes the list back. The banner ad follows the activity's pause,
 * resume and destroy calls.
 */
package ixdevex.easycounter;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class CounterActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity. It holds the copy being edited,
     * which is a different object from the entries saved in preferences.
     */
    private static Counter _counter;
    private AdView _adView;
    private AutofitTextView _counterTextView;
    private AutofitTextView _counterLabelTextView;
    private CoordinatorLayout _counterLayout;
    /**
     * Index into the saved list. It stays -1 when the intent carries no extras.
     */
    private int _objectPosition = -1;
    private ImageButton _add;
    private ImageButton _subtraction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        _adView = findViewById(R.id.adView);
        initAdView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _objectPosition = extras.getInt(getString(R.string.positionKey));
			// The list is parsed fresh from preferences, so _counter is a new object. Changes to
			// it persist only through the write in onPause.
			ArrayList<Counter> counterArray = CustomSharedPreferences.getCounterArrayFromSharedPreferences(getApplicationContext());
            _counter = counterArray.get(_objectPosition);
        }
        _counterTextView = findViewById(R.id.counterTextView);
        _counterTextView.setText(_counter.toString());
        _counterLabelTextView = findViewById(R.id.counterLabelTextView);
        _counterLabelTextView.setText(_counter.get_label());
        _counterLayout = findViewById(R.id.counterLayout);
        _counterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts first and then gives a short haptic tick.
                updateCounter();
                vibrate();
            }
        });
        _counterLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        _add = findViewById(R.id.add_preview_imageButton);

        _subtraction = findViewById(R.id.subtraction_imageButton);

        // Must run after both buttons are looked up and _counter is set, because it recolours both
        // buttons from the counter's action.
        setActionColor();

        _add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateActionState(Counter.ADD_ACTION);
                setActionColor();
            }
        });

        _subtraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateActionState(Counter.SUBTRACTION_ACTION);
                setActionColor();
            }
        });
    }

    /**
     * The button matching the current action gets the accent colour and the other turns white. Any
     * other action string leaves both colours as they were.
     */
    private void setActionColor() {
        if (_counter.get_action().equals(Counter.ADD_ACTION)) {
            _add.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            _subtraction.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        } else if(_counter.get_action().equals(Counter.SUBTRACTION_ACTION)) {
            _subtraction.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            _add.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        }
    }

    private void updateActionState(String state) {
        _counter.set_action(state);
    }

    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for the specified milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A 20 ms one-shot on API 26 and later; older devices use the plain duration call.
			v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			// Vibrate for the specified milliseconds
			v.vibrate(20);
		}
    }

    private void updateCounter() {
        // An action matching neither constant leaves the value unchanged, but the text is still
        // refreshed.
        if (_counter.get_action().equals(Counter.ADD_ACTION)) {
            _counter.increment();
        } else if (_counter.get_action().equals(Counter.SUBTRACTION_ACTION)) {
            _counter.decrement();
        }

        _counterTextView.setText(_counter.toString());
    }

	// app dependends on volume buttons in order to count
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Volume up always increments and volume down always decrements, whatever the chosen
        // direction. Only ACTION_DOWN changes the value, but both down and up events return true,
        // so the system volume never changes while this screen has focus.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    _counter.increment();
                    _counterTextView.setText(_counter.toString());
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    _counter.decrement();
                    _counterTextView.setText(_counter.toString());
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

	private void initAdView() {
        // A zero delay still queues the load behind the current work on the main thread, so the ad
        // request runs after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                _adView.loadAd(adRequest);
            }
        }, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _adView.pause();

		// Reading the list again and updating the element in place keeps every other saved counter
		// as it is. Only the entry at _objectPosition takes the edited state before the whole list
		// is written back.
		ArrayList<Counter> counterArray = CustomSharedPreferences.getCounterArrayFromSharedPreferences(getApplicationContext());
        Counter storedCounter = counterArray.get(_objectPosition);
        storedCounter.update(_counter);
		CustomSharedPreferences.setCounterArrayToSharedPreferences(getApplicationContext(), counterArray);
    }

    @Override
    protected void onResume() {
        super.onResume();
        _adView.resume();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity's own teardown.
        _adView.destroy();
        super.onDestroy();
    }
}
