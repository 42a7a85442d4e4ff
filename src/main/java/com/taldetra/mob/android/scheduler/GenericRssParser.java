/*
 * A SAX parser drives the callbacks. startElement opens an item and empties the text buffer,
 * characters fills the buffer, and endElement trims it and gives the value to the current item or,
 * outside any item, to the feed. The current item, the result and the buffer are shared across
 * these calls. lastResult must be set before the parse for the early stop to work. getResult is
 * read once the parse ends, normally or by the exception.
 */
package com.taldetra.mob.android.scheduler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for RSS (channel/item) and Atom (feed/entry) feeds. It collects the feed's title and
 * link and its items in document order. An item's id is its guid (Atom: id), or else its link.
 * When it reaches the item whose id is the last result's, it stops the parse with a
 * SAXException, so the result then holds only the items before it.
 */
public class GenericRssParser extends DefaultHandler {

	public static class SingleResult {
		public String id;
		public String title;
		public String link;
	}

	public static class RssResult {
		public String title;
		public String link;
		public List<SingleResult> items = new ArrayList<SingleResult>();
	}

	/**
	 * Kept across parses; null turns the early stop off.
	 */
	private SingleResult lastResult;
	private RssResult result = new RssResult();
	private SingleResult item;
	private final StringBuilder text = new StringBuilder();

	public void setLastResult(SingleResult lastResult) {
		this.lastResult = lastResult;
	}

	public RssResult getResult() {
		return result;
	}

	@Override
	public void startDocument() {
		// Each parse gets a fresh result, so the handler can be reused, and a result fetched
		// earlier is left untouched; lastResult survives.
		result = new RssResult();
		item = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = name(localName, qName);
		// Because the buffer is emptied here and in endElement, a leaf element ends holding only
		// its own text.
		text.setLength(0);
		if ("item".equals(name) || "entry".equals(name)) {
			item = new SingleResult();
		} else if ("link".equals(name) && attributes.getValue("href") != null) {
			// Atom: <link href="..."/>
			setLink(attributes.getValue("href"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = name(localName, qName);
		// Trimming drops the whitespace and line breaks that surround values in pretty-printed
		// feeds.
		String value = text.toString().trim();
		text.setLength(0);
		if ("item".equals(name) || "entry".equals(name)) {
			if (item.id == null) {
				// The guid or id comes before the item's end, so this fallback applies only when
				// there was none. If the link is also missing, the id stays null and can never
				// match lastResult.
				item.id = item.link;
			}
			// For example, if the last seen id is "a" and the feed lists c, b, a, z, then c and b
			// are added and the parse stops at a. The caller must catch the SAXException and still
			// read getResult.
			if (lastResult != null && item.id != null && item.id.equals(lastResult.id)) {
				throw new SAXException("reached the last seen item");
			}
			result.items.add(item);
			item = null;
		} else if ("title".equals(name)) {
			if (item != null) {
				item.title = value;
			} else if (result.title == null) {
				result.title = value;
			}
		} else if ("link".equals(name) && value.length() > 0) {
			setLink(value);
		} else if (("guid".equals(name) || "id".equals(name)) && item != null) {
			item.id = value;
		}
	}

	private void setLink(String link) {
		// An item keeps its last link, so an Atom entry with several href links ends with the last
		// one; the feed keeps its first.
		if (item != null) {
			item.link = link;
		} else if (result.link == null) {
			result.link = link;
		}
	}

	private static String name(String localName, String qName) {
		// Parsers that are not namespace-aware may give an empty localName; qName may then carry a
		// prefix, as in "atom:link", and such a name matches none of the checks.
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
