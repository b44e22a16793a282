/*
 * Builds an XmlDoc tree from SAX events for a reply whose root element is result, with a fixed set
 * of known child tags. startElement creates a node for each known tag and records which leaf is
 * open, characters stores text into that leaf, and endElement closes it. One field per tag always
 * points at the most recently started node of that name, and second-level tags hang off the latest
 * smscategory or sms node. XmlParser calls clearHandler before each parse and reads getDoc
 * afterwards.
 */
package com.iflytek.womusicplugin.imp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlContentHandler extends DefaultHandler {
	
	/**
	 * Name of the known tag that is open and waiting for text. When it is empty or matches no
	 * leaf, characters stores nothing.
	 */
	private String _currentElementName;
	private String _parentElementName;
	
	/**
	 * Created when a result tag starts. It stays null if the input has no result element, and
	 * getDoc then returns null.
	 */
	private XmlDoc _doc;
	
	/**
	 * Parent of every first-level node. clearHandler sets it to null, so each parse needs a result
	 * start tag before any first-level tag.
	 */
	private XmlElement _result_element_root_level;
	/**
	 * Each field in this group points at the latest node started for its tag. A repeated tag adds
	 * a further sibling node and moves the field to it, while the earlier node stays in the tree.
	 */
	private XmlElement _sid_element_1st_level;
	private XmlElement _baseurl_element_1st_level;
	private XmlElement _userinfo_element_1st_level;
	private XmlElement _adstitle_element_1st_level;
	private XmlElement _adscontent_element_1st_level;
	private XmlElement _needupdate_element_1st_level;
	private XmlElement _updateinfo_element_1st_level;
	private XmlElement _downloadurl_element_1st_level;
	private XmlElement _updateversion_element_1st_level;
	private XmlElement _status_element_1st_level;
	private XmlElement _descinfo_element_1st_level;
	private XmlElement _count_element_1st_level;
	private XmlElement _dicturl_element_1st_level;
	private XmlElement _sysmsg_element_1st_level;
	private XmlElement _uid_element_1st_level;
	private XmlElement _feeurl_element_1st_level;
	private XmlElement _feetype_element_1st_level;
	private XmlElement _feedesc_element_1st_level;
	
	/**
	 * Latest smscategory node. categoryid, haschild, categorytype, name and desc tags are attached
	 * to it whatever their real nesting in the input.
	 */
	private XmlElement _smscategory_element_lst_level;
	private XmlElement _categoryid_element_2st_level;
	private XmlElement _haschild_element_2st_level;
	private XmlElement _categorytype_element_2st_level;
	private XmlElement _name_element_2st_level;
	private XmlElement _desc_element_2st_level;
	
	/**
	 * Latest sms node, parent of every title and content tag.
	 */
	private XmlElement _sms_element_lst_level;
	private XmlElement _title_element_2st_level;
	private XmlElement _content_element_2st_level;
	
	/**
	 * Tests each start tag against the known names case-insensitively, first by local name, then
	 * by qualified name. A parser that is not namespace aware may report an empty local name, and
	 * the qualified name then still matches. On a match it creates the node under a parent chosen
	 * by tag name alone, sets an empty value and copies the attributes.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		
		if (localName.equalsIgnoreCase("result") || name.equalsIgnoreCase("result")) {
			_currentElementName = "result";
			_parentElementName = _currentElementName;
			// A result tag starts a fresh document, so if the input holds two result elements,
			// getDoc returns only the tree of the second.
			_doc = new XmlDoc();
			_result_element_root_level = _doc.addRoot("result");
			putAttribute(attributes, _result_element_root_level);
		}
		else if (localName.equalsIgnoreCase("sid") || name.equalsIgnoreCase("sid")) {
			_currentElementName = "sid";
			// Relies on _result_element_root_level having been set by an earlier result tag in
			// this parse.
			_sid_element_1st_level = _result_element_root_level.addSubElement("sid");
			// An empty value by default means an element with no text keeps "" rather than null.
			// XmlPacker writes such a childless node self-closed, e.g. <sid/>.
			_sid_element_1st_level.setValue("");
			putAttribute(attributes, _sid_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("baseurl") || name.equalsIgnoreCase("baseurl")) {
			_currentElementName = "baseurl";
			_baseurl_element_1st_level = _result_element_root_level.addSubElement("baseurl");
			_baseurl_element_1st_level.setValue("");
			putAttribute(attributes, _baseurl_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("userinfo") || name.equalsIgnoreCase("userinfo")) {
			_currentElementName = "userinfo";
			_userinfo_element_1st_level = _result_element_root_level.addSubElement("userinfo");
			_userinfo_element_1st_level.setValue("");
			putAttribute(attributes, _userinfo_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("adstitle") || name.equalsIgnoreCase("adstitle")) {
			_currentElementName = "adstitle";
			_adstitle_element_1st_level = _result_element_root_level.addSubElement("adstitle");
			_adstitle_element_1st_level.setValue("");
			putAttribute(attributes, _adstitle_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("adscontent") || name.equalsIgnoreCase("adscontent")) {
			_currentElementName = "adscontent";
			_adscontent_element_1st_level = _result_element_root_level.addSubElement("adscontent");
			_adscontent_element_1st_level.setValue("");
			putAttribute(attributes, _adscontent_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("needupdate") || name.equalsIgnoreCase("needupdate")) {
			_currentElementName = "needupdate";
			_needupdate_element_1st_level = _result_element_root_level.addSubElement("needupdate");
			_needupdate_element_1st_level.setValue("");
			putAttribute(attributes, _needupdate_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("updateinfo") || name.equalsIgnoreCase("updateinfo")) {
			_currentElementName = "updateinfo";
			_updateinfo_element_1st_level = _result_element_root_level.addSubElement("updateinfo");
			_updateinfo_element_1st_level.setValue("");
			putAttribute(attributes, _updateinfo_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("downloadurl") || name.equalsIgnoreCase("downloadurl")) {
			_currentElementName = "downloadurl";
			_downloadurl_element_1st_level = _result_element_root_level.addSubElement("downloadurl");
			_downloadurl_element_1st_level.setValue("");
			putAttribute(attributes, _downloadurl_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("updateversion") || name.equalsIgnoreCase("updateversion")) {
			_currentElementName = "updateversion";
			_updateversion_element_1st_level = _result_element_root_level.addSubElement("updateversion");
			_updateversion_element_1st_level.setValue("");
			putAttribute(attributes, _updateversion_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("status") || name.equalsIgnoreCase("status")) {
			_currentElementName = "status";
			_status_element_1st_level = _result_element_root_level.addSubElement("status");
			_status_element_1st_level.setValue("");
			putAttribute(attributes, _status_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("descinfo") || name.equalsIgnoreCase("descinfo")) {
			_currentElementName = "descinfo";
			_descinfo_element_1st_level = _result_element_root_level.addSubElement("descinfo");
			_descinfo_element_1st_level.setValue("");
			putAttribute(attributes, _descinfo_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("count") || name.equalsIgnoreCase("count")) {
			_currentElementName = "count";
			_count_element_1st_level = _result_element_root_level.addSubElement("count");
			_count_element_1st_level.setValue("");
			putAttribute(attributes, _count_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("dictUrl") || name.equalsIgnoreCase("dictUrl")) {
			_currentElementName = "dictUrl";
			_dicturl_element_1st_level = _result_element_root_level.addSubElement("dictUrl");
			_dicturl_element_1st_level.setValue("");
			putAttribute(attributes, _dicturl_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("sysmsg") || name.equalsIgnoreCase("sysmsg")) {
			_currentElementName = "sysmsg";
			_sysmsg_element_1st_level = _result_element_root_level.addSubElement("sysmsg");
			_sysmsg_element_1st_level.setValue("");
			putAttribute(attributes, _sysmsg_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("uid") || name.equalsIgnoreCase("uid")) {
			_currentElementName = "uid";
			_uid_element_1st_level = _result_element_root_level.addSubElement("uid");
			_uid_element_1st_level.setValue("");
			putAttribute(attributes, _uid_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("feeurl") || name.equalsIgnoreCase("feeurl")) {
			_currentElementName = "feeurl";
			_feeurl_element_1st_level = _result_element_root_level.addSubElement("feeurl");
			_feeurl_element_1st_level.setValue("");
			putAttribute(attributes, _feeurl_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("feetype") || name.equalsIgnoreCase("feetype")) {
			_currentElementName = "feetype";
			_feetype_element_1st_level = _result_element_root_level.addSubElement("feetype");
			_feetype_element_1st_level.setValue("");
			putAttribute(attributes, _feetype_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("feedesc") || name.equalsIgnoreCase("feedesc")) {
			_currentElementName = "feedesc";
			_feedesc_element_1st_level = _result_element_root_level.addSubElement("feedesc");
			_feedesc_element_1st_level.setValue("");
			putAttribute(attributes, _feedesc_element_1st_level);
		}
		else if (localName.equalsIgnoreCase("smscategory") || name.equalsIgnoreCase("smscategory")) {
			_currentElementName = "smscategory";
			// characters has no branch for smscategory, so text directly inside it is dropped and
			// only its child tags carry values.
			_smscategory_element_lst_level = _result_element_root_level.addSubElement("smscategory");
			_smscategory_element_lst_level.setValue("");
			putAttribute(attributes, _smscategory_element_lst_level);
		}
		else if (localName.equalsIgnoreCase("categoryid") || name.equalsIgnoreCase("categoryid")) {
			_currentElementName = "categoryid";
			// Relies on an smscategory start tag earlier in the input, since that is the only
			// place the parent field is set.
			_categoryid_element_2st_level = _smscategory_element_lst_level.addSubElement("categoryid");
			_categoryid_element_2st_level.setValue("");
			putAttribute(attributes, _categoryid_element_2st_level);
		}
		else if (localName.equalsIgnoreCase("haschild") || name.equalsIgnoreCase("haschild")) {
			_currentElementName = "haschild";
			_haschild_element_2st_level = _smscategory_element_lst_level.addSubElement("haschild");
			_haschild_element_2st_level.setValue("");
			putAttribute(attributes, _haschild_element_2st_level);
		}
		else if (localName.equalsIgnoreCase("categorytype") || name.equalsIgnoreCase("categorytype")) {
			_currentElementName = "categorytype";
			_categorytype_element_2st_level = _smscategory_element_lst_level.addSubElement("categorytype");
			_categorytype_element_2st_level.setValue("");
			putAttribute(attributes, _categorytype_element_2st_level);
		}
		else if (localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) {
			_currentElementName = "name";
			// A name tag anywhere, even inside sms, becomes a child of the latest smscategory
			// node, because the parent is picked by tag name only.
			_name_element_2st_level = _smscategory_element_lst_level.addSubElement("name");
			_name_element_2st_level.setValue("");
			putAttribute(attributes, _name_element_2st_level);
		}
		else if (localName.equalsIgnoreCase("desc") || name.equalsIgnoreCase("desc")) {
			_currentElementName = "desc";
			_desc_element_2st_level = _smscategory_element_lst_level.addSubElement("desc");
			_desc_element_2st_level.setValue("");
			putAttribute(attributes, _desc_element_2st_level);
		}
		else if (localName.equalsIgnoreCase("sms") || name.equalsIgnoreCase("sms")) {
			_currentElementName = "sms";
			_sms_element_lst_level = _result_element_root_level.addSubElement("sms");
			_sms_element_lst_level.setValue("");
			putAttribute(attributes, _sms_element_lst_level);
		}
		else if (localName.equalsIgnoreCase("title") || name.equalsIgnoreCase("title")) {
			_currentElementName = "title";
			// Attaches to the latest sms node. An sms holding two title tags yields a list of two
			// title nodes under it.
			_title_element_2st_level = _sms_element_lst_level.addSubElement("title");
			_title_element_2st_level.setValue("");
			putAttribute(attributes, _title_element_2st_level);
		}
		else if (localName.equalsIgnoreCase("content") || name.equalsIgnoreCase("content")) {
			_currentElementName = "content";
			_content_element_2st_level = _sms_element_lst_level.addSubElement("content");
			_content_element_2st_level.setValue("");
			putAttribute(attributes, _content_element_2st_level);
		}
		else {
			// An unknown tag gets no node, and its own text is ignored. Known tags inside it are
			// still added to their fixed parents: <result><x><sid>1</sid></x></result> puts sid
			// with value 1 directly under result.
			_currentElementName = "";
		}
		
	}
	
	/**
	 * Attributes are keyed by local name, so two attributes that report the same local name keep
	 * only the later value.
	 */
	private void putAttribute(Attributes attributes, XmlElement element) {
		if (attributes != null && attributes.getLength() > 0) {
			for (int i = 0; i < attributes.getLength(); i++) {
				element.addAttribute(attributes.getLocalName(i), attributes.getValue(i));
			}
		}
	}
	
	/**
	 * Stores text only while a known leaf tag is current. The name is cleared right after, so only
	 * the first chunk after a start tag is kept. For example, if the parser delivers "a&amp;b" as
	 * "a", "&", "b", the element gets "a".
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may reuse ch after this call returns, so the slice is copied into a new String
		// before it is stored.
		String value = new String(ch, start, length);
		if ("sid".equals(_currentElementName)) {
			_sid_element_1st_level.setValue(value);
		} else if ("baseurl".equals(_currentElementName)) {
			_baseurl_element_1st_level.setValue(value);
		} else if ("userinfo".equals(_currentElementName)) {
			_userinfo_element_1st_level.setValue(value);
		} else if ("adstitle".equals(_currentElementName)) {
			_adstitle_element_1st_level.setValue(value);
		} else if ("adscontent".equals(_currentElementName)) {
			_adscontent_element_1st_level.setValue(value);
		} else if ("needupdate".equals(_currentElementName)) {
			_needupdate_element_1st_level.setValue(value);
		} else if ("updateinfo".equals(_currentElementName)) {
			_updateinfo_element_1st_level.setValue(value);
		} else if ("downloadurl".equals(_currentElementName)) {
			_downloadurl_element_1st_level.setValue(value);
		} else if ("updateversion".equals(_currentElementName)) {
			_updateversion_element_1st_level.setValue(value);
		} else if ("status".equals(_currentElementName)) {
			_status_element_1st_level.setValue(value);
		} else if ("descinfo".equals(_currentElementName)) {
			_descinfo_element_1st_level.setValue(value);
		} else if ("count".equals(_currentElementName)) {
			_count_element_1st_level.setValue(value);
		} else if ("dictUrl".equals(_currentElementName)) {
			_dicturl_element_1st_level.setValue(value);
		} else if ("sysmsg".equals(_currentElementName)) {
			_sysmsg_element_1st_level.setValue(value);
		} else if ("uid".equals(_currentElementName)) {
			_uid_element_1st_level.setValue(value);
		} else if ("categoryid".equals(_currentElementName)) {
			_categoryid_element_2st_level.setValue(value);
		} else if ("haschild".equals(_currentElementName)) {
			_haschild_element_2st_level.setValue(value);
		} else if ("categorytype".equals(_currentElementName)) {
			_categorytype_element_2st_level.setValue(value);
		} else if ("name".equals(_currentElementName)) {
			_name_element_2st_level.setValue(value);
		} else if ("desc".equals(_currentElementName)) {
			_desc_element_2st_level.setValue(value);
		} else if ("title".equals(_currentElementName)) {
			_title_element_2st_level.setValue(value);
		} else if ("content".equals(_currentElementName)) {
			_content_element_2st_level.setValue(value);
		} else if ("feedesc".equals(_currentElementName)) {
			_feedesc_element_1st_level.setValue(value);
		} else if ("feetype".equals(_currentElementName)) {
			_feetype_element_1st_level.setValue(value);
		} else if ("feeurl".equals(_currentElementName)) {
			_feeurl_element_1st_level.setValue(value);
		}
		// Because the name is cleared here, each start tag overwrites its leaf's value at most
		// once. An element with no text, such as <sid></sid>, keeps the "" set in startElement.
		this._currentElementName = "";
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Clearing the open leaf keeps text between this end tag and the next start tag, such as
		// indentation, out of the element just closed.
		this._currentElementName = "";
	}
	
	/**
	 * Returns the tree from the last result tag seen since clearHandler, or null if there was
	 * none. A parse that stops early leaves whatever nodes were added before it stopped.
	 */
	public XmlDoc getDoc() {
		return _doc;
	}
	
	/**
	 * Resets the document, the root and the current name, so getDoc returns null unless the next
	 * input starts a result element. A null current name just makes every equals test in
	 * characters fail.
	 */
	public void clearHandler() {
		_doc = null;
		_result_element_root_level = null;
		_sid_element_1st_level = null;
		_baseurl_element_1st_level = null;
		_userinfo_element_1st_level = null;
		_adstitle_element_1st_level = null;
		_adscontent_element_1st_level = null;
		_needupdate_element_1st_level = null;
		_updateinfo_element_1st_level = null;
		_downloadurl_element_1st_level = null;
		_updateversion_element_1st_level = null;
		_status_element_1st_level = null;
		_descinfo_element_1st_level = null;
		_currentElementName = null;
	}
}
