// Stand-in for the LovelyDialog library (com.yarolegovich.lovelydialog): a coloured header, title, message and buttons over an AlertDialog.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LovelyStandardDialog {
    public enum ButtonLayout {
        HORIZONTAL, VERTICAL
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private final LinearLayout top;
    private final TextView topTitle, title, message;
    private final ImageView icon;
    private int buttonsColorRes;

    /**
     * buttonLayout is ignored here: the buttons sit in AlertDialog's own row. The real library
     * uses this argument to choose a horizontal or a vertical button layout.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setGravity(Gravity.CENTER);
        top.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        topTitle = text(context, pad, 0);
        topTitle.setTextColor(Color.WHITE);
        topTitle.setTypeface(Typeface.DEFAULT_BOLD);
        top.addView(icon);
        top.addView(topTitle);
        title = text(context, pad, 0);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        message = text(context, pad, pad);
        root.addView(top);
        root.addView(title);
        root.addView(message);
        builder.setView(root);
    }

    private static TextView text(Context context, int pad, int bottom) {
        TextView v = new TextView(context);
        v.setPadding(pad, pad, pad, bottom);
        v.setVisibility(View.GONE);
        return v;
    }

    private static void show(TextView v, String text) {
        v.setText(text);
        v.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        top.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public LovelyStandardDialog setTitle(String text) {
        show(title, text);
        return this;
    }

    public LovelyStandardDialog setTopTitle(String text) {
        show(topTitle, text);
        return this;
    }

    public LovelyStandardDialog setMessage(String text) {
        show(message, text);
        return this;
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    public Dialog show() {
        AlertDialog dialog = builder.show();
        if (buttonsColorRes != 0) {
            int color = ContextCompat.getColor(context, buttonsColorRes);
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which) != null) {
                    dialog.getButton(which).setTextColor(color);
                }
            }
        }
        return dialog;
    }
}
