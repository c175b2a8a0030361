package dradatra.library.tools;

import kotlin.jvm.functions.Function0;

public final class Log {

    /**
     * Each instance writes to android.util.Log under the tag it is given.
     */
    public final String tag;
    private long startTime;

    public Log(String tag) {
        this.tag = tag;
    }

    /**
     * The message may be text, a Throwable (logged with its stack trace), or a lambda that builds
     * the text only when called; with none, the calling method's name is logged.
     */
    private void write(int priority, Object message) {
        final String text;
        if (message instanceof Function0) {
            text = String.valueOf(((Function0<?>) message).invoke());
        } else if (message instanceof Throwable) {
            text = android.util.Log.getStackTraceString((Throwable) message);
        } else if (message == null) {
            text = new Throwable().getStackTrace()[2].getMethodName() + "()";
        } else {
            text = message.toString();
        }
        android.util.Log.println(priority, tag, text);
    }

    public void d() { write(android.util.Log.DEBUG, null); }
    public void d(Object message) { write(android.util.Log.DEBUG, message); }
    public void verbose() { write(android.util.Log.VERBOSE, null); }
    public void verbose(Object message) { write(android.util.Log.VERBOSE, message); }
    public void info() { write(android.util.Log.INFO, null); }
    public void info(Object message) { write(android.util.Log.INFO, message); }
    public void w(Object message) { write(android.util.Log.WARN, message); }
    public void e(Object message) { write(android.util.Log.ERROR, message); }

    /**
     * Starts the clock that the next msEnd reports.
     */
    public void msStart() {
        startTime = System.currentTimeMillis();
        write(android.util.Log.DEBUG, null);
    }

    public void msEnd() { msEnd(""); }

    public void msEnd(Object message) {
        write(message instanceof Throwable ? android.util.Log.ERROR : android.util.Log.DEBUG,
                UtilsKt.consumeTime(startTime) + " " + (message instanceof Throwable
                        ? android.util.Log.getStackTraceString((Throwable) message) : message));
    }
}
