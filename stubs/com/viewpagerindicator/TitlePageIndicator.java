// Stand-in for ViewPagerIndicator's TitlePageIndicator (not served by any registry here): a strip showing
// a ViewPager's page titles, the current one centred in the selected colour (bold if asked) with an
// underline, its neighbours at the sides, and a footer line along the bottom; it follows the pager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the footer line, then up to three titles from the pager's adapter with an underline under
 * the centred one, and takes its height from the font spacing, padding and footer heights.
 */
public class TitlePageIndicator extends View {
    /**
     * Only Underline exists here, unlike the library, whose enum also has None and Triangle.
     */
    public enum IndicatorStyle {
        Underline
    }

    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint footer = new Paint();
    private final float padding;
    private ViewPager pager;
    private int textColor = 0xff000000, selectedColor = 0xff000000;
    private boolean selectedBold;
    private float footerLineHeight, footerIndicatorHeight;
    private IndicatorStyle style = IndicatorStyle.Underline;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        text.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        padding = 10 * density;
    }

    /**
     * Unlike the library, which throws IllegalStateException when the pager has no adapter, this
     * accepts such a pager and then draws only the footer line.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setTextColor(int color) { textColor = color; invalidate(); }
    public void setSelectedColor(int color) { selectedColor = color; invalidate(); }
    public void setSelectedBold(boolean bold) { selectedBold = bold; invalidate(); }
    public void setFooterColor(int color) { footer.setColor(color); invalidate(); }
    public void setFooterLineHeight(float height) { footerLineHeight = height; requestLayout(); }
    public void setFooterIndicatorHeight(float height) { footerIndicatorHeight = height; requestLayout(); }
    public void setFooterIndicatorStyle(IndicatorStyle indicatorStyle) { style = indicatorStyle; invalidate(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = text.getFontSpacing() + 2 * padding + footerLineHeight + footerIndicatorHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), bottom = getHeight();
        canvas.drawRect(0, bottom - footerLineHeight, width, bottom, footer);
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) return;
        int current = pager.getCurrentItem();
        float baseline = bottom - footerLineHeight - footerIndicatorHeight - padding - text.descent();
        for (int i = Math.max(0, current - 1); i <= Math.min(adapter.getCount() - 1, current + 1); i++) {
            CharSequence title = adapter.getPageTitle(i);
            String s = title == null ? "" : title.toString();
            text.setColor(i == current ? selectedColor : textColor);
            text.setTypeface(i == current && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float w = text.measureText(s);
            float left = i == current ? (width - w) / 2 : i < current ? padding : width - padding - w;
            canvas.drawText(s, left, baseline, text);
            if (i == current && style == IndicatorStyle.Underline) {
                canvas.drawRect(left - padding, bottom - footerLineHeight - footerIndicatorHeight, left + w + padding, bottom - footerLineHeight, footer);
            }
        }
    }
}
