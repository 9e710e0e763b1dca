package com.galdafen.failure.commons.message;

import com.galdafen.bugdb.model.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Evaluates JavaScript patterns. It is silent: an error of a pattern doesn't
 * stop evaluation but is stored as a message at the pattern's location.
 */
public class SilentEvaluator {

	private MessageStore storedMessages = new MessageStore();

	// standard JavaScript objects shared by all patterns
	private ScriptableObject standardObjects = null;

	public MessageStore getStoredMessages() {
		return storedMessages;
	}

	/**
	 * Evaluates pattern with values bound under their names; the members of a
	 * value with the empty name are in the pattern's scope.
	 * 
	 * @return truth value of the pattern; false if the pattern fails
	 */
	public boolean evaluateAsBoolean(Pattern pattern, String[] names, Object[] values) {
		Context cx = Context.enter();
		try {
			// Interpreted mode, so Rhino generates no Java classes for each pattern.
			cx.setOptimizationLevel(-1);
			// Strings returned by Java methods such as getTraceLine() then act as JavaScript
			// strings in comparisons and string methods.
			cx.getWrapFactory().setJavaPrimitiveWrap(false);
			// Built once, sealed by the second argument, and shared by all later calls.
			if (standardObjects == null)
				standardObjects = cx.initStandardObjects(null, true);

			Scriptable scope = cx.newObject(standardObjects);
			scope.setPrototype(standardObjects);
			// A top-level scope of its own, so variables a pattern defines do not leak into other
			// evaluations.
			scope.setParentScope(null);
			// names and values must have the same length.
			for (int i = 0; i < names.length; i++) {
				Object value = Context.javaToJS(values[i], standardObjects);
				// The value under the empty name must wrap to a Scriptable. If several names are
				// empty, the last one replaces the others in the prototype chain.
				if (names[i].equals("")) {
					((Scriptable) value).setPrototype(standardObjects);
					scope.setPrototype((Scriptable) value);
				} else {
					scope.put(names[i], scope, value);
				}
			}

			// Error lines count from the pattern text, so messages are stored under the pattern's
			// location instead.
			Object result = cx.evaluateString(scope, pattern.getText(), "pattern", 1, null);
			return Context.toBoolean(result);
		} catch (RhinoException e) {
			storedMessages.storeMessage(pattern.getLocation(), e.details());
			return false;
		} finally {
			// Pairs with Context.enter on every path.
			Context.exit();
		}
	}
}
