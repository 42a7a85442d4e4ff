/*
 * Each write reads the whole file into lines, appends one tab-separated line, keeps the newest
 * MAX_ENTRIES and writes the file again; loadLog reads the same lines back as Entry objects. Both
 * are synchronized on the class, so within this process a write and a read never interleave. Read
 * and write errors go to the platform log and are otherwise ignored: a failed write loses its
 * entry, and the caller is not told.
 */
package com.taldetra.mob.android.scheduler;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The scheduler's own log: the last MAX_ENTRIES runs, notifications and errors, kept in a file in
 * the app's private files so that SchedulerLogActivity can show it later.
 */
public class Logger {

	static final String FILE_NAME = "taldetra-scheduler.log";
	static final int MAX_ENTRIES = 200;

	public static class Entry {
		long started;
		long finished;
		int status;
		int count;
		String message;

		@Override
		public String toString() {
			// Shows the start time in the device's time zone, then finished minus started; started
			// 1000 and finished 1250 show 250ms.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(started))
					+ " " + message + " [" + (finished - started) + "ms, status " + status + ", " + count + "]";
		}
	}

	public static void log(Context context, Task task, long started, long finished, TaskResult result) {
		// A null task shows as "Run ?". A null result gets " null result" appended, status -1 and
		// count 0.
		String message = "Run " + (task == null ? "?" : task.getId() + " (" + task.getTitle() + ")")
				+ (result == null ? " null result" : "");
		log(context, message, started, finished, result == null ? -1 : result.status,
				result == null ? 0 : result.getMessages().size());
	}

	public static synchronized void log(Context context, String message, long started, long finished, int status, int count) {
		List<String> lines = readLines(context);
		// Each line holds started, finished, status, count and message, separated by tabs. Tabs
		// and newlines in the message become spaces, so the message cannot add fields or lines;
		// String.valueOf turns a null message into "null".
		lines.add(started + "\t" + finished + "\t" + status + "\t" + count + "\t"
				+ String.valueOf(message).replace('\t', ' ').replace('\n', ' '));
		if (lines.size() > MAX_ENTRIES) {
			// With 201 lines, the oldest one is dropped and the newest 200 stay, in order.
			lines = lines.subList(lines.size() - MAX_ENTRIES, lines.size());
		}
		try {
			// Opening the stream empties the existing file before the kept lines are written back.
			Writer w = new OutputStreamWriter(new FileOutputStream(file(context)), "UTF-8");
			try {
				for (String line : lines) {
					w.write(line);
					w.write('\n');
				}
			} finally {
				w.close();
			}
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "cannot write log", e);
		}
	}

	public static synchronized List<Entry> loadLog(Context context) {
		List<Entry> entries = new ArrayList<Entry>();
		for (String line : readLines(context)) {
			String[] f = line.split("\t", 5);
			// Lines with fewer than five fields are skipped. A line whose first four fields are
			// not numbers makes parseLong or parseInt throw, and that exception leaves loadLog.
			if (f.length < 5) {
				continue;
			}
			Entry e = new Entry();
			e.started = Long.parseLong(f[0]);
			e.finished = Long.parseLong(f[1]);
			e.status = Integer.parseInt(f[2]);
			e.count = Integer.parseInt(f[3]);
			e.message = f[4];
			entries.add(e);
		}
		return entries;
	}

	private static File file(Context context) {
		return new File(context.getFilesDir(), FILE_NAME);
	}

	private static List<String> readLines(Context context) {
		List<String> lines = new ArrayList<String>();
		File f = file(context);
		// With no file yet, the result is empty; the first log call then creates the file.
		if (!f.exists()) {
			return lines;
		}
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			try {
				for (String line = r.readLine(); line != null; line = r.readLine()) {
					lines.add(line);
				}
			} finally {
				r.close();
			}
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "cannot read log", e);
		}
		return lines;
	}
}
