/*
 * Declares two parameterless calls, so implementations must build their results without request
 * input.
 */
package me.zalverel.api;

import java.util.HashMap;

interface ICategory {

	HashMap<String, Object> indexList();

	HashMap<String, Object> recommend();
}
