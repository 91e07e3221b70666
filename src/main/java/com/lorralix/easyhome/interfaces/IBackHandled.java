package com.lorralix.easyhome.interfaces;

/**
 * Implemented by the Activity that hosts BackHandledFragments: it keeps the fragment last started
 * and hands it the Back key.
 */
public interface IBackHandled {
	void setSelectedFragment(BackHandledFragment selectedFragment);
}
