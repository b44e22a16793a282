/*
 * Base class for turning a speech recognition result's XML into a FilterResult. Subclasses
 * implement filterRecognizeResult. The protected helpers parse recognizeResult.xml, take its root,
 * and walk fixed paths named by FilterName constants: root children such as status, rawtext and
 * error_code; result elements; the action elements under them; and leaves such as operation,
 * speech and tip. The filter helpers that return lists give an empty list for null or empty input,
 * while the get helpers return null for null input. filterCommonResult ties these together and
 * copies the first value of each list into the common FilterResult fields; beyond the static TAG,
 * the class keeps no state.
 */
package com.iflytek.viafly.filter.interfaces;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.yd.util.xml.XmlAttribute;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;

/**
 * 语义过滤接口
 * 
 */
public abstract class RecognizeFilter {
	
	/**
	 * Log tag passed to AppLogger when filterCommonResult receives a null argument.
	 */
	protected static final String TAG = "ViaFly_RecognizeFilter";
	
	/**
	 * 解析Xml节点中的属性值
	 */
	@SuppressWarnings("rawtypes")
	protected List filterAttributeElements(String elementAttribute,List elements) {
		// Elements without the named attribute are skipped, so the result can be shorter than the
		// input. For example, two time_stamp elements where only the first has a date attribute
		// give a one-item list.
		List<String> attributes = new ArrayList<String>();
		if (null != elements && elements.size() > 0) {
			Iterator element_it =elements.iterator();
			while (element_it.hasNext()) {
				// Every item must be an XmlElement; any other type throws ClassCastException.
				XmlElement element = (XmlElement) element_it.next();
				XmlAttribute attribute = element.getAttribute(elementAttribute);
				if (null != attribute) {
					attributes.add(attribute.getValue());
				}
			}
		}
		return attributes;
	}

