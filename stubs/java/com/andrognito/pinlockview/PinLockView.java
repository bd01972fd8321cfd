// Stand-in for the PinLockView library (com.andrognito), which no registry here serves: only the
// members this app calls. A key pad of buttons 1-9, 0 and DEL; each key updates the attached
// IndicatorDots and the listener: onPinChange while the PIN grows or shrinks, onEmpty when it is
// cleared, onComplete(pin) once it has the set length (further digits are ignored until DEL or
// resetPinLockView()).
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

public class PinLockView extends LinearLayout {

    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "DEL"}};

    private String pin = "";
    private int pinLength = 6;
    private IndicatorDots dots;
    private PinLockListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (final String key : row) {
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                if (key.equals("")) {
                    line.addView(new Space(context), lp);
                    continue;
                }
                Button b = new Button(context);
                b.setText(key);
                b.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        press(key);
                    }
                });
                line.addView(b, lp);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void press(String key) {
        if (key.equals("DEL")) {
            if (pin.length() == 0) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else {
            if (pin.length() == pinLength) {
                return;
            }
            pin = pin + key;
        }
        dots.update(pin.length(), pinLength);
        if (pin.length() == 0) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            listener.onComplete(pin);
        } else {
            listener.onPinChange(pin.length(), pin);
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.dots = dots;
        dots.update(pin.length(), pinLength);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        dots.update(pin.length(), pinLength);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin = "";
        dots.update(0, pinLength);
    }
}
