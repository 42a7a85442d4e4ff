package com.taldetra.mob.android.scheduler.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taldetra.mob.android.scheduler.GenericRssParser;
import com.taldetra.mob.android.scheduler.GenericRssParser.SingleResult;
import com.taldetra.mob.android.scheduler.NotificationMessage;
import com.taldetra.mob.android.scheduler.Task;
import com.taldetra.mob.android.scheduler.TaskResult;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Polls one RSS feed and turns its new items into notification messages. doWork reads the feed URL
 * from default shared preferences and gives the SAX handler the id of the newest item from the
 * previous run. It parses the feed, stores the first parsed item's id as the next marker, and
 * calls createNotificationMessages to fill the TaskResult. The fields res, parsedResults and
 * myXMLHandler live across calls; doWork resets the first two at its start, and
 * createNotificationMessages depends on doWork having filled them.
 */
public class RssReaderTask implements Task {
	/**
	 * Preference key that holds the id of the first item of the last run that found items.
	 */
	protected static final String PREFS_KEY_LAST_ITEM = "rssreader.lastitem";
	protected static final String PREFS_KEY_RSS_URL = "rssreader.rssurl";

	/**
	 * Replaced at the start of each doWork so messages from an earlier run are not returned again.
	 */
	protected TaskResult res = new TaskResult();

	// Parser RSS
	protected GenericRssParser myXMLHandler = new GenericRssParser();
	protected List<SingleResult> parsedResults = new ArrayList<SingleResult>();

	protected static final String LOG_TAG = "RssTask";
	private String rssUrl = null;

	public static void setRssUrl(Context context, String url) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = prefs.edit();
		edit.putString(PREFS_KEY_RSS_URL, url);
		// commit writes the preference before returning, so a following getRssUrl sees the new
		// value.
		edit.commit();
	}

	public static String getRssUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_KEY_RSS_URL, null);
	}

	@Override
	public TaskResult doWork(ContextWrapper context) {
		try {
			this.parsedResults.clear();
			this.res = new TaskResult();

			this.rssUrl = RssReaderTask.getRssUrl(context);
			if (rssUrl == null || "".equals(rssUrl.trim())) {
				Log.e(LOG_TAG, "url null!");
				return res;
			} else {
				Log.i(LOG_TAG, "it seems to work! url[" + rssUrl + "]");
			}
			// Get a SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			// Turns off external general and parameter entities. A reader that rejects these
			// features only logs a warning, and parsing continues.
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				Log.w(LOG_TAG, "could not disable external entities");
			}

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// fetch last result, and pass it to the parser to stop when the
			// data already been fetched!
			SingleResult lastResult = loadLastResult(prefs);
			// On the first run no id is stored, so the handler gets null.
			myXMLHandler.setLastResult(lastResult);

			// Create url object to the URI we want to parse
			URL sourceUrl = new URL(rssUrl);
			Log.d(LOG_TAG, "* " + sourceUrl.toString());

			xr.setContentHandler(myXMLHandler);

			InputStream in = sourceUrl.openStream();
			InputSource is = new InputSource(in);

			try {
				// Parse the xml-data from our URL
				xr.parse(is);
			} catch (SAXException e) {
				// we are interrupting the parser on the first hit!
				Log.i(LOG_TAG, "parsing interrupted");
			} finally {
				// The stream is closed whether parsing finishes normally or stops early with a
				// SAXException.
				in.close();
			}

			// Parsing has finished.

			// The handler now provides the parsed data to us.
			parsedResults = myXMLHandler.getResult() != null ? myXMLHandler.getResult().items : null;

			Log.d(LOG_TAG, "RSS Title[" + myXMLHandler.getResult().title + "] RSS Link[" + myXMLHandler.getResult().link
					+ "]");
			// The marker is saved only when items were found, so an empty run keeps the previous
			// marker.
			if ((parsedResults != null) && (parsedResults.size() > 0)) {
				saveLastResult(prefs, parsedResults.get(0));
			}

			createNotificationMessages(context);

		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e.getMessage());
		}

		return res;
	}

	/**
	 * With zero items no message is added. With one item the message shows the item title, fixed
	 * notification id 43242, and an intent that opens the item link. With more, one summary is
	 * built: feed title "News" and 3 items give the title "News - 3 new" and the status bar text
	 * "New stories from News!".
	 */
	public void createNotificationMessages(ContextWrapper context) {
		if (parsedResults.size() == 0) {
			// let's not be spammy -> better not retourn a thing!
			Log.i(LOG_TAG, "no new stories");
		} else {
			String rssTitle = myXMLHandler.getResult().title;
			String rssLink = myXMLHandler.getResult().link;
			String msgBar = "New stories" + ((rssTitle != null) ? " from " + rssTitle : "") + "!";
			if (parsedResults.size() == 1) {
				SingleResult hit = parsedResults.get(0);
				String msgTitle = hit.title;
				String msgContent = rssTitle;

				NotificationMessage msg = new NotificationMessage(msgTitle, msgContent);
				msg.setStatusBarMessage(msgBar);
				msg.setNotificationId(43242);

				msg.setIntent(getIntent(hit));

				res.addMessage(msg);
			} else {
				SingleResult hit = parsedResults.get(0);
				String msgTitle = "" + (rssTitle != null ? rssTitle + " - " : "") + parsedResults.size() + " new";
				String msgContent = hit.title;
				NotificationMessage msg = new NotificationMessage(msgTitle, msgContent);
				msg.setStatusBarMessage(msgBar);

				// A click bundle and class are set only when the feed link is not blank. In this
				// class getIntentClass returns null.
				if (rssLink != null && !"".equals(rssLink.trim())) {
					msg.setNotificationClickIntentBundle(getBundle(true, rssLink, parsedResults.size()));
					msg.setNotificationClickIntentClass(getIntentClass());
				}

				res.addMessage(msg);
			}
		}
	}

	public Intent getIntent(SingleResult hit) {
		// Opens the item's link with a view action. The link string is parsed as a Uri with no
		// check.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(hit.link));
	}

	private void saveLastResult(SharedPreferences prefs, SingleResult singleResult) {
		Editor edit = prefs.edit();
		edit.putString(PREFS_KEY_LAST_ITEM, singleResult.id);
		edit.commit();
	}

	/**
	 * Rebuilds a SingleResult that carries only the stored id, or returns null when nothing is
	 * stored.
	 */
	private SingleResult loadLastResult(SharedPreferences prefs) {
		String id = prefs.getString(PREFS_KEY_LAST_ITEM, null);
		if (id == null)
			return null;
		SingleResult ret = new SingleResult();
		ret.id = id;
		return ret;
	}

	/**
	 * Packs the feed link, the item count and two flags under fixed keys. openBrowser is always
	 * true.
	 */
	public Bundle getBundle(boolean isFromNotification, String rssLink, int resultSize) {
		Bundle bundle = new Bundle();
		bundle.putString("url", rssLink);
		bundle.putInt("resultsCount", resultSize);
		bundle.putBoolean("isFromNotification", isFromNotification);
		bundle.putBoolean("openBrowser", true);
		return bundle;
	}

	@Override
	public String getId() {
		return "rss-reader";
	}

	@Override
	public String getTitle() {
		return "Rss Reader";
	}

	public Class getIntentClass() {
		return null;
	}
}
