/*
 * Records uncaught exceptions to a local file and then lets the previously installed handler run.
 * getInstance gives the single shared object. init installs it as the process default handler and
 * remembers the old one. On a crash, uncaughtException writes the report before passing the
 * exception on.
 */
package com.dalvilix.crt.logic;

import android.content.Context;
import android.os.Build;

import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃信息收集：未捕获的异常连同版本和机型追加到 crash.txt，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 崩溃记录文件 */
	public static final String CRASH_FILE = "crash.txt";

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The old handler is saved before it is replaced, so the crash still reaches it
		// afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Writing comes first because the earlier handler may end the process, after which nothing
		// more would run.
		saveCrashInfo(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// Each entry is one line with a timestamp, app version, device model, Android release and
		// thread name, followed by the stack trace and a blank line.
		String info = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
				+ " version " + CqmetroApplication.getAppVersionName(context)
				+ " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
				+ " thread " + thread.getName() + "\n" + trace + "\n";
		AppLogger.e("crash", ex);
		Util_File.writeFile(info, CRASH_FILE, Context.MODE_APPEND);
	}
}
