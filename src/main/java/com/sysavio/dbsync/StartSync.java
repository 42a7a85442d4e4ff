/*
 * Starts the sync process: loads the Spring XML contexts, publishes the remoteService bean over
 * RMI on the configured port, then runs two recurring jobs, each on its own scheduled pool. The
 * configuration job and the realtime job each fetch the DataSync bean on every run and call its
 * sync methods in a fixed order. Every bean lookup goes through ApplicationContextHelper, and all
 * of them happen after the context is built.
 */
package com.sysavio.dbsync;

import com.sysavio.api.RemoteService;
import com.lorsalio.core.helper.ApplicationContextHelper;

import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StartSync {

	private static final Logger LOGGER = Logger.getLogger(StartSync.class);
	
	public static void main(String[] args) {
		// The context object is not kept; each later lookup goes through ApplicationContextHelper
		// instead.
		new ClassPathXmlApplicationContext("classpath*:/config/**/*applicationContext*.xml");
		try {
			int rmiPort = (Integer) ApplicationContextHelper.getInstance().getBean("rmiPort");
			LocateRegistry.createRegistry(rmiPort);
			Naming.bind("//localhost:" + rmiPort + "/remoteService", (RemoteService) ApplicationContextHelper.getInstance().getBean("remoteService"));
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		
		// 初始化同步服务调度线程池
		ScheduledExecutorService configScheduledExecutorService = Executors.newScheduledThreadPool(2,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "ConfigSyncData");
					}
				});
		ScheduledExecutorService realtimeScheduledExecutorService = Executors.newScheduledThreadPool(2,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "RealtimeSyncData");
					}
				});
		
		// 添加配置调度任务
		int configSyncPeriod = (Integer) ApplicationContextHelper.getInstance().getBean("configSyncPeriod");
		// Both period lookups sit outside any try, so a missing or non-Integer bean ends main
		// before either job is scheduled.
		int realtimeSyncPeriod = (Integer) ApplicationContextHelper.getInstance().getBean("realtimeSyncPeriod");
		
		// Fixed rate with zero initial delay: a period of 30 runs the job at 0, 30 and 60 minutes,
		// and a run that is late delays the next one instead of overlapping it.
		configScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					DataSync dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
					dataSync.syncCarType();
					dataSync.syncUser();
					dataSync.syncCard();
					dataSync.syncCar();
					dataSync.syncCharge();
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}, 0, configSyncPeriod, TimeUnit.MINUTES);
		
		realtimeScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					DataSync dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
					dataSync.syncStumpStation();
					dataSync.syncStump();
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}, 0, realtimeSyncPeriod, TimeUnit.MINUTES);
	}

}
