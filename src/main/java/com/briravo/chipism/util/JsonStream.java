package com.briravo.chipism.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's TCP link has no framing: JSON objects follow each other with no delimiter, so one
 * read may hold part of an object, or several. feed() keeps an unfinished object for the next read
 * and returns each whole one; text between objects is skipped. One instance serves one connection.
 */
public class JsonStream {

	private final StringBuilder pending = new StringBuilder();
	private int depth;
	private boolean inString;
	private boolean escaped;

	public List<String> feed(String text) {
		List<String> objects = new ArrayList<String>();
		for (char c : text.toCharArray()) {
			if (depth == 0 && c != '{') {
				continue;
			}
			pending.append(c);
			if (inString) {
				if (escaped) {
					escaped = false;
				} else if (c == '\\') {
					escaped = true;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				objects.add(pending.toString());
				pending.setLength(0);
			}
		}
		return objects;
	}
}
