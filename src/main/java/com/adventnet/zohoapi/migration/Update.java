/*
 * Declares an empty public class with no fields or methods.
 */
package com.adventnet.zohoapi.migration;

public class Update {
}
