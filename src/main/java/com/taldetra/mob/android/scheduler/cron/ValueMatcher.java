/*
 * SchedulingPattern keeps one implementation per field of each sub-pattern.
 */
package com.taldetra.mob.android.scheduler.cron;

/**
 * Matches one field of a scheduling pattern. asString gives back the field's source text.
 */
public interface ValueMatcher {

	boolean match(int value);

	String asString();
}
