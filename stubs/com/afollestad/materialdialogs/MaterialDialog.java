// Stand-in for material-dialogs' MaterialDialog: a framework Dialog with a title, content, custom view, choice items and two buttons.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private final Builder builder;
    private final List<CompoundButton> choices = new ArrayList<CompoundButton>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        if (builder.backgroundColor != null) {
            root.setBackgroundColor(builder.backgroundColor);
        }
        if (builder.title != null) {
            TextView title = text(builder.title, 20, builder.titleColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        if (builder.content != null) {
            root.addView(text(builder.content, 16, builder.contentColor));
        }
        if (builder.customViewRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.customViewRes, root, false);
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom);
        }
        if (builder.items != null) {
            root.addView(choiceList(context));
        }
        // Only the negative and positive buttons are placed, as this stub has no neutral button,
        // which the library's dialog also offers.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder.negativeText, builder.negativeColor, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, builder.positiveColor, DialogAction.POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private View choiceList(Context context) {
        ViewGroup group;
        if (builder.singleChoiceCallback != null) {
            group = new RadioGroup(context);
        } else {
            group = new LinearLayout(context);
            ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
        }
        for (int i = 0; i < builder.items.length; i++) {
            CompoundButton item = builder.singleChoiceCallback != null ? new RadioButton(context) : new CheckBox(context);
            item.setId(View.generateViewId());
            item.setText(builder.items[i]);
            if (builder.widgetColor != null) {
                item.setButtonTintList(ColorStateList.valueOf(builder.widgetColor));
            }
            group.addView(item);
            item.setChecked(i == builder.selectedIndex || builder.selectedIndices.contains(i));
            choices.add(item);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(group);
        return scroll;
    }

    private void addButton(LinearLayout bar, CharSequence label, Integer color, final DialogAction action) {
        if (label == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(label);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> onButton(action));
        bar.addView(button);
    }

    /** The positive button first reports the chosen items, then both buttons call their callback and close. */
    private void onButton(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            List<Integer> which = new ArrayList<Integer>();
            List<CharSequence> texts = new ArrayList<CharSequence>();
            for (int i = 0; i < choices.size(); i++) {
                if (choices.get(i).isChecked()) {
                    which.add(i);
                    texts.add(builder.items[i]);
                }
            }
            if (builder.singleChoiceCallback != null && !which.isEmpty()) {
                int index = which.get(0);
                builder.singleChoiceCallback.onSelection(this, choices.get(index), index, texts.get(0));
            }
            if (builder.multiChoiceCallback != null) {
                builder.multiChoiceCallback.onSelection(this, which.toArray(new Integer[0]),
                        texts.toArray(new CharSequence[0]));
            }
        }
        SingleButtonCallback callback = action == DialogAction.POSITIVE ? builder.onPositive : builder.onNegative;
        if (callback != null) {
            callback.onClick(this, action);
        }
        dismiss();
    }

    private TextView text(CharSequence value, int sp, Integer color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setPadding(0, 0, 0, dp(12));
        if (color != null) {
            view.setTextColor(color);
        }
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected int customViewRes;
        protected boolean wrapInScrollView;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected List<Integer> selectedIndices = new ArrayList<Integer>();
        protected ListCallbackSingleChoice singleChoiceCallback;
        protected ListCallbackMultiChoice multiChoiceCallback;
        protected Integer titleColor, contentColor, backgroundColor, widgetColor, positiveColor, negativeColor;
        protected CharSequence positiveText, negativeText;
        protected SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            if (selectedIndices != null) {
                this.selectedIndices = Arrays.asList(selectedIndices);
            }
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
