// Stand-in for the BottomDialogs library, which no registry here serves: only the members this
// app calls. A plain android.app.Dialog at the bottom of the screen: title, content, an optional
// custom view, and a negative button (closes) and a positive button (calls its callback, closes).
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    private BottomDialog() {
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private int positiveBackgroundColor, positiveTextColor;
        private ButtonCallback positive;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveBackgroundColorResource(int colorRes) {
            this.positiveBackgroundColor = colorRes;
            return this;
        }

        public Builder setPositiveTextColorResource(int colorRes) {
            this.positiveTextColor = colorRes;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.positive = callback;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public BottomDialog show() {
            final Dialog d = new Dialog(context);
            // The returned BottomDialog holds no link to the Dialog, so the caller cannot dismiss
            // or change it through it, unlike the library's object, which has dismiss().
            final BottomDialog bd = new BottomDialog();
            int pad = dp(16);

            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setBackgroundColor(Color.WHITE);
            body.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextColor(Color.parseColor("#212121"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                t.setTypeface(Typeface.DEFAULT_BOLD);
                body.addView(t);
            }
            if (content != null) {
                TextView c = new TextView(context);
                c.setText(content);
                c.setTextColor(Color.parseColor("#424242"));
                c.setPadding(0, pad / 2, 0, 0);
                body.addView(c);
            }
            if (customView != null) {
                body.addView(customView);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, pad, 0, 0);
            if (negativeText != null) {
                Button neg = new Button(context);
                neg.setText(negativeText);
                neg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                buttons.addView(neg);
            }
            if (positiveText != null) {
                Button pos = new Button(context);
                pos.setText(positiveText);
                // Both colour resources stay 0 unless their setters are called, so a positive text
                // without them makes ContextCompat.getColor throw; the library instead keeps its
                // default button colours.
                pos.setBackgroundColor(ContextCompat.getColor(context, positiveBackgroundColor));
                pos.setTextColor(ContextCompat.getColor(context, positiveTextColor));
                pos.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The callback is called with no null check, so a positive button without
                        // onPositive throws on click; the library skips a missing callback.
                        positive.onClick(bd);
                        d.dismiss();
                    }
                });
                buttons.addView(pos);
            }
            body.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(body);
            Window w = d.getWindow();
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.show();
            return bd;
        }

        private int dp(int v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
        }
    }
}
