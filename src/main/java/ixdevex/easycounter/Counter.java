/*
 * Holds one numeric tally together with a label, a direction string (ADD or SUBTRACTION) and a
 * step size. increment and decrement move the value by the step. update copies all four fields
 * from another Counter so that a stored instance can take on an edited one's state. toString
 * renders the value for display.
 */
package ixdevex.easycounter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Counter {

    private String _label;
    private String _action;
    private double _counter;
    private double _incrementationValue;
    /**
     * Shared by every instance. Groups by threes and keeps at most two decimals using the default
     * locale's symbols, so 1234567.891 prints as "1,234,567.89" and 5.0 prints as "5".
     */
    private static NumberFormat _numberFormat = new DecimalFormat("#,###,###.##");

    public static final String ADD_ACTION = "ADD";
    public static final String SUBTRACTION_ACTION = "SUBTRACTION";

    /**
     * The int start value is widened into the double field, and the step always starts at 1.
     */
    public Counter(String label, String action, int counter) {
        _counter = 0;
        _incrementationValue = 1;
        _label = label;
        _action = action;
        _counter = counter;
    }

    public void set_label(String _label) {
        this._label = _label;
    }

    public void set_action(String _action) {
        this._action = _action;
    }

    public void set_counter(double _counter) {
        this._counter = _counter;
    }

    public void set_counter(int _counter) {
        this._counter = _counter;
    }

    public String get_label() {
        return _label;
    }

    public String get_action() {
        return _action;
    }

    public double get_counter() {
        return _counter;
    }

    /**
     * A step of 0 falls back to moving by 1. For example, a step of 2.5 takes 10 to 12.5.
     */
    public void increment() {
        if (_incrementationValue == 0) {
            _counter++;
        } else {
            _counter += _incrementationValue;
        }
    }

    public void decrement() {
        if (_incrementationValue == 0) {
            _counter--;
        } else {
            _counter -= _incrementationValue;
        }
    }

    /**
     * Copies all four fields, the step included. The label and action strings are shared
     * references, not copies.
     */
    public void update(Counter counter) {
        _label = counter.get_label();
        _action = counter.get_action();
        _counter = counter.get_counter();
        _incrementationValue = counter.get_incrementationValue();
    }

    public double get_incrementationValue() {
        return _incrementationValue;
    }

    public void set_incrementationValue(double _incrementationValue) {
        this._incrementationValue = _incrementationValue;
    }

    @Override
    public String toString() {
        return _numberFormat.format(_counter);
    }
}
