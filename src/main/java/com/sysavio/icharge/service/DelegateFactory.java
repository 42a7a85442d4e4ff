/*
 * Lazily creates one ReservationDelegateImpl on first use and hands that same shared instance to
 * every caller of either getter.
 */
package com.sysavio.icharge.service;

public class DelegateFactory {
	private static ReservationDelegate svrInstance;

	private DelegateFactory(){

	}

	public static ReservationDelegate getSvrInstance() {
		if(svrInstance == null){
			svrInstance = new ReservationDelegateImpl();
		}

		return svrInstance;
	}

	public static ReservationDelegate getUser(){
        if(svrInstance == null){
            svrInstance = new ReservationDelegateImpl();
        }

        return svrInstance;
    }
}
