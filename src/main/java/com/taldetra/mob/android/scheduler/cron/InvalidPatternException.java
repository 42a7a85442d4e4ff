/*
 * Unchecked, so schedule can let it escape while handleConfigurationResult catches it.
 */
package com.taldetra.mob.android.scheduler.cron;

/**
 * Thrown when a scheduling pattern cannot be parsed.
 */
public class InvalidPatternException extends RuntimeException {

	public InvalidPatternException(String message) {
		super(message);
	}
}
