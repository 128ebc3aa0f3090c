/*
 * Declares a class whose only member is an empty entry point.
 */
package com.solririx.receive;

public class ParamFormatter {
	public static void main(String[] args) {
	}
}
