/*
 * Subclass that adds nothing to Customemoney; its constructor only forwards the context and list.
 */
package com.example.lenovo.tektayapoint;

import android.content.Context;

import java.util.List;

public class CustomRecyclermoney extends Customemoney {

    public CustomRecyclermoney(Context context, List personUtils) {
        super(context, personUtils);
    }
}
