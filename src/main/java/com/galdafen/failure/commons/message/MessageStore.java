package com.galdafen.failure.commons.message;

import com.galdafen.failure.commons.location.TextLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps messages by their locations, each distinct message once.
 */
public class MessageStore {

	/**
	 * Maps location to the set of its messages (Strings)
	 */
	private TreeMap messageMap = new TreeMap();

	public void storeMessage(TextLocation location, String message) {
		// A null location throws NullPointerException, because a naturally ordered TreeMap rejects
		// null keys.
		Set messageSet = (Set) messageMap.get(location);
		if (messageSet == null) {
			messageSet = new LinkedHashSet();
			messageMap.put(location, messageSet);
		}
		// The location prefix is part of the stored text, for example "(5,18): ReferenceError
		// ...", so the same message at one location is kept once.
		messageSet.add(location + ": " + message);
	}

	/**
	 * @return messages (Strings) ordered by location
	 */
	public List getSortedMessageList() {
		// A new list on each call; it is empty when nothing was stored.
		List list = new ArrayList();
		for (Iterator i = messageMap.values().iterator(); i.hasNext();) {
			list.addAll((Set) i.next());
		}
		return list;
	}
}
