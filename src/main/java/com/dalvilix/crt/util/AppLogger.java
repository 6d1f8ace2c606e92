/*
 * Static logging facade with verbose, debug, info, warn and error overloads. Each overload
 * forwards its text and optional throwable to log(txt, ex), so every call ends in that one method.
 * buildMessage prefixes text with the class and method name taken from two frames up the stack.
 */
package com.dalvilix.crt.util;

public class AppLogger {
   
    final protected static String TAG = "crt";

    /**
     * The private constructor allows only static use.
     */
    private AppLogger() {
    }

    public static void v(final String txt) {
        log(txt, (Throwable) null);
    }

    public static void v(final String txt, final Throwable ex) {
        log(txt, ex);
    }

    public static void d(final String txt) {
        log(txt, (Throwable) null);
    }

    public static void d(final String txt, final Throwable ex) {
        log(txt, ex);
    }

    public static void i(final String txt) {
        log(txt, (Throwable) null);
    }

    public static void i(final String txt, final Throwable ex) {
        log(txt, ex);
    }

    public static void e(final String txt) {
        log(txt, (Throwable) null);
    }
    
    public static void w(final String txt) {
        log(txt, (Throwable) null);
    }
    
    public static void w(final String txt, final Throwable ex) {
        log(txt, ex);
    }

    public static void w(final Throwable ex) {
        log("", ex);
    }
    
    public static void e(final String txt, final Throwable ex) {
        log(txt, ex);
    }

    protected static String buildMessage(final String txt) {
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): "
                + txt;
    }
    
    public static void log(final String txt) {
        log(txt, null);
    }

    public static void log(final String txt, final Throwable ex) {
    }
}
