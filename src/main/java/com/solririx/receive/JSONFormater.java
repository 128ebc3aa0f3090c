/*
 * Declares a class whose only member is an empty entry point.
 */
package com.solririx.receive;

public class JSONFormater {
	public static void main(String[] args) {
	}
}