	/**
	 * 解析channel节点
	 * 
	 * @param rootElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterChannelResult(List rootElements) {
		// Walks each given element's action children and then their channel children, collecting
		// every channel text in document order without removing duplicates.
		List<String> domains = new ArrayList<String>();
		if (null != rootElements && rootElements.size() > 0) {
			for (Iterator iter = rootElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				List actionElements = element.getSubElement(FilterName.action);
				if (null != actionElements && actionElements.size() > 0) {
					for (Iterator action_it = actionElements.iterator(); action_it.hasNext();) {
						XmlElement actionElement = (XmlElement) action_it.next();
						List result = actionElement.getSubElement(FilterName.channel);
						if (null != result && result.size() > 0) {
							for (Iterator re_it = result.iterator(); re_it.hasNext();) {
								XmlElement re = (XmlElement) re_it.next();
								domains.add(re.getValue());
							}
						}
					}
				}
			}
		}
		return domains;
	}
	
	/**
	 * 解析公共结果字段
	 * @param filterResult
	 * @param recognizeResult
	 * @return
	 */
	protected FilterResult filterCommonResult(FilterResult filterResult, ViaAsrResult recognizeResult) {
		// Returns null rather than the passed object when either argument is null, so a caller
		// that supplied a FilterResult still gets null back.
		if (null == recognizeResult || null == filterResult) {
			AppLogger.debug(TAG,"recognize result or filterResult is null");
			return null;
		}
		// Any exception below is printed and swallowed. Fields set before it stay set, and the
		// same filterResult is still returned.
		try {
			List<String> statuses = new ArrayList<String>();
			List<String> rawTexts = new ArrayList<String>();
			List<String> date = new ArrayList<String>();
			List<String> time = new ArrayList<String>();
			List<String> descTexts = new ArrayList<String>();
			List<String> operations = new ArrayList<String>();
			List<String> tips = new ArrayList<String>();
			List<String> errors = new ArrayList<String>();
			List<String> nlpVersion = new ArrayList<String>();
			List<String> speechTexts = new ArrayList<String>();

			// 获取xml 文档
			XmlElement root = filterXmlDoc(recognizeResult).getRoot();
			List resultElements = getResultElements(root);
			// Reads time_stamp directly rather than through getRequestTimeStampElements; the same
			// list serves both the date and the time attributes.
			List timeStamp = root.getSubElement(FilterName.time_stamp);

			// 解析
			date = filterAttributeElements(FilterName.date,timeStamp);
			time = filterAttributeElements(FilterName.time,timeStamp);
			// Status, rawtext, error_code, desc and nlp_version are read straight under the root,
			// while operation, speech and tip come from inside result and action.
			statuses = filterStatusResult(root);
			rawTexts = filterRawTextResult(root);
			errors = filterErrorCodeResult(root);
			operations = filterOperationResult(resultElements);
			speechTexts = filterSpeechResult(resultElements);
			tips = filterTipResult(resultElements); // 获取错误提示信息
			descTexts = filterDescText(root); //获取云端返回的描述
			nlpVersion = filterNlpVersionResult(root);
			// Set without a check, unlike the fields below, which are only written when a value
			// exists; a missing dialog_info node therefore writes null.
			filterResult.setDialogInfo(filterDialogInfo(resultElements));
			// Focus comes from the result object, not the XML, and a null value leaves the field
			// untouched.
			if(null != recognizeResult.focus){
				filterResult.setFocus(recognizeResult.focus);
			}
			// Each field takes only the first value. If the root has status children 0 and 1,
			// status becomes 0. An empty list leaves the field's previous value in place.
			if (null != rawTexts && rawTexts.size() > 0)
				filterResult.setRawText(rawTexts.get(0));
			if (null != errors && errors.size() > 0)
				filterResult.setErrorCode(errors.get(0));
			if (null != statuses && statuses.size() > 0)
				filterResult.setStatus(statuses.get(0));
			if (null != tips && tips.size() > 0 ) {
				filterResult.setTip(tips.get(0));
			}
			if (null != operations && operations.size() > 0)
				filterResult.setOperation(operations.get(0));
			if (null != descTexts && descTexts.size() > 0) {
				filterResult.setDescription(descTexts.get(0));
	        }
			if (null != date && date.size() > 0)
				filterResult.setDate(date.get(0));
			if (null != time && time.size() > 0)
				filterResult.setTime(time.get(0));
			if (null != nlpVersion && nlpVersion.size() > 0)
				filterResult.setNlpVersion(nlpVersion.get(0));
			if(null !=speechTexts && speechTexts.size() > 0)
				filterResult.setSpeechText(speechTexts.get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterResult;
	}
	
	/**
	 * 解析描述
	 * @param rootElement
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterDescText(XmlElement rootElement) {
		// Only direct children of the root are considered, and the name check keeps just those
		// named desc.
		List<String> xPaths = new ArrayList<String>();
        if (null != rootElement) {
        	List elements = rootElement.getSubElement(FilterName.desc);
        	if (null != elements) {
        		for (Iterator re_iter = elements.iterator(); re_iter.hasNext();) {
                    XmlElement element = (XmlElement) re_iter.next();
                    if (element.getName().equals(FilterName.desc)) {
                        xPaths.add(element.getValue());
                    }
                }
        	}
        }
        return xPaths;
	}
	
	/**
	 * 解析对话情景
	 * @param resultElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected String filterDialogInfo(List resultElements) {
		// Scans result elements in order and returns the text of the first dialog_info child of
		// the first result that has one. Returns null when no result has one or the list is null
		// or empty.
		if (null != resultElements && resultElements.size() > 0) {
			for (Iterator iter = resultElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				List dialogElements = element.getSubElement(FilterName.dialog_info);
				if (null != dialogElements && dialogElements.size() > 0) {
					return ((XmlElement) dialogElements.get(0)).getValue();
				}
			}
		}
		return null;
	}

	/**
	 * 解析错误码
	 * 
	 * @param rootElement
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List filterErrorCodeResult(XmlElement rootElement) {
		// Collects the texts of root children named error_code. Unlike the other parsers, this one
		// is public.
		List<String> xPaths = new ArrayList<String>();
		if (null != rootElement) {
		List elements = rootElement.getSubElement(FilterName.errorcode);
			if (null != elements && elements.size() > 0) {
				for (Iterator element_it = elements .iterator(); element_it .hasNext();) {
					XmlElement element = (XmlElement) element_it.next();
					if (true == element.getName().equals(FilterName.errorcode)) {
						xPaths.add(element.getValue());
					}
				}
			}
		}
		return xPaths;
	}
	
	/**
	 * 解析focus域
	 * @param rootElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterFocusResult(List rootElements) {
		// Collects the focus texts from every given element into one flat list in document order.
		List<String> focus = new ArrayList<String>();
		if (null != rootElements && rootElements.size() > 0) {
			for (Iterator iter = rootElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				List actionElements = element.getSubElement(FilterName.focus);
				if (null != actionElements && actionElements.size() > 0) {
					for (Iterator action_it = actionElements.iterator(); action_it.hasNext();) {
						XmlElement actionElement = (XmlElement) action_it.next();
						focus.add(actionElement.getValue());
					}
				}
			}
		}
		return focus;
	}
	
	/**
	 * 解析nlp版本
	 * @param rootElement
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterNlpVersionResult(XmlElement rootElement) {
		// Unlike the status and error_code parsers, this one does not check the name again; every
		// element returned for nlp_version is kept.
		List<String> nlpVersion = new ArrayList<String>();
		if (null != rootElement) {
			List elements = rootElement.getSubElement(FilterName.nlp_version);
			if (null != elements && elements.size() > 0) {
				for (Iterator element_it = elements .iterator(); element_it .hasNext();) {
					XmlElement element = (XmlElement) element_it.next();
					nlpVersion.add(element.getValue());
				}
			}
		}
		return nlpVersion;
	}

	/**
	 * 解析与服务相关的操作信息
	 * 
	 * @param resultElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterOperationResult(List resultElements){
		// Each action element replaces the list instead of adding to it, so the result holds the
		// operation texts of the last action visited. Actions with [A] then [B] give [B]; actions
		// with [A] then no operation give an empty list.
		List<String> operations = new ArrayList<String>();
		if (null != resultElements && resultElements.size() > 0) {
			for (Iterator iter = resultElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				List actionElements = element.getSubElement(FilterName.action);
				if (null != actionElements && actionElements.size() > 0) {
					for (Iterator action_it = actionElements.iterator(); action_it.hasNext();) {
						XmlElement actionElement = (XmlElement) action_it.next();
						List result = actionElement.getSubElement(FilterName.operation);
						operations = filterSubElements(result);
					}
				}
			}
		}
		return operations;
	}

	/**
	 * 解析原始文本
	 * 
	 * @param rootElement
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterRawTextResult(XmlElement rootElement) {
		// Texts of root children named rawtext, in document order; filterCommonResult uses only
		// the first.
		List<String> xPaths = new ArrayList<String>();
		if (null != rootElement) {
			List elements = rootElement.getSubElement(FilterName.rawtext);
			if (null != elements && elements.size() > 0) {
				for (Iterator element_it = elements.iterator(); element_it.hasNext();) {
					XmlElement element = (XmlElement) element_it.next();
					if (true == element.getName().equals(FilterName.rawtext)) {
						xPaths.add(element.getValue());
					}
				}
			}
		}
		return xPaths;
	}
	
	/**
	 * 此方法需要重写
	 * 
	 * @param recognizeResult
	 * @return
	 */
	public abstract FilterResult filterRecognizeResult(ViaAsrResult recognizeResult);

	/**
	 * 解析Xml文档中的语音信息
	 * 
	 * @param resultElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterSpeechResult(List resultElements) {
		// As with operations, each action overwrites the list, so only the speech texts of the
		// last action visited are returned.
		List<String> speechTexts = new ArrayList<String>();
		if (null != resultElements && resultElements.size() > 0) {
			for (Iterator iter = resultElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				List actionElements = element.getSubElement(FilterName.action);
				if (null != actionElements && actionElements.size() > 0) {
					for (Iterator action_it = actionElements.iterator(); action_it.hasNext();) {
						XmlElement actionElement = (XmlElement) action_it.next();
						List result = actionElement.getSubElement(FilterName.speech);
						speechTexts = filterSubElements(result);
					}
				}
			}
		}
		return speechTexts;
	}
	
	/**
	 * 解析Xml文档中的状态信息
	 * 
	 * @param rootElement
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterStatusResult(XmlElement rootElement) {
		// Root children named status, in order; only the first is used for FilterResult's status.
		List<String> xPaths = new ArrayList<String>();
		if (null != rootElement ) {
		List elements = rootElement.getSubElement(FilterName.status);
			if (null != elements && elements.size() > 0) {
				for (Iterator element_it = elements.iterator(); element_it .hasNext();) {
					XmlElement element = (XmlElement) element_it.next();
					if (true == element.getName().equals(FilterName.status)) {
						xPaths.add(element.getValue());
					}
				}
			}
		}
		return xPaths;
	}

	/**
	 * 解析element的子节点数据
	 * 
	 * @param xElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List<String> filterSubElements(List xElements) {
		// Maps each element to its text, in order. A null or empty input gives an empty list,
		// never null.
		List<String> texts = new ArrayList<String>();
		if (null != xElements && xElements.size() > 0) {
			for (Iterator iter = xElements.iterator(); iter.hasNext();) {
				XmlElement obj = (XmlElement) iter.next();
				texts.add(obj.getValue());
			}
		}
		return texts;
	}

	/**
	 * 解析Xml文档中的tip节点数据
	 * 
	 * @param resultElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List filterTipResult(List resultElements) {
		// Same overwrite pattern as operations: the tips returned are those of the last action
		// element visited.
		List<String> tips = new ArrayList<String>();
		if (null != resultElements && resultElements.size() > 0) {
			for (Iterator iter = resultElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				List actionElements = element.getSubElement(FilterName.action);
				if (null != actionElements && actionElements.size() > 0) {
					for (Iterator action_it = actionElements.iterator(); action_it .hasNext();) {
						XmlElement actionElement = (XmlElement) action_it.next();
						List result = actionElement.getSubElement(FilterName.tip);
						tips = filterSubElements(result);
					}
				}
			}
		}
		return tips;
	}

	/**
	 * 把语义信息封装进xml 文档
	 * 
	 * @param recognizeResult
	 * @return
	 */
	protected XmlDoc filterXmlDoc(ViaAsrResult recognizeResult) {
		// Parses the raw xml string of the result. Returns null when recognizeResult is null, and
		// otherwise whatever XmlParser.parse yields.
		if (null != recognizeResult) {
			String xmlText = recognizeResult.xml;
			return XmlParser.parse(xmlText);
		}
		return null;
	}

	/**
	 * 返回语义中的操作节点
	 * 
	 * @param resultElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List getActionElements(List resultElements) {
		// Because of the break, only the first result element is examined and the actions of later
		// results are ignored. Returns null when the input is null or empty.
		List actionElements = null;
		if (null != resultElements && resultElements.size() > 0) {
			for (Iterator iter = resultElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				actionElements = element.getSubElement(FilterName.action);
				break;
			}
		}
		return actionElements;
	}

	/**
	 * 获取语义中的服务节点
	 * 
	 * @param actionElements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected List getObjElements(List actionElements) {
		// Same first-only rule: returns the object children of the first action element, or null
		// for null or empty input.
		List objElements = null;
		if (null != actionElements && actionElements.size() > 0) {
			for (Iterator iter = actionElements.iterator(); iter.hasNext();) {
				XmlElement element = (XmlElement) iter.next();
				objElements = element.getSubElement(FilterName.object);
				break;
			}
		}
		return objElements;
	}

	/**
	 * 获取语义中的时间戳
	 * 
	 * @param rootElement
	 * @return
	 */
	protected List getRequestTimeStampElements(XmlElement rootElement) {
		// Returns null when rootElement is null; otherwise returns the time_stamp children whose
		// date and time attributes filterCommonResult reads.
		List timeStamp = null;
		if (null != rootElement) {
			timeStamp = rootElement.getSubElement(FilterName.time_stamp);
		}
		return timeStamp;
	}

	/**
	 * 返回语义中的结果节点
	 * 
	 * @param rootElement
	 * @return
	 */
	protected List getResultElements(XmlElement rootElement) {
		// Returns null when rootElement is null. The returned result elements feed
		// filterOperationResult, filterSpeechResult, filterTipResult and filterDialogInfo.
		List resultElements = null;
		if (null != rootElement) {
			resultElements = rootElement.getSubElement(FilterName.result);
		}
		return resultElements;
	}

	/**
	 * 获取解析好的Xml文档根节点信息
	 * 
	 * @param doc
	 * @return
	 */
	protected XmlElement getRootElement(XmlDoc doc) {
		// Null-tolerant wrapper around doc.getRoot; filterCommonResult calls getRoot directly
		// instead.
		XmlElement rootElement = null;
		if (null != doc) {
			rootElement = doc.getRoot();
		}
		return rootElement;
	}
}
