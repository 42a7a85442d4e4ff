/*
 * Gives code that Spring does not inject a way to reach Spring's beans. Spring calls
 * setApplicationContext on the single instance, which stores the context in a static field, and
 * both getBean overloads delegate to that context.
 */
package com.lorsalio.core.helper;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives access to the beans of the Spring context that declares this helper as a bean (through
 * factory-method getInstance).
 */
public final class ApplicationContextHelper implements ApplicationContextAware {

	private static final ApplicationContextHelper INSTANCE = new ApplicationContextHelper();

	/**
	 * Static and volatile, so a context set on Spring's startup thread is seen by getBean on any
	 * thread. It stays null until Spring calls setApplicationContext, and a getBean call before
	 * that throws NullPointerException.
	 */
	private static volatile ApplicationContext applicationContext;

	private ApplicationContextHelper() {
	}

	public static ApplicationContextHelper getInstance() {
		return INSTANCE;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public Object getBean(String name) {
		return applicationContext.getBean(name);
	}

	public <T> T getBean(Class<T> type) {
		return applicationContext.getBean(type);
	}
}
