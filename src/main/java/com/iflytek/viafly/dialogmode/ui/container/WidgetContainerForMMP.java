/*
 * Hosts the dialog-mode page and carries calls both ways between native code and the page's
 * script. Outgoing calls go through loadJavaScript, which holds them in pendingScripts until the
 * page has sent all three readiness actions. Incoming calls arrive as named actions on
 * WidgetMMPContainerComponents.exec, each with a JSON array of arguments. Cards are kept in
 * displayComponents in the order they were added, and the two web-card slots hold the views that
 * addWeb and addWeb2 attach at page-given coordinates. The edit actions open a
 * ResultEditDialogBuilder dialog and set isAlertShowing, and the listener classes clear it and
 * post the result to the page; while that flag or popMenuShowing is set, further edit requests are
 * refused.
 */
package com.iflytek.viafly.dialogmode.ui.container;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.JSObject;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer2;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.settings.ui.SettingActivity;
import com.iflytek.viafly.util.clipboard.ClipboardUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.ResultEditClickListener;
import unnamed.ResultEditDialogBuilder;
import unnamed.SpeechHandler;
import unnamed.TranslateMode;

/**
 * The dialog-mode display: one page (a BrowserCore) into which every DisplayComponent is added as
 * a card. A card is handed to the page as addView(type, data, canDelete, key) with its JSON
 * (toJSONObject) and its key (the component's toString()); its Components are registered under
 * that key, so the card's script reaches them through IFlyCore.exec. The page itself calls
 * the container through the component registered as "WidgetContainer" (WidgetMMPContainerComponents).
 * Web cards are native views that the page places over itself with addWeb/addWeb2.
 * Scripts run only after the page has loaded and parsed its base and business scripts; earlier
 * ones wait in a queue (execFunc runs them).
 */
public class WidgetContainerForMMP extends BrowserCore implements WidgetContainerInterface, BrowserCoreListener {
	/**
	 * Log tag, also used by the nested components' exec logging.
	 */
	static final String TAG = "ViaFly_WidgetContainerForMMP";

	/** The page the container shows. */
	public static final String PAGE_URL = "file:///android_asset/dialogmode/index.html";
	/** Name under which the page reaches the container. */
	public static final String CONTAINER_COMPONENTS = "WidgetContainer";

	/**
	 * Told when the page scrolls, so the home view can hide or show its title bar.
	 */
	public interface ScrollChangeCallBack {
		/**
		 * Receives the values View.onScrollChanged passes: the new horizontal and vertical scroll
		 * origin, then the previous ones.
		 */
		void onMMPContainerScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * What the copy/replay/share pop-up of an answer asks of its owner.
	 */
	public interface ShareAndRepalyCallBack {
		void setCopyData();

		void replayAnswerText();

		void shareAnwer();
	}

	/**
	 * Used for system services, dialogs, toasts, the skin lookup and activity starts.
	 */
	final Context context;
	/**
	 * Must be set through setDialogModeHandlerContext before the page sends editQuestion,
	 * inputEdit or singEnter, and before a question is confirmed, since each of these reaches its
	 * speech handler.
	 */
	DialogModeHandlerContext handlerContext;
	/**
	 * Holds the most recently added card of this class; adding another replaces the reference, and
	 * addWeb attaches whatever the slot holds at that moment.
	 */
	WidgetWebviewContainer webviewContainer;
	WidgetWebviewContainer2 webviewContainer2;
	/**
	 * One fade from fully transparent to opaque, shared by both web-card slots when addWeb or
	 * addWeb2 attaches them.
	 */
	final AlphaAnimation alphaAnimation;
	/**
	 * Created on the first "copy" request and reused after that.
	 */
	ClipboardUtil copyUtil;
	/**
	 * True from the moment an edit dialog is shown until one of its cancel, confirm or dismiss
	 * listeners runs.
	 */
	boolean isAlertShowing = false;
	/**
	 * Set from the page's popState action and cleared by hideFloatLayer.
	 */
	boolean popMenuShowing = false;
	/**
	 * The three readiness flags: onPageStarted clears all of them, the page's action of the same
	 * name sets each one, and isReady needs all three.
	 */
	boolean loadFinish = false;
	boolean preLeastParseFinish = false;
	boolean businessLeastParseFinish = false;

