/*
 * Holds only a shared Log tagged with the class name and a default timeout value of 2000.
 */
package dradatra.library.tools;

public abstract class HtmlParser {

    public final static Log log = new Log(HtmlParser.class.getSimpleName());
    public final static int defaultTimeout = 2000;
}
