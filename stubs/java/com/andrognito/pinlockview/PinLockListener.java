// Stand-in for the PinLockView library (com.andrognito), which no registry here serves: only the
// members this app calls.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
