package dradatra.library.tools;

public final class Log {

    /**
     * The tag is discarded, so instances keep no state at all.
     */
    public Log(String cls) {}
}
