/*
 * Reads a listen-request response into a ListenResult, copying the status, return code, return
 * description, file format and file URL as their start tags are met.
 */
package com.iflytek.womusicplugin.imp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 听歌资源地址请求返回包解析.
 * 
 *
 */

public class ListenParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int nEventType;
		ListenResult result = new ListenResult();
		String strTagName;
		// 获取当前事件类型.
		nEventType = parser.getEventType();
		// Stops at the end of the document or at the closing result tag, whichever comes first;
		// unmatched tags are skipped.
		while (nEventType != XmlPullParser.END_DOCUMENT) {
			// 获取当前事件的Tag节点名.
			strTagName = parser.getName();
			// 是否是开始标签.
			if (nEventType == XmlPullParser.START_TAG) {
				// Only status is matched case-sensitively; the other tag names match in any case.
				if ("status".equals(strTagName)) {
					// 状态.
					result.setStatus( XmlResourceParserHelper.getTextValue(parser,"status") );
				}
				else if( "returncode".equalsIgnoreCase(strTagName)) {
					result.setReturnCode(XmlResourceParserHelper
							.getTextValue(parser, "returncode"));
				}
				else if( "returndesc".equalsIgnoreCase(strTagName)) {
					result.setReturnDesc(XmlResourceParserHelper
							.getTextValue(parser, "returndesc"));
				}else if( "fileformat".equalsIgnoreCase(strTagName)) {
					// 返回的文件格式
					result.setFileFormat(XmlResourceParserHelper
							.getTextValue(parser, "fileformat"));
				}else if( "fileurl".equalsIgnoreCase(strTagName)) {
					// 返回资源地址
					result.setFileUrl(XmlResourceParserHelper
							.getTextValue(parser, "fileurl"));
				}
			}

			if (nEventType == XmlPullParser.END_TAG) {
				if ("result".equalsIgnoreCase(strTagName)) {
					break;
				}
			}
			// 下一个事件.
			nEventType = parser.next();
		}

		return result;
	}

}
