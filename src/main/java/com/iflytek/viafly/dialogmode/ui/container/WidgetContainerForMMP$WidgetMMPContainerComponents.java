package com.iflytek.viafly.dialogmode.ui.container;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer2;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler$CancelReason;
import com.iflytek.viafly.settings.ui.SettingActivity;
import com.iflytek.viafly.util.clipboard.ClipboardUtil;

import org.json.JSONArray;

import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.ResultEditDialogBuilder;
import unnamed.TranslateMode;

/**
 * Script-callable component: the page calls exec with an action name and a JSON array of
 * arguments.
 */
public class WidgetContainerForMMP$WidgetMMPContainerComponents implements Components{
		
		public WidgetContainerForMMP$WidgetMMPContainerComponents(WidgetContainerForMMP mmpContainer) {
			super();
			this.container = mmpContainer;
		}

		final WidgetContainerForMMP container;

		@Override
		public void init(Context context,Object obj){
			
		}
		
		/**
		 * Any exception in a branch, including bad JSON or a missing array index, returns a "JSON
		 * error" result. Unknown actions return the default result.
		 */
		@Override
		public ComponentsResult exec(String action,String args){		
            AppLogger.info(WidgetContainerForMMP.TAG, "exec start, aciton is "+action+" ,args is "+args);
			try{
			JSONArray params = new JSONArray(args);
			if("addWeb".equals(action)){
				// Argument order is width, height, x, y. If the web view container is null,
				// nothing is added.
				int width = params.getInt(0);
				int height = params.getInt(1);
				int x = params.getInt(2);
				int y = params.getInt(3);		
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
                if(container.webviewContainer != null){
                	container.webviewContainer.setLayoutParams(layoutParams);
                	container.addView(container.webviewContainer);
                	container.webviewContainer.startAnimation(container.alphaAnimation);
                }				
			}else if("addWeb2".equals(action)){
				int width = params.getInt(0);
				int height = params.getInt(1);
				int x = params.getInt(2);
				int y = params.getInt(3);
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
                if(container.webviewContainer2 != null){
                	container.webviewContainer2.setLayoutParams(layoutParams);
                	container.addView(container.webviewContainer2);
                	container.webviewContainer2.startAnimation(container.alphaAnimation);
                }					
				
			}else if("refreshWeb".equals(action)){				
				int width = params.getInt(0);
				int height = params.getInt(1);
				int x = params.getInt(2);
				int y = params.getInt(3);
				String originId = params.getString(4);
				int totalCount = container.getDisplayComponentCounts();
				for(int i = 0; i < totalCount; i++){
					View view = container.getChildAt(i);
					if(view instanceof WidgetWebviewContainer || view instanceof WidgetWebviewContainer2){
						// Matches on view.toString(), while removeWeb matches on getOriginId().
						if(view.toString().equals(originId)){
							AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
							view.setLayoutParams(layoutParams);
						}
					}
				}

			}else if("removeWeb".equals(action)){
				String view_originId = params.getString(0);
				int totalCount = container.getDisplayComponentCounts();
				for(int i = 0; i < totalCount; i++){
					View view = container.getChildAt(i);
					if(view instanceof WidgetWebviewContainer){
						if(((WidgetWebviewContainer)view).getOriginId().equals(view_originId))
						container.removeView(view);
					} else if(view instanceof WidgetWebviewContainer2){
						if(((WidgetWebviewContainer2)view).getOriginId().equals(view_originId))
						container.removeView(view);
					}
				}
			}else if("removeViewForJs".equals(action)){
				String viewId = params.getString(0);
				container.removeViewForJs(viewId);
			}
			else if("editQuestion".equals(action)){
				// Returns null here rather than a result object.
				if(container.isInPop()){
					return null;
				}
				container.handlerContext.getSpeechHandler().sendEmptyMessage(9);
		        final ResultHandler activeHandler = HandleBlackboard.getActivitedHandler();
		        // A null active handler throws here and ends up as a "JSON error" result.
		        activeHandler.cancel(IResultHandler$CancelReason.editResult);
		        if (activeHandler instanceof MusicResultHandler) {
                    MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
                    if (musicListener != null) {
                        // The listener is removed while the dialog is open. Only the cancel button
                        // re-adds it; confirm and back-cancel do not.
                        MusicPluginManager.getInstance().removeCallback(musicListener);
                    }
                }
				// The third argument is required although its value is not used
				params.getString(2);
				// Arguments: [domId, question, third value].
				String domId = params.getString(0);
				AppLogger.info("DomId", domId);
				String question = params.getString(1);
				
				ResultEditDialogBuilder dialogBuilder = new ResultEditDialogBuilder(container.context);
				
				dialogBuilder.setText(question);
				dialogBuilder.setHint("请输入内容");
		        dialogBuilder.setLeftButton(R.string.btn_cancel, new WidgetContainerForMMP$WidgetMMPContainerComponents$1(this, activeHandler));
		        dialogBuilder.setRightButton(R.string.btn_confirm, new WidgetContainerForMMP$WidgetMMPContainerComponents$2(this, domId));
		        dialogBuilder.show().setOnCancelListener(new WidgetContainerForMMP$WidgetMMPContainerComponents$3(this));
		        container.isAlertShowing = true;
			}else if("inputEdit".equals(action)){
				if(container.isInPop()){
					return null;
				}
				container.handlerContext.getSpeechHandler().sendEmptyMessage(9);
		        final ResultHandler activeHandler = HandleBlackboard.getActivitedHandler();
		        activeHandler.cancel(IResultHandler$CancelReason.editResult);
		        // Arguments are focus, taskHandler, oldText, editType and hintText. All five must
		        // be present or parsing fails before any dialog is shown.
		        final String focus = params.getString(0);
		        final String taskHandler = params.getString(1);
		        String oldText = params.getString(2);
		        final String editType = params.getString(3);
		        String hintText = params.getString(4);
			        
			    ResultEditDialogBuilder dialogBuilder = new ResultEditDialogBuilder(container.context);
			    
			    if(focus.equals("message")){
			    	// SMS text has no length cap.
			    	dialogBuilder.setMaxLength(Integer.MAX_VALUE);
			    }
			    dialogBuilder.setText(oldText);
			    dialogBuilder.setHint(hintText);
			    // The "tel" edit type switches to the phone keypad.
			    if(editType.equals("tel")){
			    	dialogBuilder.setInputType(InputType.TYPE_CLASS_PHONE);
			    }
		        dialogBuilder.setLeftButton(R.string.btn_cancel, new WidgetContainerForMMP$WidgetMMPContainerComponents$4(this, focus,taskHandler,editType));
		        dialogBuilder.setRightButton(R.string.btn_confirm, new WidgetContainerForMMP$WidgetMMPContainerComponents$5(this, focus,taskHandler,editType));
		        dialogBuilder.show().setOnCancelListener(new WidgetContainerForMMP$WidgetMMPContainerComponents$6(this, focus,taskHandler,editType));
		        container.isAlertShowing = true;
			}else if("singEnter".equals(action)){
				HandleBlackboard.getActivitedHandler().cancel(IResultHandler$CancelReason.editResult);
				String actionFocus = params.getString(0);
				// Only the second "_" segment is used. For example, "x_flight" becomes
				// "train|flight". A value with no "_" throws, which is logged inside, and the
				// default result is returned.
				String[] actions = actionFocus.split("_");
				try{
					String focus;
					if("appsearch".equals(actions[1])){
						focus = "app";
					}else if("flight".equals(actions[1])){
						focus = "train|flight";
					}else if ("websearch".equals(actions[1])) {
						focus = "website|other" ;
					}else if ("cmbusiness".equals(actions[1])) {
						focus = "telephone_fee|telephone_credits|data_transfer" ;
					}else if ("videoandcinemas".equals(actions[1])) {
						focus = "video|cinemas" ;
					} else {
						focus = actions[1];
					}
					AppLogger.debug(WidgetContainerForMMP.TAG, "singleEnter------------>>focus: " + focus);
					
					// Translation mode is reset before the single-enter request.
					HandleBlackboard.setTranlationMode(false);
					HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
					
					container.singleEnterRequest(focus);
				}catch(Exception e){
					e.printStackTrace();
				}
			} else if ("copyAnswer".equals(action)) {
				String where = params.getString(0);
				String result = params.getString(1);
				if (where.equals("copy")) {
					// Created lazily once and reused for later copies.
					if (container.copyUtil == null) {
						container.copyUtil = new ClipboardUtil(container.context);
					}
					container.copyUtil.copy(result);
					Toast.makeText(container.context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				} else if (where.equals("share")) {
					// The answer text becomes the first, escaped argument of the page's exec call.
					container.loadJavaScript("exec('" + escapeJs(result) + "', 'share', [])");
				}
				else if (where.equals("play")) {
					container.loadJavaScript("exec('" + escapeJs(result) + "', 'replay', [])");
				}
			} else if("loadFinish".equals(action)){
				// Each of these three actions sets its flag and then calls execFunc.
				container.loadFinish = true;
				container.execFunc();
			} else if("preLeastParseFinish".equals(action)){
				container.preLeastParseFinish = true;
				container.execFunc();
			} else if("businessLeastParseFinish".equals(action)){
				container.businessLeastParseFinish = true;
				container.execFunc();
			} else if ("getCurrentSkinPath".equals(action)) {
				String curSkinPath = container.getCurrentSkinPath();
				return new ComponentsResult("OK", curSkinPath);
			} else if ("startSetting".equals(action)) {
				Intent settingIntent = new Intent(container.context, SettingActivity.class);
				container.context.startActivity(settingIntent);
			} else if ("openUrl".equals(action)) {
				String url = params.getString(0);
				LauncherManager.startBrowserWithUrl(container.context, url);
			} else if ("getCmccFlag".equals(action)) {
				// Always false.
				return new ComponentsResult("OK", false);
			} else if ("popState".equals(action)) {
				int popstatus = params.getInt(0);
				// 0 marks the pop menu hidden. Any other value marks it showing.
				if (popstatus == 0) {
					container.popMenuShowing = false;
				} else {
					container.popMenuShowing = true;
				}
			}
			}catch(Exception e){
				//JSON解析错误
				return new ComponentsResult("JSON error","");
			}
			return new ComponentsResult();
		}
		
		
		@Override
		public void onDestroy(){
			
		}

		/**
		 * Backslash first; otherwise the backslash added for a quote would itself be escaped.
		 */
		private static String escapeJs(String value) {
			return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		}
		
	}
