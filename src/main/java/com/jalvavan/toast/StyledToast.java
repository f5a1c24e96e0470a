/*
 * Builds and shows a Toast with a custom view: a rounded translucent background, styled text, and
 * an optional icon that can spin. The Builder collects the options and build copies them into a
 * StyledToast. show then creates the view tree: createView calls createBackground and
 * createTextView, and also createIconView when an icon is set. When styleResId is positive, the
 * apply and read helpers override the copied values from a style resource just before each part is
 * created. A spinning icon is stopped by onTimeout, which DismissTimer calls after the toast's
 * display time.
 */
package com.jalvavan.toast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.text.BidiFormatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class StyledToast implements TimeoutListener{

    private final Context context;
    private final static String TAG = StyledToast.class.getSimpleName();
    private final static int DEFAULT_BACKGROUND = Color.parseColor("#555555");
    private Toast toast;
    private String text;
    private int textColor;
    private boolean bold;
    private int duration;
    private int backgroundColor;
    private float strokeWidth;
    private int cornerRadius;
    private int strokeColor;
    private int alpha;
    private int styleResId;
    private int iconResId;
    private TextView textView;
    private boolean animateIcon;
    private Typeface typeface;
    private DismissTimer timer;
    private Animation iconAnimation;

    {
        cornerRadius = 24;
        backgroundColor = DEFAULT_BACKGROUND;
        alpha = 230;
        textColor = Color.WHITE;
    }

    private StyledToast(Builder builder) {
        // Keeping the application context means the toast does not hold on to the Activity passed
        // to the Builder.
        this.context = builder.context.getApplicationContext();
        this.text = builder.text;
        this.textColor = builder.textColor;
        this.bold = builder.bold;
        this.duration = builder.duration;
        this.backgroundColor = builder.backgroundColor;
        this.strokeColor = builder.strokeColor;
        this.strokeWidth = builder.strokeWidth;
        this.alpha = builder.alpha;
        this.cornerRadius = builder.cornerRadius;
        this.iconResId = builder.iconResId;
        this.animateIcon = builder.animateIcon;
        this.typeface = builder.typeface;
        // The timer length follows the toast's display time: 3500 ms for LENGTH_LONG and 2000 ms
        // otherwise. DismissTimer then adds 500 ms to that.
        this.timer = new DismissTimer(duration == Toast.LENGTH_LONG ? 3500 : 2000,this);
    }

    private GradientDrawable createBackground() {
        applyBackgroundAttrs();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // alpha is on a 0–255 scale, so the default 230 gives about 90% opacity (230 / 255 ≈
        // 0.90). Stroke width and colour stay 0 unless a style supplies them, so by default no
        // border is drawn.
        gradientDrawable.setCornerRadius(Dimens.dpToPx(context, cornerRadius));
        gradientDrawable.setStroke((int) Dimens.dpToPx(context, strokeWidth), strokeColor);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setAlpha(alpha);
        return gradientDrawable;
    }

    private View createView() {
        readIconAttr();
        // The layout keeps 25 dp of side padding and 11.3 dp at the top and bottom. With an icon,
        // the side padding drops to 0 because the text view then carries its own side padding.
        int paddingInline = (int) Dimens.dpToPx(context, 25);
        int paddingInlineV = (int) Dimens.dpToPx(context, 11.3f);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setPadding(paddingInline, paddingInlineV,
                paddingInline, paddingInlineV);
        layout.setBackground(createBackground());
        // The text view is added before the icon, so the RelativeLayout draws the icon over the
        // padding the text view reserves for it.
        layout.addView(createTextView());
        if (iconResId > 0) {
            layout.addView(createIconView());
            layout.setPadding(0, paddingInlineV, 0, paddingInlineV);
        }
        return layout;
    }

    private TextView createTextView() {
        applyTextAttrs();
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(textColor);
        textView.setTypeface(createTypeface());
        textView.setMaxLines(4);
        // With an icon, the text needs room on the icon side. The icon's 15 dp margin plus its 20
        // dp width is 35 dp, which fits inside the 41 dp padding and leaves about 6 dp before the
        // text. In a right-to-left locale the two paddings swap sides.
        if (iconResId > 0) {
            final int right = (int) Dimens.dpToPx(context, 41);
            final int left = (int) Dimens.dpToPx(context, 25);
            if(BidiFormatter.getInstance().isRtlContext()){
                textView.setPadding(left, 0, right, 0);
            }else {
                textView.setPadding(right, 0, left, 0);
            }
        }
        return textView;
    }

    private ImageView createIconView() {
        // Returns null when iconResId is not positive; createView only calls this method after the
        // same check.
        if (iconResId > 0) {
            final int left = (int) Dimens.dpToPx(context, 15);
            final int right = (int) Dimens.dpToPx(context, 15);
            final int height = (int) Dimens.dpToPx(context, 20);
            final int width = (int) Dimens.dpToPx(context, 20);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(context.getResources().getDrawable(iconResId));
            // iconAnimation is kept in a field so onTimeout can cancel it. When animateIcon is
            // false it is null, and the icon gets no animation.
            iconAnimation = createAnimation();
            imageView.setAnimation(iconAnimation);
            // Caps the icon at 35 dp wide and 20 dp high; adjustViewBounds keeps its aspect ratio
            // within those limits.
            imageView.setMaxWidth(width + left);
            imageView.setMaxHeight(height);
            imageView.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if(BidiFormatter.getInstance().isRtlContext()){
                layoutParams.setMargins(0, 0, right, 0);
            }else {
                layoutParams.setMargins(left, 0, 0, 0);
            }
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(layoutParams);
            return imageView;
        }
        return null;
    }

    /**
     * Reads background colour, stroke colour, alpha, stroke width and radius from the style. An
     * attribute missing from the style leaves the current value alone, except the stroke pair: on
     * Lollipop and later it is always read and falls back to 0. The alpha float is truncated to an
     * int, so the style must give it on the 0–255 scale.
     */
    private void applyBackgroundAttrs() {
        if (styleResId > 0) {
            TypedArray typedArray = context.obtainStyledAttributes(styleResId, new int[]{
                    android.R.attr.colorBackground, android.R.attr.strokeColor});
            TypedArray floatAttrs = context.obtainStyledAttributes(styleResId,
                    new int[]{android.R.attr.alpha, android.R.attr.strokeWidth});
            TypedArray styleAttrs = context.obtainStyledAttributes(styleResId, new int[]{android.R.attr.radius});
            if (typedArray.hasValue(0)) {
                backgroundColor = typedArray.getColor(0, DEFAULT_BACKGROUND);
            }
            if (styleAttrs.hasValue(0)) {
                cornerRadius = (int) styleAttrs.getDimension(0, 24);
            }
            if (floatAttrs.hasValue(0)) {
                alpha = (int) floatAttrs.getFloat(0, 230);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                strokeWidth = floatAttrs.getFloat(1, 0);
                strokeColor = typedArray.getColor(1, 0);
            }
            typedArray.recycle();
            floatAttrs.recycle();
            styleAttrs.recycle();
        }
    }

    /**
     * A fontFamily value containing "fonts" is loaded as an asset path, and any other value as a
     * family name. textStyle counts as bold only when it equals Typeface.BOLD exactly. So
     * bold|italic (3), or a plain 0, clears a bold set through the Builder.
     */
    private void applyTextAttrs() {
        if (styleResId > 0) {
            TypedArray typedArray = context.obtainStyledAttributes(styleResId, new int[]{
                    android.R.attr.textColor});
            TypedArray stringAttrs = context.obtainStyledAttributes(styleResId,
                    new int[]{
                            android.R.attr.fontFamily});
            TypedArray intAttrs = context.obtainStyledAttributes(styleResId, new int[]{
                    android.R.attr.textStyle});
            if (typedArray.hasValue(0)) {
                textColor = typedArray.getColor(0, Color.WHITE);
            }
            if (stringAttrs.hasValue(0)) {
                String value = stringAttrs.getString(0);
                if (value != null && !value.isEmpty()) {
                    if (value.contains("fonts")) {
                        typeface = Typeface.createFromAsset(context.getAssets(), value);
                    } else {
                        typeface = Typeface.create(value, Typeface.NORMAL);
                    }
                }
            }
            if (intAttrs.hasValue(0)) {
                int i = intAttrs.getInt(0, 0);
                bold = i == Typeface.BOLD;
            }

            typedArray.recycle();
            stringAttrs.recycle();
            intAttrs.recycle();
        }
    }

    /**
     * A style icon replaces the Builder's icon. This runs first in createView, so the iconResId
     * checks that follow see the final value.
     */
    private void readIconAttr() {
        if (styleResId > 0) {
            TypedArray typedArray = context.obtainStyledAttributes(styleResId,
                    new int[]{android.R.attr.icon});
            if (typedArray.hasValue(0)) {
                iconResId = typedArray.getResourceId(0, 0);
            }
            typedArray.recycle();
        }
    }

    /**
     * Spins the icon one full turn per second around its centre, repeating forever until onTimeout
     * cancels it. Returns null when animateIcon is false.
     */
    private Animation createAnimation() {
        Animation animation = null;
        if (animateIcon) {
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1000);
        }
        return animation;
    }

    /**
     * Bold with a typeface gives that typeface in bold. With no typeface, the fallback family is
     * sans-serif-condensed. For example, SERIF plus setBold, as used by the dialog screen, yields
     * bold serif.
     */
    private Typeface createTypeface() {
        if (bold && typeface == null) {
            return Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        else if (bold) {
            return Typeface.create(typeface, Typeface.BOLD);
        }
        else if (typeface != null) {
            return Typeface.create(typeface, Typeface.NORMAL);
        } else {
            return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
    }

    /**
     * cancel stops the spin and reset returns the animation to its starting state, leaving the
     * icon unrotated.
     */
    @Override
    public void onTimeout() {
        if (iconAnimation != null) {
            iconAnimation.cancel();
            iconAnimation.reset();
        }
    }

    /**
     * A fresh Toast and view are built on every call, so style attributes are re-read each time.
     * The timer starts only when animateIcon is true, the one case where there is a spin to stop.
     */
    public void show() {
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(createView());
        toast.show();
        if (animateIcon) timer.start();
    }

    /**
     * Collects the options for one toast, starting from a grey background, white text,
     * LENGTH_SHORT, alpha 230 and a 24 dp radius. Stroke width and colour have no setter here, so
     * they stay 0.
     */
    public static class Builder {
        private Typeface typeface;
        private String text;
        private int backgroundColor;
        private int textColor;
        private boolean bold;
        private int duration;
        private int cornerRadius;
        private int iconResId;
        private int strokeWidth;
        private int strokeColor;
        private int alpha;
        private boolean animateIcon;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
            backgroundColor = DEFAULT_BACKGROUND;
            textColor = Color.WHITE;
            duration = Toast.LENGTH_SHORT;
            alpha = 230;
            cornerRadius = 24;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Only the two Toast constants are accepted. Any other int throws IllegalStateException at
         * once, so a bad value never reaches the Toast or the timer length.
         */
        public Builder setDuration(int duration) {
            if (duration==Toast.LENGTH_LONG ||
                    duration==Toast.LENGTH_SHORT) {
                this.duration = duration;
            } else {
                throw new IllegalStateException("StyledToast's duration must " +
                        "either be LENGTH_LONG or LENGTH_SHORT");
            }
            return this;
        }

        /**
         * Each build call makes a separate StyledToast from the current values, so one Builder can
         * produce several toasts.
         */
        public StyledToast build() {
            return new StyledToast(this);
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * A value of 0 means no icon, since every icon check tests iconResId > 0.
         */
        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

    }
}