	/**
	 * Also the lock for every read and write of the queue.
	 */
	private final ArrayList<String> pendingScripts = new ArrayList<String>();
	/**
	 * Addition order matters: the last entry is the "current" card. Every access is made while
	 * holding this list's own monitor.
	 */
	private final ArrayList<DisplayComponent> displayComponents = new ArrayList<DisplayComponent>();
	private ScrollChangeCallBack scrollChangeCallBack;
	/**
	 * Read by onCheckIsTextEditor.
	 */
	private boolean needSoftKeyboardShow = false;

	public WidgetContainerForMMP(Context context, ScrollChangeCallBack scrollChangeCallBack) {
		super(context);
		this.context = context;
		this.scrollChangeCallBack = scrollChangeCallBack;
		// Opacity goes from 0 to 1.
		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(IN_ANIMATION_DURATION);
		// Colour 0 is fully transparent, so whatever lies behind the container shows through the
		// page's empty areas.
		setBackgroundColor(0);
		// Registered before loadUrl so that this load's onPageStarted already reaches the
		// container and clears the readiness flags.
		addListener(this);
		// Registered before the page loads, so the page's first exec calls (such as loadFinish)
		// already find the component.
		registerComponents(CONTAINER_COMPONENTS, new WidgetMMPContainerComponents(this));
		loadUrl(PAGE_URL);
	}

	public void setDialogModeHandlerContext(DialogModeHandlerContext handlerContext) {
		this.handlerContext = handlerContext;
	}

	public void setScrollChangeCallBack(ScrollChangeCallBack callBack) {
		scrollChangeCallBack = callBack;
	}

	/**
	 * Super runs first; the callback then receives the same four values.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeCallBack != null) {
			scrollChangeCallBack.onMMPContainerScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Runs script in the page once it is ready; until then it waits in order.
	 */
	@Override
	public void loadJavaScript(String script) {
		// The non-empty check keeps order: if scripts A and B are still waiting when C arrives
		// after the page is ready, C is queued behind them instead of running first.
		synchronized (pendingScripts) {
			if (!isReady() || !pendingScripts.isEmpty()) {
				pendingScripts.add(script);
				return;
			}
		}
		// Runs outside the lock, and only when nothing is waiting.
		super.loadJavaScript(script);
	}

	/**
	 * Only all three flags together count as ready; any one missing keeps scripts queued.
	 */
	private boolean isReady() {
		return loadFinish && preLeastParseFinish && businessLeastParseFinish;
	}

	/**
	 * Runs the waiting scripts once the page is ready.
	 */
	void execFunc() {
		ArrayList<String> scripts;
		// The queue is copied and cleared under the lock, and the copy is run after the lock is
		// released.
		synchronized (pendingScripts) {
			// Example: with A and B queued, the loadFinish and preLeastParseFinish actions each
			// return here, and only businessLeastParseFinish (whichever of the three comes last)
			// runs A then B.
			if (!isReady()) {
				return;
			}
			scripts = new ArrayList<String>(pendingScripts);
			pendingScripts.clear();
		}
		for (String script : scripts) {
			super.loadJavaScript(script);
		}
	}

	/**
	 * The skin's directory as the page addresses its images, ending with a separator.
	 */
	public String getCurrentSkinPath() {
		// A theme directory d becomes d followed by File.separator, so the page can append image
		// names to it directly.
		return new JSObject(context).getCurrentThemeDir() + File.separator;
	}

	/**
	 * Whether an edit dialog or the page's pop menu is open.
	 */
	boolean isInPop() {
		// exec refuses editQuestion and inputEdit while this is true.
		return isAlertShowing || popMenuShowing;
	}

	public boolean isPopMenuShowing() {
		return popMenuShowing;
	}

	/**
	 * Closes the page's float layer (pop menu, share layer).
	 */
	public void hideFloatLayer() {
		// The flag is cleared at once, even if the script itself still waits in the queue.
		popMenuShowing = false;
		loadJavaScript("hideFloatLayer()");
	}

	/**
	 * Removes the card whose key is viewId, and the native web card it placed.
	 */
	void removeViewForJs(String viewId) {
		// Cards are matched by key, which is the same toString() value addDisplayComponent used.
		DisplayComponent found = null;
		synchronized (displayComponents) {
			for (DisplayComponent c : displayComponents) {
				if (c.toString().equals(viewId)) {
					found = c;
					break;
				}
			}
		}
		if (found != null) {
			// removeDisplayComponent also detaches the native view, clears its slot, drops its
			// components and tells the page.
			removeDisplayComponent(found);
		} else {
			// With no matching card, only the components registered under that id are dropped; the
			// page is not sent removeView.
			unregisterComponents(viewId);
		}
	}

