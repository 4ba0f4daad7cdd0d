/*
 * Declares an empty class with no fields or methods.
 */
package com.jaltavan.member.utilclass;

public class LocationUtils {
}
