/*
 * Singleton wrapper over the remote "index" service that forwards footercate and topcate calls to
 * an IIndex proxy from the shared Hprose client, printing any exception and returning null
 * instead.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.IndexReq;
import me.zalverel.util.HproseClientHolder;

public class Index {

	private static final String TAG = Index.class.getSimpleName();
	
	private static Index instance;
	
	private HproseClient client = HproseClientHolder.getClient();
	/**
	 * Bound once, when getInstance first constructs the instance.
	 */
	private IIndex iIndex = client.useService(IIndex.class, "index");
	
	public static synchronized Index getInstance() {
		if (null == instance) {
			instance = new Index();
		}
		
		return instance;
	}
	
	private Index() {
	}
	
	public HashMap<String, Object> footercate(IndexReq req) {
		try {
			return iIndex.footercate(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public HashMap<String, Object> topcate() {
		try {
			return iIndex.topcate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
