/*
 * Declares an empty utility class that has no fields or methods yet.
 */
package com.welvavia.program.utils;

public class JsonUtils {
}
