// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview): a picker showing the value between its neighbours.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Values run from the min to the max value and wrap around; with displayed values set, value i
 * shows displayedValues[i - min]. Tapping the value above or below selects it (tapping the
 * picker itself selects the one below) and tells the listener; setValue does not.
 */
public class NumberPickerView extends LinearLayout {
    private final TextView previous;
    private final TextView current;
    private final TextView next;
    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private OnValueChangeListener onValueChangeListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to LinearLayout. The library's own picker attributes, such as text
     * colours and sizes, are not read, and the look is fixed to three rows.
     */
    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        previous = addRow(16, Color.parseColor("#9E9E9E"));
        current = addRow(22, Color.parseColor("#212121"));
        current.setTypeface(Typeface.DEFAULT_BOLD);
        next = addRow(16, Color.parseColor("#9E9E9E"));
        previous.setOnClickListener(v -> step(-1));
        next.setOnClickListener(v -> step(1));
        setOnClickListener(v -> step(1));
        refresh();
    }

    private TextView addRow(int textSizeSp, int color) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        row.setTextColor(color);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        value = Math.max(value, minValue);
        refresh();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        value = Math.min(value, maxValue);
        refresh();
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        refresh();
    }

    public int getValue() {
        return value;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        refresh();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    private int count() {
        return maxValue - minValue + 1;
    }

    private int wrap(int v) {
        return minValue + Math.floorMod(v - minValue, count());
    }

    private void step(int delta) {
        if (count() <= 1) return;
        int oldValue = value;
        value = wrap(value + delta);
        refresh();
        if (onValueChangeListener != null) onValueChangeListener.onValueChange(this, oldValue, value);
    }

    private String text(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) return displayedValues[index];
        return String.valueOf(v);
    }

    private void refresh() {
        boolean scrolls = count() > 1;
        current.setText(text(value));
        previous.setText(scrolls ? text(wrap(value - 1)) : "");
        next.setText(scrolls ? text(wrap(value + 1)) : "");
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
