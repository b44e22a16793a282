/*
 * Base for components that keeps the context and wraps init's object in a ComponentsCallBack.
 * componentsCallback stays null until init is called.
 */
package com.iflytek.mmp.core.componentsManager;

import android.content.Context;

import unnamed.AppLogger;

public abstract class BaseComponents implements Components{
	protected ComponentsCallBack componentsCallback;
	public Context context;

	@Override
	public void init(Context con,Object ob){
		this.context = con;
		componentsCallback = new ComponentsCallBack(ob);
		
	};
	
	@Override
	public void	onDestroy(){
		AppLogger.i(this.getClass().getSimpleName(),"onDestroy");
	};

}
