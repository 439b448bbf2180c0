package com.syradex.yoyopower.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertical wheel picker. The selected item is drawn centred, and the list is rotated on each drag
 * step, so items wrap around instead of stopping at an end.
 */
public class PickerView extends View {

    /** Picker selection listener **/
    public interface OnSelectListener {
        public void onSelect(String text);
    }

    /**
     * Runs on the UI thread. Each 10 ms timer tick moves offsetY 2 px towards zero until the item
     * snaps into place; the listener is notified only then.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            // The item to select is very close, move it directly
            if (Math.abs(offsetY) < 2f) {
                offsetY = 0f;
                if (scrollTask != null)
                {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            }
            else
            {
                // ease the offset back towards zero
                offsetY -= offsetY / Math.abs(offsetY) * 2f;
            }

            invalidate();
        }
    };

    /** Timer for scroll **/
    private Timer timer;
    /** Timer task for scroll **/
    private ScrollTask scrollTask;

    /** Items to select **/
    private List<String> items;

    // range of text size and alpha used for the items
    private float maxTextSize = 100;
    private float minTextSize = 60;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /**
     * Has no alpha byte, but setAlpha in drawing sets the alpha afterwards.
     */
    private int textColor = 0x333333;


    /** Currently selected item */
    private int selectedIndex;

    /** Paint object to draw selected/unselected text items */
    private Paint paint;

    // Vertical offset
    private float offsetY = 0f;
    private float lastTouchY;

    private OnSelectListener selectListener;

    private int viewWidth;
    private int viewHeight;

    private boolean ready = false;

    public PickerView(Context context)
    {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Falls from 1 at the centre to 0 at a distance of height, following 1 - (offset/height)^2.
     * For example, offset 50 with height 100 gives 0.75.
     */
    private float computeScale(float height, float offset)
    {
        float scale = 1-(float) Math.pow(offset / height, 2);
        if (scale < 0)
        {
            return 0;
        }
        return scale;
    }

    /** Notify listeners the selection has changed */
    private void notifySelected()
    {
        if (selectListener != null)
        {
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    private void drawItems(Canvas canvas)
    {
        // Items fully shrink and fade at a quarter of the view height from the centre.
        float scale = computeScale(viewHeight/4f, offsetY);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;

        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha+(maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Moves the baseline so that the text is vertically centred on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        // draw other items from the selected index towards the start of list
        for (int i = 1; (selectedIndex - i) >= -1; i++)
        {
            drawItem(canvas, i, -1);
        }

        // draw other items from the selected index towards the end of list
        for (int i = 1; (selectedIndex + i) < items.size() + 1; i++)
        {
            drawItem(canvas, i, 1);
        }
    }

    // draw the item index steps away from the selected one, above (sign -1) or below (sign 1)
    private void drawItem(Canvas canvas, int index, int sign)
    {
        // Rows are spaced 2.8 times the minimum text size apart, for example 112 px when
        // minTextSize is 40.
        float d = minTextSize * 2.8f * index + sign * offsetY;
        float scale = computeScale(viewHeight/4f, d);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha+(maxAlpha - minAlpha) * scale));

        float y = (float) (viewHeight / 2.0 + sign * d);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        int j = selectedIndex + sign * index;
        // An index past either end wraps to the other end of the list.
        if (j < 0)
            j = items.size() - 1;
        else if (j >= items.size())
            j = 0;

        canvas.drawText(items.get(j), (float) (viewWidth / 2.0), baseline, paint);
    }

    // On touch down, cancel the scrolling timer and record the position
    private void onTouchDown(MotionEvent event)
    {
        if (scrollTask != null)
        {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    // move first item to the end
    private void moveFirstToEnd()
    {
        String s = items.get(0);
        items.remove(0);
        items.add(s);
    }

    // move last item to the front
    private void moveLastToFront()
    {
        String s = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, s);
    }

    // On touch move, compute offset change
    private void onTouchMove(MotionEvent event)
    {
        // Once the drag passes half a row, the list is rotated by one and the offset is shifted by
        // a whole row. selectedIndex stays fixed and a different item moves under it.
        offsetY += event.getY() - lastTouchY;

        if (offsetY > minTextSize * 2.8f / 2)
        {
            moveLastToFront();
            offsetY -= minTextSize * 2.8f;
        }
        else if (offsetY < -minTextSize * 2.8f / 2)
        {
            moveFirstToEnd();
            offsetY += minTextSize * 2.8f;
        }

        lastTouchY = event.getY();

        invalidate();
    }

    private void onTouchUp(MotionEvent event)
    {
        // A tap without any drag leaves no offset to animate back, so no snap-back runs and no
        // selection is reported.
        if (Math.abs(offsetY) < 0.0001)
        {
            offsetY = 0;
            return;
        }
        if (scrollTask != null)
        {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // The timer is created once per view and cancelled when the view is detached; each release
        // schedules a new task that fires every 10 ms.
        timer.schedule(scrollTask, 0, 10);
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (ready && !items.isEmpty()) drawItems(canvas);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text sizes follow the view height, for example a height of 300 gives sizes from 50 to
        // 100 px.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // calc max&min text size to display
        maxTextSize = viewHeight / 3f;
        minTextSize = maxTextSize / 2f;

        // Drawing waits until a measurement exists, because the sizes above depend on it.
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Consumes all touch events so that drags are not taken by a parent.
        return true;
    }

    // timer task for scroll adjustment
    class ScrollTask extends TimerTask
    {
        Handler handler;
        public ScrollTask(Handler handler){
            this.handler = handler;
        }

        @Override
        public void run()
        {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    public void setData(List<String> items) {
        // Keeps the caller's list and rotates it in place while the user scrolls, so the caller's
        // list order changes.
        this.items = items;
        // Starts at the middle item; setSelected called after this overrides it.
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
    }
}
