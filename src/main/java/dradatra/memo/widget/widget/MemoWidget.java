package dradatra.memo.widget.widget;

/**
 * The home-screen memo widget: each one shows the memo bound to it, drawn by WidgetProvider.
 * The sizes are the kinds of widget a memo can be bound to.
 */
public final class MemoWidget extends WidgetProvider {
    public static final int SIZE_AUTO = 0;
    public static final int SIZE_1X1 = 1;
    public static final int SIZE_2X3_3X2 = 10;
}
