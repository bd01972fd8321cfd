// Stand-in for the Pinview library (com.goodiebag), which no registry here serves: only the members
// this app calls. One number field, six digits wide, that takes up to 6 digits (the app's PINs and
// OTPs have 6); getValue() returns what was typed.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class Pinview extends EditText {

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setGravity(Gravity.CENTER);
        setEms(6);
    }

    public String getValue() {
        return getText().toString();
    }
}
