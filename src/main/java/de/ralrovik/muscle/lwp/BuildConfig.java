package de.ralrovik.muscle.lwp;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
