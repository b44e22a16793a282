package unnamed;

/**
 * A holder filled once per local result. parseAitalkResults skips any result whose names is still null.
 */
class ActionResult {
	/** 主焦点 **/
	String action = "";
	/** 操作 **/
	String operation = "";
	/** 原始文本 **/
	String rawText = "";
	/** 名字 **/
	String[] names = null;
	/** 对话信息 **/
	String dialogInfo = null;
	/** 源语言 **/
	String source = null;
	/** 目标语言 **/
	String target = null;
	/** 应答用语 **/
	String tip = null;
	/** 短信内容 **/
	String content = null;

	ActionResult(){
		
	}
}
