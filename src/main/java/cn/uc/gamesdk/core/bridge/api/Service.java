/*
 * Base for services the page calls over the bridge: the host injects its context through setCtx,
 * then routes each action to execute, and isSynch picks the thread.
 */
package cn.uc.gamesdk.core.bridge.api;

import org.json.JSONObject;

/**
 * 页面通过js桥调用的服务
 */
public abstract class Service {
	protected ServiceContext ctx;

	public void setCtx(ServiceContext ctx) {
		this.ctx = ctx;
	}

	/** @return 执行结果，不认识的action返回null */
	public abstract ServiceResult execute(String action, JSONObject paramObj,
			String callbackId);

	/** @return true则在调用线程中执行，false则在新线程中执行并通过回调返回结果 */
	public abstract boolean isSynch(String action);
}