	/**
	 * Starts a recognition limited to one business (the focus names of the single-entry menu).
	 */
	void singleEnterRequest(String focus) {
		Intent intent = new Intent();
		intent.putExtra("engine_type", 17);
		intent.putExtra("local_scene", "all");
		// The focus built by exec, such as "train|flight", goes in as web_scene; initWith gets a
		// null first argument.
		intent.putExtra("web_scene", focus);
		handlerContext.getSpeechHandler().initWith(null, intent);
	}

	/**
	 * The recognition language changed: the page redraws the cards that depend on it.
	 */
	public void invalidFocusView(int oldLanguage, int newLanguage) {
		// Both numbers go in as plain literals, as in invalidFocusView(1,2).
		loadJavaScript("invalidFocusView(" + oldLanguage + "," + newLanguage + ")");
	}

	/**
	 * Typing by hand: the page's input takes the focus and the soft keyboard opens.
	 */
	public void setNeedSoftKeyboardShow(boolean show) {
		// Set before the input method is asked, so onCheckIsTextEditor already answers true when
		// showSoftInput checks this view.
		needSoftKeyboardShow = show;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an input method manager only the flag changes.
		if (imm == null) {
			return;
		}
		if (show) {
			// The view takes focus first, since the soft keyboard is shown for the focused view.
			requestFocus();
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Reporting itself as a text editor lets the input method attach to this view while typing
		// by hand is on.
		return needSoftKeyboardShow || super.onCheckIsTextEditor();
	}

	/**
	 * Home came back to the front: a page that failed or never finished loading is loaded again.
	 */
	public void resume() {
		// loadFinish stays false from onPageStarted until the page sends its loadFinish action.
		// Scripts still queued stay queued and run once the new page is ready.
		if (!loadFinish) {
			loadUrl(PAGE_URL);
		}
	}

	@Override
	public int getDisplayComponentCounts() {
		// Counts the child views attached to this container, not the entries of displayComponents;
		// refreshWeb and removeWeb use it as their loop bound.
		return getChildCount();
	}

	@Override
	public void addDisplayComponent(DisplayComponent displayComponent) {
		if (displayComponent == null) {
			return;
		}
		// The key ties together the registered components, the web card's origin id and the page's
		// card.
		String key = displayComponent.toString();
		synchronized (displayComponents) {
			displayComponents.add(displayComponent);
		}
		if (displayComponent.getComponents() != null) {
			// Registered before the page is told to add the card, so its script can call them as
			// soon as it exists.
			registerComponents(key, displayComponent.getComponents());
		}
		if (displayComponent instanceof WidgetWebviewContainer) {
			webviewContainer = (WidgetWebviewContainer) displayComponent;
			// The origin id equals the key, which is how refreshWeb and removeWeb find the view
			// again.
			webviewContainer.setOriginId(key);
		} else if (displayComponent instanceof WidgetWebviewContainer2) {
			webviewContainer2 = (WidgetWebviewContainer2) displayComponent;
			webviewContainer2.setOriginId(key);
		}
		JSONObject data = displayComponent.toJSONObject();
		// The JSON is escaped because it is placed inside a single-quoted script string; a null
		// object becomes "{}".
		String json = data == null ? "{}" : AndroidUtils.escapeJsonString(data.toString());
		// Example: a card of class Foo with canDelete false and key k becomes
		// addView('Foo','{...}',false,'k').
		loadJavaScript("addView('" + displayComponent.getClass().getSimpleName() + "','" + json + "',"
				+ displayComponent.canDelete() + ",'" + key + "')");
	}

	@Override
	public void removeDisplayComponent(DisplayComponent displayComponent) {
		if (displayComponent == null) {
			return;
		}
		String key = displayComponent.toString();
		synchronized (displayComponents) {
			displayComponents.remove(displayComponent);
		}
		// Only a view attached directly to this container is detached, so a web card not yet
		// placed by addWeb is left alone.
		if (displayComponent instanceof View && ((View) displayComponent).getParent() == this) {
			removeView((View) displayComponent);
		}
		// A slot is cleared only when it holds this exact object.
		if (displayComponent == webviewContainer) {
			webviewContainer = null;
		} else if (displayComponent == webviewContainer2) {
			webviewContainer2 = null;
		}
		unregisterComponents(key);
		// The page is told last, after the native side has let go of the card.
		loadJavaScript("removeView('" + key + "')");
	}

	@Override
	public DisplayComponent getCurrentAddDisplayComponent() {
		synchronized (displayComponents) {
			// The most recently added card still present, or null when there are none.
			return displayComponents.isEmpty() ? null : displayComponents.get(displayComponents.size() - 1);
		}
	}

	@Override
	public void removeCurrentAddDisplayComponent() {
		// An empty list gives null, which removeDisplayComponent ignores.
		removeDisplayComponent(getCurrentAddDisplayComponent());
	}

	@Override
	public void changeSkin() {
		// The skin path is escaped because it goes inside quotes.
		loadJavaScript("changeSkin('" + AndroidUtils.escapeJsonString(getCurrentSkinPath()) + "')");
	}

	@Override
	public boolean onTouchEventFromChild(MotionEvent event) {
		// Touch events passed up from a child are handled as if they were this view's own.
		return onTouchEvent(event);
	}

	@Override
	public void onBefortePageStarted(WebView view, String url) {
	}

	/**
	 * A new load: the page's ready flags start over.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A reload makes the page unready again, so new scripts queue until it reports all three
		// stages anew.
		loadFinish = false;
		preLeastParseFinish = false;
		businessLeastParseFinish = false;
	}

	/**
	 * Readiness is not taken from here; it comes from the page's own loadFinish action.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

/**
 * The page's entry point into the container. exec dispatches on the action name with args as a
 * JSON array string. It returns an empty ComponentsResult for handled actions, data for
 * getCurrentSkinPath and getCmccFlag, null when an edit is refused, and "JSON error" when anything
 * inside throws.
 */
public static class WidgetMMPContainerComponents implements Components{
		
		public WidgetMMPContainerComponents(WidgetContainerForMMP mmpContainer) {
			super();
			this.container = mmpContainer;
		}

		final WidgetContainerForMMP container;

		/**
		 * Does nothing; the container arrives through the constructor instead.
		 */
		@Override
		public void init(Context context,Object obj){
			
		}
		
		@Override
		public ComponentsResult exec(String action,String args){		
            AppLogger.info(WidgetContainerForMMP.TAG, "exec start, aciton is "+action+" ,args is "+args);
			try{
			// Every action needs args to be a JSON array, even one that reads no arguments;
			// anything else falls to the catch.
			JSONArray params = new JSONArray(args);
			if("addWeb".equals(action)){
				// Arguments are [width, height, x, y] for AbsoluteLayout; [300,200,0,120] places a
				// 300 by 200 view with its corner at (0,120).
				int width = params.getInt(0);
				int height = params.getInt(1);
				int x = params.getInt(2);
				int y = params.getInt(3);		
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
                // An empty slot makes this a no-op.
                if(container.webviewContainer != null){
                	container.webviewContainer.setLayoutParams(layoutParams);
                	container.addView(container.webviewContainer);
                	container.webviewContainer.startAnimation(container.alphaAnimation);
                }				
			}else if("addWeb2".equals(action)){
				// Same as addWeb, for the second slot.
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
				// The fifth argument is the card's key; it matches view.toString() because the key
				// was taken from the same object's toString().
				String originId = params.getString(4);
				int totalCount = container.getDisplayComponentCounts();
				for(int i = 0; i < totalCount; i++){
					View view = container.getChildAt(i);
					if(view instanceof WidgetWebviewContainer || view instanceof WidgetWebviewContainer2){
						if(view.toString().equals(originId)){
							AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
							view.setLayoutParams(layoutParams);
						}
					}
				}

			}else if("removeWeb".equals(action)){
				// Only detaches the native view; the card stays in displayComponents and on the
				// page.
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
				// Removes both the card and its native view by key.
				String viewId = params.getString(0);
				container.removeViewForJs(viewId);
			}
			else if("editQuestion".equals(action)){
				// Refused while another dialog or the pop menu is open; null reaches the page as
				// the result.
				if(container.isInPop()){
					return null;
				}
				// Recognition is stopped and the active handler cancelled before the dialog opens.
				container.handlerContext.getSpeechHandler().sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
		        // Kept for the cancel listeners, which re-add the music listener only for a
		        // MusicResultHandler.
		        final ResultHandler activeHandler = HandleBlackboard.getActivitedHandler();
		        activeHandler.cancel(IResultHandler.CancelReason.editResult);
		        if (activeHandler instanceof MusicResultHandler) {
                    MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
                    if (musicListener != null) {
                        // The listener is removed while the dialog is open. The cancel button and
                        // back-cancel re-add it; confirm does not.
                        MusicPluginManager.getInstance().removeCallback(musicListener);
                    }
                }
				// The third argument is required although its value is not used
				params.getString(2);
				// Arguments are [domId, question, third].
				String domId = params.getString(0);
				AppLogger.info("DomId", domId);
				String question = params.getString(1);
				
				ResultEditDialogBuilder dialogBuilder = new ResultEditDialogBuilder(container.context);
				
				dialogBuilder.setText(question);
				dialogBuilder.setHint("请输入内容");
		        // Cancel goes to QuestionCancelClick and confirm to QuestionConfirmClick;
		        // dismissing without a button goes to QuestionCancel.
		        dialogBuilder.setLeftButton(R.string.btn_cancel, new QuestionCancelClick(this, activeHandler));
		        dialogBuilder.setRightButton(R.string.btn_confirm, new QuestionConfirmClick(this, domId));
		        QuestionCancel questionCancel = new QuestionCancel(this);
		        questionCancel.activeHandler = activeHandler;
		        dialogBuilder.show().setOnCancelListener(questionCancel);
		        // Set after show, so isInPop blocks further edit requests until a listener clears
		        // it.
		        container.isAlertShowing = true;
			}else if("inputEdit".equals(action)){
				if(container.isInPop()){
					return null;
				}
				container.handlerContext.getSpeechHandler().sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
		        final ResultHandler activeHandler = HandleBlackboard.getActivitedHandler();
		        activeHandler.cancel(IResultHandler.CancelReason.editResult);
		        // Arguments are [focus, taskHandler, oldText, editType, hintText].
		        final String focus = params.getString(0);
		        final String taskHandler = params.getString(1);
		        String oldText = params.getString(2);
		        final String editType = params.getString(3);
		        String hintText = params.getString(4);
			        
			    ResultEditDialogBuilder dialogBuilder = new ResultEditDialogBuilder(container.context);
			    
			    if(focus.equals("message")){
			    	// A "message" edit has no length limit.
			    	dialogBuilder.setMaxLength(Integer.MAX_VALUE);
			    }
			    dialogBuilder.setText(oldText);
			    dialogBuilder.setHint(hintText);
			    if(editType.equals("tel")){
			    	// A "tel" edit uses the phone keypad.
			    	dialogBuilder.setInputType(InputType.TYPE_CLASS_PHONE);
			    }
		        // All three listeners get the same focus, taskHandler and editType, so cancel,
		        // confirm and dismiss answer the same page view.
		        dialogBuilder.setLeftButton(R.string.btn_cancel, new InputCancelClick(this, focus,taskHandler,editType));
		        dialogBuilder.setRightButton(R.string.btn_confirm, new InputConfirmClick(this, focus,taskHandler,editType));
		        dialogBuilder.show().setOnCancelListener(new InputCancel(this, focus,taskHandler,editType));
		        container.isAlertShowing = true;
			}else if("singEnter".equals(action)){
				// The handler is cancelled before the argument is parsed, so it is cancelled even
				// when parsing fails.
				HandleBlackboard.getActivitedHandler().cancel(IResultHandler.CancelReason.editResult);
				String actionFocus = params.getString(0);
				// Only the part after the first "_" is used: "x_websearch" gives "website|other",
				// "x_weather" gives "weather". A value with no "_" makes actions[1] throw, which
				// the inner catch logs, and no recognition starts.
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
					
					// Translation is turned off and its direction set to CnToEn before the
					// request.
					HandleBlackboard.setTranlationMode(false);
					HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
					
					container.singleEnterRequest(focus);
				}catch(Exception e){
					e.printStackTrace();
				}
			} else if ("copyAnswer".equals(action)) {
				// Arguments are [where, result].
				String where = params.getString(0);
				String result = params.getString(1);
				if (where.equals("copy")) {
					if (container.copyUtil == null) {
						container.copyUtil = new ClipboardUtil(container.context);
					}
					container.copyUtil.copy(result);
					Toast.makeText(container.context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				} else if (where.equals("share")) {
					// For "share" and "play" the result is escaped and handed back to the page's
					// exec with an empty argument list.
					container.loadJavaScript("exec('" + escapeJs(result) + "', 'share', [])");
				}
				else if (where.equals("play")) {
					container.loadJavaScript("exec('" + escapeJs(result) + "', 'replay', [])");
				}
			} else if("loadFinish".equals(action)){
				// Each readiness action sets its flag and tries to flush the queue; only the last
				// of the three to arrive actually runs the scripts.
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
				// The path is returned as data rather than sent as a script.
				return new ComponentsResult("OK", curSkinPath);
			} else if ("startSetting".equals(action)) {
				Intent settingIntent = new Intent(container.context, SettingActivity.class);
				container.context.startActivity(settingIntent);
			} else if ("openUrl".equals(action)) {
				String url = params.getString(0);
				// The first argument is the URL.
				LauncherManager.startBrowserWithUrl(container.context, url);
			} else if ("getCmccFlag".equals(action)) {
				// Always answers false.
				return new ComponentsResult("OK", false);
			} else if ("popState".equals(action)) {
				// 0 means closed; any other value means open.
				int popstatus = params.getInt(0);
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
			// Empty result for every action that returns nothing else, including names not listed
			// above.
			return new ComponentsResult();
		}
		
		
		@Override
		public void onDestroy(){
			
		}

		/**
		 * Backslashes are doubled first, so the backslashes added before quotes are not doubled
		 * again: a'b\c becomes a\'b\\c.
		 */
		private static String escapeJs(String value) {
			return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		}
		
	

    /**
     * Cancel button of the "editQuestion" dialog. Re-registers the music listener that exec
     * removed before showing the dialog, so music callbacks resume when the user backs out.
     */
    static class QuestionCancelClick implements ResultEditClickListener {

        final WidgetMMPContainerComponents components;
        final ResultHandler activeHandler;

        QuestionCancelClick(WidgetMMPContainerComponents components,
                ResultHandler activeHandler) {
            this.components = components;
            this.activeHandler = activeHandler;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            if (activeHandler instanceof MusicResultHandler) {
                MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
                if (musicListener != null) {
                    MusicPluginManager.getInstance().addCallback(musicListener);
                }
            }
            // Clearing the flag lets the page open another edit dialog.
            components.container.isAlertShowing = false;
        }
    }

    /**
     * Confirm button of the "editQuestion" dialog: replaces the question on the page and searches
     * again with the edited text.
     */
    static class QuestionConfirmClick implements ResultEditClickListener {

        final WidgetMMPContainerComponents components;
        final String domId;

        QuestionConfirmClick(WidgetMMPContainerComponents components,
                String domId) {
            this.components = components;
            this.domId = domId;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            // The page drops its old DOM before receiving the edited question.
            components.container.loadJavaScript("questionEdit.deleteDomAfterEdit()");
            String newText = text.toString();
            // Escape for use inside a single-quoted JavaScript string literal
            String escapedText = newText.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                    .replace("\r", "\\r");
            // domId is escaped too, since it goes into a single-quoted string.
            components.container.loadJavaScript("questionEdit.editResult('" + escapeJs(domId) + "','" + escapedText + "')");
            // The blackboard is cleared only when its intent type is sms_content.
            if (IntentType.sms_content == HandleBlackboard.getIntentType()) {
                HandleBlackboard.clear();
            }
            // The search gets the raw text, not the copy escaped for the page.
            components.container.handlerContext.getSpeechHandler().startSearch(null, newText, "modify");
            components.container.isAlertShowing = false;
        }

        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }

    /**
     * Handles dismissal without a button. It resets the flag and re-adds the music listener that
     * exec removed.
     */
    static class QuestionCancel implements DialogInterface.OnCancelListener {

        final WidgetMMPContainerComponents components;

        /**
         * Set by exec after construction; if it is left null, instanceof is false and no listener
         * is re-added.
         */
        ResultHandler activeHandler;

        QuestionCancel(WidgetMMPContainerComponents components){
            this.components = components;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (activeHandler instanceof MusicResultHandler) {
                MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
                if (musicListener != null) {
                    MusicPluginManager.getInstance().addCallback(musicListener);
                }
            }
            components.container.isAlertShowing = false;
        }

    }

    /**
     * Cancel button of the "inputEdit" dialog: tells the page view for the focus that the edit was
     * dropped. The "message" call omits editType, and an unknown focus sends no script but still
     * clears the flag.
     */
    static class InputCancelClick implements ResultEditClickListener {

        final WidgetMMPContainerComponents components;
        final String focus;
        final String taskHandler;
        final String editType;

        InputCancelClick(WidgetMMPContainerComponents components,
                String focus, String taskHandler, String editType){
            this.components = components;
            this.focus = focus;
            this.taskHandler = taskHandler;
            this.editType = editType;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            // Both values are escaped because they go into single-quoted script strings.
            String taskHandler = escapeJs(this.taskHandler);
            String editType = escapeJs(this.editType);
            if ("message".equals(focus)) {
                components.container.loadJavaScript("smsView.onSmsCancel('" + taskHandler + "')");
            } else if ("contacts".equals(focus)) {
                components.container.loadJavaScript("contactCreateView.onContactCancel('" + taskHandler + "','" + editType + "')");
            } else if ("motor_violation".equals(focus)) {
                components.container.loadJavaScript("vehicleQueryView.onVehicleCancel('" + taskHandler + "','" + editType + "')");
            } else if ("driver_point".equals(focus)) {
                components.container.loadJavaScript("driverPointQueryView.onEditCancel('" + taskHandler + "','" + editType + "')");
            }
            components.container.isAlertShowing = false;

        }

        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }

    /**
     * Confirm button of the "inputEdit" dialog: sends the entered text to the page view chosen by
     * focus. The "message" call puts the text first; the other views take taskHandler first.
     */
    static class InputConfirmClick implements ResultEditClickListener {

        final WidgetMMPContainerComponents components;
        final String focus;
        final String taskHandler;
        final String editType;

        InputConfirmClick(WidgetMMPContainerComponents components,
                String focus, String taskHandler, String editType){
            this.components = components;
            this.focus = focus;
            this.taskHandler = taskHandler;
            this.editType = editType;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            // The text is escaped with escapeJsonString, while the ids use escapeJs.
            String newText = AndroidUtils.escapeJsonString(text.toString());
            String taskHandler = escapeJs(this.taskHandler);
            String editType = escapeJs(this.editType);
            if ("message".equals(focus)) {
                components.container.loadJavaScript("smsView.onSmsResult('" + newText + "','" + taskHandler + "','" + editType
                        + "')");
                // Stores the raw dialog text, not the escaped string that was sent to the page.
                HandleBlackboard.setSmsContent(text.toString());
            } else if ("contacts".equals(focus)) {
                components.container.loadJavaScript("contactCreateView.onContactResult('" + taskHandler + "','" + newText + "','"
                        + editType + "')");
            } else if ("motor_violation".equals(focus)) {
                components.container.loadJavaScript("vehicleQueryView.onVehicleResult('" + taskHandler + "','" + newText + "','"
                        + editType + "')");
            } else if ("driver_point".equals(focus)) {
                components.container.loadJavaScript("driverPointQueryView.onEditResult('" + taskHandler + "','" + newText + "','"
                        + editType + "')");

            }
            components.container.isAlertShowing = false;
        }

        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }

    /**
     * Dismissal of the "inputEdit" dialog without a button: sends the same cancel scripts as
     * InputCancelClick and clears the flag.
     */
    static class InputCancel implements DialogInterface.OnCancelListener {

        final WidgetMMPContainerComponents components;
        final String focus;
        final String taskHandler;
        final String editType;

        InputCancel(WidgetMMPContainerComponents components,
                String focus, String taskHandler, String editType){
            this.components = components;
            this.focus = focus;
            this.taskHandler = taskHandler;
            this.editType = editType;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Escaped for the single-quoted script arguments, as in the other listeners.
            String taskHandler = escapeJs(this.taskHandler);
            String editType = escapeJs(this.editType);
            if ("message".equals(focus)) {
                components.container.loadJavaScript("smsView.onSmsCancel('" + taskHandler + "')");
            } else if ("contacts".equals(focus)) {
                components.container.loadJavaScript("contactCreateView.onContactCancel('" + taskHandler + "','" + editType + "')");
            } else if ("motor_violation".equals(focus)) {
                components.container.loadJavaScript("vehicleQueryView.onVehicleCancel('" + taskHandler + "','" + editType + "')");
            } else if ("driver_point".equals(focus)) {
                components.container.loadJavaScript("driverPointQueryView.onEditCancel('" + taskHandler + "','" + editType + "')");
            }
            components.container.isAlertShowing = false;
        }

        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }
	}
}
