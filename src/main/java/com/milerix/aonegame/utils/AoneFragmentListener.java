/*
 * Callback through which a screen asks its host to switch from oldFragmentType to fragmentType.
 */
package com.milerix.aonegame.utils;

/**
 * Implemented by the login activity. Fragment types: 1 login, 2 register, 3 logining, 4 bind
 * account, 5 quick register.
 */
public interface AoneFragmentListener {
	void onChangeFragment(int fragmentType, int oldFragmentType);
}
