/*
 * Draws a vertical wheel picker of text items, projecting each visible row onto a half cylinder so
 * rows shrink and bunch toward the top and bottom. The constructor turns styled attributes into
 * ScrollItem lists and paints, and onMeasure derives row height, radius and divider lines from the
 * view height. onDraw then turns the pixel offset totalScrollY plus startIndex into the centred
 * item and the visible slots. Drags in onTouchEvent change totalScrollY directly; on release,
 * startScrolling computes snapOffset and schedules a ScrollTask, handed this view, on a
 * single-thread scheduler. setMaxValue can cut displayItems to a prefix of items, and setValue and
 * getValue work through the items' two-digit texts.
 */
package ru.talnefen.radio.numberpicker;

import ru.talnefen.radio.R;
import runnable.StopRunnable;

import app.events.FlingGestureListener;
import events.OnItemScrollListener;
import events.OnSelectedListener;
import events.ScrollItem;
import events.ScrollTask;
import events.Styleable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {
    public OnSelectedListener selectedListener;
    public ScheduledFuture scheduledTask;
    /**
     * Set while drawing: drawCenterItem stores the index of each item it draws, so this reflects
     * the last frame; getValue reads it.
     */
    public int currentIndex;
    /**
     * Position in displayItems of the centred slot, recomputed in each onDraw from startIndex and
     * totalScrollY and reset to startIndex in onMeasure.
     */
    public int preCurrentIndex;
    
    public int preState = 0;
    public int state = 1;

    
    public int itemHeight;

    public static final float DEFAULT_LINE_SPACING = 1.0f*Resources.getSystem().getDisplayMetrics().density;//行间距默认1dp
    /**
     * Always used as a multiplier of itemHeight rather than as a gap, so one item step in pixels
     * is lineSpacing * itemHeight. The default equals the display density, e.g. 2.0 on a density-2
     * screen.
     */
    public float lineSpacing;

    public static final float DEFAULT_TEXT_SIZE = 15.0f*Resources.getSystem().getDisplayMetrics().density; //文字大小默认15dp
    public float textSize;

    public ArrayList items = new ArrayList<>();//滚轮选项
    
    public final ScheduledExecutorService scheduler = newIdleScheduler();

    private static ScheduledExecutorService newIdleScheduler() {
        // The worker thread ends once the queue is idle and starts again on the next schedule.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setRemoveOnCancelPolicy(true);
        executor.setKeepAliveTime(10, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public float lastTouchY;
    /**
     * Pixel offset of the drag from startIndex; it grows when the finger moves up and may be
     * negative.
     */
    public int totalScrollY;
    public int measuredWidth;
    public int measuredHeight;
    public int quarterArc;
    public int radius;


    public int topLineY;
    public int bottomLineY;
    public int paddingLeft;

    public int centerTextColor;
    public int outerTextColor;
    public int dividerColor;

    public final Paint centerPaint;
    public final Paint outerPaint;
    public final Paint dividerPaint;
 

    public int maxValue = 0;

    public int visibleItemCount;
    public int startIndex;
    /**
     * Pixel distance handed to the next ScrollTask, set either by a tap in onTouchEvent or by the
     * alignment in startScrolling.
     */
    public int snapOffset = 0;
    
    public long touchDownTime = 0;
    
    public boolean cyclic;

    public List displayItems = new ArrayList<>();
    
    public final StopRunnable handlerCallback = new StopRunnable(this, 3);
    
    public final LoopViewHandler handler = new LoopViewHandler(this);
    
    public final HashMap drawnItems;
    
    public int getPreCurrentIndex() {
        return this.preCurrentIndex;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }
    
    @Override
    public Handler getHandler() {
        return handler;
    }
    
    public int getMinValue() {
        return 0;
    }

    public int getMaxValue() {
        return this.maxValue;
    }
    
    public int getTotalScrollY() {
        return this.totalScrollY;
    }
    
    public int getSelectedItem() {
        return this.preCurrentIndex;
    }
    
    public final GestureDetector gestureDetector;
    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        CharSequence[] parts = null;
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.LoopView);
        if (ta != null) {
            textSize = ta.getDimension(8, DEFAULT_TEXT_SIZE);
            lineSpacing = ta.getDimension(5, DEFAULT_LINE_SPACING);
            centerTextColor = ta.getColor(0, 0xff313131);
            outerTextColor = ta.getColor(6, 0xffafafaf);
            dividerColor = ta.getColor(1, 0xffc5c5c5);
            parts = ta.getTextArray(7);
 
            // A missing or empty text array falls back to the default string array resource.
            if(parts == null || parts.length == 0){
                parts = getResources().getStringArray(R.array.loopview_default_items);
            }

            ArrayList list = new ArrayList();
            // Each ScrollItem gets its position as its index. displayItems starts as a copy
            // holding all items, and maxValue as the last position.
            for (int i = 0; i < parts.length; i++) {
                ScrollItem scrollItem = new ScrollItem(i, parts[i].toString());
                list.add(scrollItem);
            }
            items = list;
            this.maxValue = list.size() - 1;
            this.displayItems = new ArrayList(items);
            visibleItemCount = ta.getInteger(4, 9);
            // An even count is raised by one so that one slot sits exactly in the middle, e.g. 8
            // becomes 9.
            if(visibleItemCount % 2 == 0){
                this.visibleItemCount += 1;
            }
            cyclic = ta.getBoolean(3, true);
            ta.recycle();
        }

        drawnItems = new HashMap();
        totalScrollY = 0;
        startIndex = -1;
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(outerTextColor);
        outerPaint.setTextSize(textSize);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerTextColor);
        centerPaint.setTextSize(textSize);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);        
    }

    public final void setOnItemScrollListener(OnItemScrollListener listener) {}

    public final void stopScroll(){
        // Only a live task is cancelled, with interruption if it is running, and only then does
        // state go to 0.
        if(scheduledTask!=null && !scheduledTask.isCancelled()){
            scheduledTask.cancel(true);
            scheduledTask=null;
            setState(0);
        }
    }
    
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            // size is in dp and is stored as pixels truncated to a whole number, e.g. 15 at
            // density 2.75 gives 41.
            this.textSize = (int) (this.getResources().getDisplayMetrics().density * size);

            if (this.outerPaint != null) {
                this.outerPaint.setTextSize(this.textSize);
            }
            
            if (centerPaint != null) {
                centerPaint.setTextSize(this.textSize);
            }
        }
    }
    
    public final void setSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }
    
    public final void setState(int state){
        // A repeated state is ignored, and so is any change while the handler still holds a
        // message with what 2001. preState therefore keeps the state before the last change that
        // took effect.
        if(state==this.state)return;
        if(handler.hasMessages(2001))
            return;
        this.preState = this.state;
        this.state = state;
    }
    
    public void setValue(int value) {
        List list = this.displayItems;

        if (list != null && !list.isEmpty()) {
            //判断值是否存在
            String valueStr = String.format("%02d", Integer.valueOf(value));

            // The value is matched as two-digit text, 5 as "05", and the last match wins. When
            // nothing matches, the value itself is tried as a position, which setCurrentPosition
            // drops if out of range.
            int index = -1;
            for (int i = 0; i < this.displayItems.size(); i++) {
                if(((ScrollItem) this.displayItems.get(i)).text.equals(valueStr)){
                    index = i;
                }
            }
            
            this.setCurrentPosition(index!= -1 ? index : value);
        }
    }
    
    public void setMaxValue(int maxValue) {
        ArrayList tmpList = this.items;

        int cutIdx = -1;

        String maxValueStr = String.format("%02d", Integer.valueOf(maxValue));
        
        // Searches all items, not displayItems, so a larger maximum can be restored after a
        // smaller one.
        for (int i = 0; i < tmpList.size(); i++) {
            if(((ScrollItem) tmpList.get(i)).text.equals(maxValueStr)){
                cutIdx = i;
            }   
        }
        
        //maxValue 不合法
        if(cutIdx == -1){
            return;
        }
        
        // Keeps positions 0 through the match, e.g. a match at position 23 leaves 24 items;
        // subList returns a view backed by items, not a copy.
        this.displayItems = tmpList.subList(0, cutIdx + 1);
        this.maxValue = maxValue;
    }
    
    public int getValue() {
        try {
            // currentIndex is a position in items, which equals the position in displayItems
            // because the prefix starts at 0. A bad position or non-numeric text yields 0.
            int currentIdx = this.currentIndex;
            ScrollItem item = (ScrollItem) this.displayItems.get(currentIdx);
            return Integer.parseInt(item.text);
        } catch (Exception e) {
            return 0;
        }
    }

    public final void startScrolling(int state) {
        stopScroll();

        // align to the nearest item
        if (state == 2 || state == 3) {
            // Here h is one step in pixels, and r = ((totalScrollY % h) + h) % h stays in [0, h)
            // even for negative offsets. Past half a step the wheel moves on by h - r, otherwise
            // back by r. With h = 60 and totalScrollY = -130, r = 50, so snapOffset = 10 and the
            // wheel ends at -120. For state 1 the caller's snapOffset is kept.
            float itemHeight = lineSpacing * this.itemHeight;
            snapOffset = (int) (((totalScrollY % itemHeight) + itemHeight) % itemHeight);
            int i = snapOffset;
            float itemHeightFloat = i;
            if ( itemHeightFloat > itemHeight / 2.0f) {
                snapOffset = (int) (itemHeight - itemHeightFloat);
            } else {
                snapOffset = -i;
            }
        }
        
        ScrollTask runnable = new ScrollTask(this, snapOffset);
        // Runs at once, then again 10 ms after each run; the stopScroll call above cancels any
        // earlier task first.
        scheduledTask = scheduler.scheduleWithFixedDelay(runnable, 0, 10, TimeUnit.MILLISECONDS);
 
        setState(3);
    }
    
    public final void drawOuterItem(Canvas canvas, int drawIdx) {
        if(drawnItems == null){
            return;
        }
        String tmpStr = ((ScrollItem) this.drawnItems.get(drawIdx)).text;

        // Single-character text gets a leading space, so "5" is measured and drawn as " 5".
        if (tmpStr.length() == 1) {
            tmpStr = " " + tmpStr;
        }

        int textWidth = (int) this.outerPaint.measureText(tmpStr);

        // Centred on the full view width; the baseline is getDrawingY plus a fixed 10 pixels
        // inside the slot's translated and scaled canvas.
        int xOffset = (this.getWidth() / 2) - (textWidth / 2);
        int yOffset = getDrawingY() + 10;

        canvas.drawText(tmpStr, xOffset, yOffset, this.outerPaint);
    }

    /**
     * Baseline that centres text in a row: with itemHeight 60 and text height 40 it returns 60 -
     * 10 = 50, and a row no taller than the text returns itemHeight. It measures outerPaint, which
     * shares centerPaint's text size.
     */
    private int getDrawingY() {
        int i = this.itemHeight;

        float textHeight = this.outerPaint.descent() - this.outerPaint.ascent();

        if (i <= textHeight) {
            return i;
        }

        return (int) (i - (i - textHeight) / 2.0f);
    }

    public final void drawCenterItem(Canvas canvas, int drawIdx) {
        if(drawnItems == null){
            return;
        }
        String tmpStr = ((ScrollItem) this.drawnItems.get(drawIdx)).text;
        currentIndex = ((ScrollItem) this.drawnItems.get(drawIdx)).index;

        if (tmpStr.length() == 1) {
            tmpStr = " " + tmpStr;
        }

        int x = this.getWidth() / 2;

        int textWidth = (int) this.centerPaint.measureText(tmpStr);
        
        int i1 = x - (textWidth / 2);
        int i2 = getDrawingY() + 10; // 偏移修正10

        canvas.drawText(tmpStr, i1, i2, this.centerPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.displayItems == null || this.displayItems.isEmpty()) {
            return;
        }

        // Whole steps scrolled, truncated toward zero, are added to startIndex modulo the list
        // size. With 10 items, startIndex 5, a 60-pixel step and totalScrollY 430, that is 7 steps
        // and 5 + 7 = 12, which the cyclic branch wraps to 2.
        int addItems = (int) (this.totalScrollY / (lineSpacing * this.itemHeight));
        this.preCurrentIndex = startIndex + (addItems % this.displayItems.size());

        if (!this.cyclic) {
            if (this.preCurrentIndex < 0) {
                this.preCurrentIndex = 0;
            }
            if (this.preCurrentIndex > this.displayItems.size() - 1) {
                this.preCurrentIndex = this.displayItems.size() - 1;
            }
        } else {
            if (this.preCurrentIndex < 0) {
                this.preCurrentIndex = this.displayItems.size() + this.preCurrentIndex;
            }
            if (this.preCurrentIndex > this.displayItems.size() - 1) {
                this.preCurrentIndex = this.preCurrentIndex - this.displayItems.size();
            }
        }

        // Leftover pixels inside the current step; negative when totalScrollY is negative, because
        // Java's % keeps the dividend's sign.
        int i1 = (int) (this.totalScrollY % (lineSpacing * this.itemHeight));

        // 设置数目，超出边距部分做空白处理
        for (int i = 0; i < this.visibleItemCount; i++) {
            // Slot i shows the item visibleItemCount / 2 - i positions above the centre, so with 9
            // slots slot 0 is 4 above and slot 4 is the centre. Past the ends, cyclic wheels wrap
            // and non-cyclic ones get a blank item with index -1.
            int index = this.preCurrentIndex - ((this.visibleItemCount / 2) - i);
            if (this.cyclic) {
                while (index < 0) {
                    index += this.displayItems.size();
                }
                while (index > displayItems.size() - 1) {
                    index -= displayItems.size();
                }
                this.drawnItems.put(i, this.displayItems.get(index));
            } else if (index < 0) {
                this.drawnItems.put(i, new ScrollItem(-1, ""));
            } else if (index > this.displayItems.size() - 1) {
                this.drawnItems.put(i, new ScrollItem(-1, ""));
            } else {
                this.drawnItems.put(i, this.displayItems.get(index));
            }
        }

        canvas.drawLine(this.paddingLeft, this.topLineY, this.measuredWidth, this.topLineY, this.dividerPaint);
        canvas.drawLine(this.paddingLeft, this.bottomLineY, this.measuredWidth, this.bottomLineY, this.dividerPaint);
        
        for (int i = 0; i < visibleItemCount; i++) {
            canvas.save();
            
            float lineSpacing = this.itemHeight * LoopView.this.lineSpacing;
            // The step is about quarterArc / (visibleItemCount - 1), so slot i lands near angle i
            // * π / (visibleItemCount - 1), shifted by the leftover pixels. The slots span 0 to π,
            // and any at or beyond either end are skipped; with no leftover that drops the first
            // and last slot.
            double radian = (lineSpacing * i - i1) * Math.PI / quarterArc;
            
            if (radian >= Math.PI || radian <= 0d) {
                canvas.restore();
                continue;
            }
            
            // Places the row on a half circle of radius measuredHeight / 2; at π / 2 this gives
            // radius - itemHeight / 2, centring the row, and the vertical scale by sin flattens
            // rows toward the edges.
            int translateY = (int) (radius - Math.cos(radian) * radius - (Math.sin(radian) * this.itemHeight) / 2d);
            canvas.translate(0f, translateY);

            float scale = (float) Math.sin(radian);
            canvas.scale(1f, scale);

            // A row straddling a divider is drawn twice at the same place, once with each paint,
            // the later call painting over the earlier. Rows wholly between the dividers use the
            // centre paint, and all others the outer paint.
            if (translateY <= topLineY && this.itemHeight + translateY >= topLineY) {
                // item crosses the top divider
                canvas.save();
                drawOuterItem(canvas, i);
                canvas.restore();

                canvas.save();
                drawCenterItem(canvas, i);
                canvas.restore();
            } else if (translateY <= bottomLineY && this.itemHeight + translateY >= bottomLineY) {
                // item crosses the bottom divider
                canvas.save();
                drawCenterItem(canvas, i);
                canvas.restore();

                canvas.save();
                drawOuterItem(canvas, i);
                canvas.restore();
            } else if (translateY >= topLineY && this.itemHeight + translateY <= bottomLineY) {
                // center item
                drawCenterItem(canvas, i);
            } else {
                // other item
                drawOuterItem(canvas, i);
            }
            
            canvas.restore();
        }
        
        if (this.state != this.preState) {
            this.preState = state;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Right padding is taken off the measured width, while left padding only moves the start
        // of the divider lines.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        paddingLeft = getPaddingLeft();

        measuredWidth = measuredWidth - getPaddingRight();

        setMeasuredDimension(measuredWidth, measuredHeight);
        
        // With height 400, 9 slots and lineSpacing 1, quarterArc = 628, itemHeight = 628 / 8 = 78
        // and radius = 200, with dividers at 161 and 239. Because itemHeight is divided by
        // lineSpacing, the step lineSpacing * itemHeight stays near quarterArc / (visibleItemCount
        // - 1) whatever lineSpacing is.
        quarterArc = (int) (measuredHeight * Math.PI / 2);
        this.itemHeight = (int) (quarterArc / ((visibleItemCount - 1) * lineSpacing));
        
        this.radius  = measuredHeight/2;
        
        topLineY = (int) ((measuredHeight - lineSpacing *this.itemHeight) / 2.0f);
        bottomLineY = (int) ((measuredHeight + lineSpacing * this.itemHeight) / 2.0f);
        // startIndex is chosen only once: (size + 1) / 2 for cyclic wheels (5 for 10 items) and 0
        // otherwise.
        if (this.startIndex == -1) {
            if (this.cyclic) {
                this.startIndex = (this.displayItems.size() + 1) / 2;
            } else {
                this.startIndex = 0;
            }
        }
        
        this.preCurrentIndex = startIndex;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and its result decides below whether a release is
        // handled here.
        boolean loop = gestureDetector.onTouchEvent(event);
        float lineSpacing = itemHeight * this.lineSpacing; 
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            this.touchDownTime = System.currentTimeMillis();
            stopScroll();
            lastTouchY = event.getRawY();
            if(getParent()!=null)getParent().requestDisallowInterceptTouchEvent(true);
        }else if(action == MotionEvent.ACTION_MOVE){
            float dy=lastTouchY-event.getRawY();//move up -> dy>0;move down->dy<0
            lastTouchY=event.getRawY();
            this.totalScrollY= (int) (this.totalScrollY + dy);
            // A non-cyclic wheel cannot be dragged past its ends; with startIndex 0, 10 items and
            // a 60-pixel step, totalScrollY stays within 0 to 540.
            if(!this.cyclic){
                float top = -this.startIndex * lineSpacing;
                float bottom = (this.displayItems.size() - 1 - this.startIndex) * lineSpacing;
                if(this.totalScrollY < top){
                    this.totalScrollY  = (int) top;
                }else if(this.totalScrollY > bottom){
                    this.totalScrollY  = (int) bottom;
                }
            }
            setState(2);
        }else{
            if(!loop){
                float yLen = event.getY();
                // Turns the release y into arc length on the half circle, inverting onDraw's
                // projection, and rounds it to a slot; snapOffset then moves that slot to the
                // centre. With radius 200, a 78-pixel step and y = 200, arc = 314 and slot = (314
                // + 39) / 78 = 4. That is the centre of 9 slots, so only the leftover is undone.
                double arcLen = Math.acos((this.radius - yLen) / this.radius) * this.radius;
                double index = (arcLen + (lineSpacing) / 2.0f) / lineSpacing;
                float itemHeight = lineSpacing; 
                float rem = ((this.totalScrollY % itemHeight) + itemHeight) % itemHeight;
                this.snapOffset = (int) ((((int) index - (this.visibleItemCount / 2)) * lineSpacing) - rem);

                // A press longer than 120 ms goes through startScrolling(3), which replaces this
                // tap offset with alignment to the nearest item; a shorter one keeps the offset.
                if(System.currentTimeMillis() - touchDownTime > 120){
                    startScrolling(3);
                }else{
                    startScrolling(1);
                }
                
            }
            if(getParent()!=null)getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
        return true;
    }
    
    public void setCurrentPosition(int index) {
        // sanity check
        if (this.displayItems == null || this.displayItems.isEmpty()) {
            return;
        }
        // we set the current position only if it is in the visible items
        int itemCount = this.displayItems.size();
        // A position outside displayItems is ignored silently. A valid one becomes startIndex with
        // scroll and snap reset, so the next draw centres it.
        if (index >= 0 && index < itemCount) {
            this.startIndex = index;
            this.totalScrollY = 0;
            this.snapOffset = 0;
            this.setState(1);
            this.invalidate();
        }
    }
    
    public void setTotalScrollY(int totalScrollY) {
        // Sets the offset as given, with no clamping and no invalidate.
        this.totalScrollY = totalScrollY;
    }
}
