/*
 * Gives tests one call that tears down Parse through Parse.destroy.
 */
package com.parse;

/** Parse keeps static state across tests; each test that initialised it resets it. */
public class ParseReset {
    public static void reset() {
        Parse.destroy();
    }
}
