/*
 * Text view that shows at most three lines and switches to unlimited lines and back on each click.
 * It draws a short label in its bottom-right corner that depends on the current state. onMeasure
 * adds one extra line of height so the label has room below the text. onDraw chooses the label
 * from the max-line setting that performClick flips.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {
    public ScrollTextView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
        this.setClickable(true);
        this.setMaxLines(3);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint paint = getLayout().getPaint();
        String text = "";
        // A limit above three means expanded and selects one label, and exactly three selects the
        // other. Any other limit leaves the text empty, so nothing visible is drawn.
        if (this.getMaxLines() > 3){
            text = "收起";
        }else if(this.getMaxLines() == 3){
            text = "展开";
        }
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        paint.setColor(Color.BLACK);
        // x right-aligns the label against the end padding. The baseline y sits half the label's
        // height above the bottom, inside the extra line reserved by onMeasure.
        canvas.drawText(text, 0, text.length(), canvas.getWidth() - r.width() - this.getPaddingEnd(), canvas.getHeight() - r.height() / 2, getLayout().getPaint());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Adds one line height to the measured height; for example, 48 px measured with a 20 px
        // line height reports 68 px.
        setMeasuredDimension(measuredWidth, measuredHeight + this.getLineHeight());
    }

    @Override
    public boolean performClick() {
        // Toggles between exactly three and Integer.MAX_VALUE, so any other limit set from outside
        // resets to three on the next click; super.performClick still notifies click listeners.
        if(this.getMaxLines() == 3){
            this.setMaxLines(Integer.MAX_VALUE);
        }else{
            this.setMaxLines(3);
        }
        return super.performClick();
    }
}
