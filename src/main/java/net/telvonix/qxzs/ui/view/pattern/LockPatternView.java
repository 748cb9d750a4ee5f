/*
 * Turns touches on a 3x3 grid of dots into an ordered list of cells. A touch-down clears any old
 * pattern, and moving over an undrawn dot adds it, along with a dot skipped halfway on a straight
 * line. Lifting the finger hands a read-only copy to the listener, and the pattern stays drawn
 * until the next touch-down or clearPattern. The pattern list and the drawn grid change together,
 * so each dot appears at most once. onDraw renders the lines, the loose line to the finger and the
 * dots in the current display-mode colour.
 */
package net.telvonix.qxzs.ui.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots; the finger joins dots into a pattern, which goes to the listener when the
 * finger lifts.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static final class Cell {
        /**
         * Every Cell is created once here, so Cell.of returns the same instance for a given row
         * and column, and an index outside 0-2 throws.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** Correct draws the pattern in blue, Wrong in red. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Callbacks come in this order: start, then one cellAdded per dot, then detected on lift.
     * cleared comes from a new touch-down over an old pattern or from a cancelled draw.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] drawn = new boolean[3][3];
    private OnPatternListener listener;
    private boolean tactileFeedback;
    private boolean inProgress;
    private DisplayMode displayMode = DisplayMode.Correct;
    private float touchX;
    private float touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Removes the drawn pattern and returns to Correct mode. */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellSize() {
        // Each cell is a third of the smaller inner side, so the grid stays square, and centerX
        // and centerY centre it along the longer side.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        // Example: padding 30 each side on a 360-wide view leaves 300 inside. With a size of 100
        // the offset is 0, so column 1 sits at 30 + 1.5 * 100 = 180.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * size) / 2
                + (column + 0.5f) * size;
    }

    private float centerY(int row) {
        float size = cellSize();
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * size) / 2
                + (row + 0.5f) * size;
    }

    private Cell hit(float x, float y) {
        // The hit radius is 0.35 of a cell, under half, so hit areas never overlap and at most one
        // cell matches. It is a little wider than the 0.3 ring that is drawn.
        float radius = cellSize() * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A dot passed over on a straight line between two dots is joined too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // When both steps are even, a dot lies halfway between. (0,0) to (0,2) adds (0,1), and
            // (0,0) to (2,2) adds (1,1), while (0,0) to (2,1) adds nothing. Java keeps -2 % 2 at
            // 0, so backward moves work too.
            if (dr % 2 == 0 && dc % 2 == 0 && !drawn[last.row + dr / 2][last.column + dc / 2]) {
                addOne(Cell.of(last.row + dr / 2, last.column + dc / 2));
            }
        }
        addOne(cell);
    }

    private void addOne(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            // The listener gets a read-only copy, so it cannot change the view's pattern, and
            // later additions do not show in it.
            listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled leaves the touches to other views and keeps the
            // pattern as it is.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        Cell cell = hit(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This clears a pattern kept from the last draw, such as one left showing in Wrong
                // mode.
                if (!pattern.isEmpty()) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                // Falls through: a touch on a dot starts the pattern.
            case MotionEvent.ACTION_MOVE:
                // Only the point under the finger is tested, so a dot crossed between two move
                // events is missed unless it lies halfway between two joined dots.
                if (cell != null && !drawn[cell.row][cell.column]) {
                    if (!inProgress) {
                        inProgress = true;
                        displayMode = DisplayMode.Correct;
                        if (listener != null) {
                            listener.onPatternStart();
                        }
                    }
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A touch that never hit a dot leaves inProgress false, so nothing is reported.
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(Collections.unmodifiableList(new ArrayList<>(pattern)));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view. The invalidate above
        // redraws the line that follows the finger.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A side left unspecified takes the other side's size, and 280 dp is used when both are
        // zero. Any side not given exactly shrinks to the smaller one, so width EXACTLY 1080 with
        // height AT_MOST 1500 gives 1080 by 1080.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        if (width == 0 && height == 0) {
            width = height = (int) (280 * getResources().getDisplayMetrics().density);
        }
        int square = Math.min(width, height);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : square,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : square);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = displayMode == DisplayMode.Wrong ? 0xFFFF4444 : 0xFF3DA8F5;
        paint.setStrokeWidth(size * 0.04f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // The style is reset on each dot because drawn dots switch the paint to fill.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(drawn[r][c] ? color : 0xFF999999);
                canvas.drawCircle(centerX(c), centerY(r), size * 0.3f, paint);
                if (drawn[r][c]) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(c), centerY(r), size * 0.1f, paint);
                }
            }
        }
    }
}
