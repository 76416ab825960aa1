/*
 * Holds the login-type string shared by the login screens and saved account records.
 */
package com.milerix.aonegame;

public class AoneConstants {
	// Also stored as the account type in prefs and compared with the literal "aone".
	public static final String LOGINTYPE_AONE = "aone";
}
