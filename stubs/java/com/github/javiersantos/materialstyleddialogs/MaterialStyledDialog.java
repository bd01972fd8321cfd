// Stand-in for the MaterialStyledDialogs library, which no registry here serves: only the members
// this app calls. It is drawn on material-dialogs' MaterialDialog: a coloured header with the icon,
// the title and the description, and one positive button that calls the given callback.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {
        private final Context context;
        private Integer icon;
        private int headerColor;
        private CharSequence title, description, positiveText;
        private MaterialDialog.SingleButtonCallback positive;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Integer icon) {
            this.icon = icon;
            return this;
        }

        // The header is shown without animation.
        public Builder withDialogAnimation(Boolean animate) {
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            this.headerColor = colorRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positive = callback;
            return this;
        }

        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialStyledDialog show() {
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);

            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER);
            header.setMinimumHeight(dp(96));
            header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
            if (icon != null) {
                ImageView img = new ImageView(context);
                img.setImageResource(icon);
                header.addView(img, new LinearLayout.LayoutParams(dp(64), dp(64)));
            }
            body.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            if (title != null) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextColor(Color.parseColor("#212121"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                t.setTypeface(Typeface.DEFAULT_BOLD);
                t.setPadding(0, dp(16), 0, 0);
                body.addView(t);
            }
            TextView d = new TextView(context);
            d.setText(description);
            d.setTextColor(Color.parseColor("#424242"));
            d.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            d.setPadding(0, dp(12), 0, 0);
            body.addView(d);

            new MaterialDialog.Builder(context)
                    .customView(body, true)
                    .positiveText(positiveText)
                    .onPositive(positive)
                    .cancelable(cancelable)
                    .show();
            // The returned object wraps nothing: the MaterialDialog shown above is not kept, so
            // the caller cannot dismiss or change the dialog through it, whereas the library's
            // MaterialStyledDialog holds the dialog it shows.
            return new MaterialStyledDialog();
        }

        private int dp(int v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
        }
    }
}
