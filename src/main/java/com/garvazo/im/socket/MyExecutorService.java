/*
 * Provides one shared pool of five fixed threads. It is created when the class loads and returned
 * on every call.
 */
package com.garvazo.im.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyExecutorService {

	private static ExecutorService executorService; 
	
    static{ 
    	executorService = Executors.newFixedThreadPool(5); 
    } 

    public static ExecutorService getExecutorService(){
    	return executorService;
    } 
	
}
