/*
 * Each value travels as the start message's object and is only logged.
 */
package unnamed;

// 联系人上传的入口
public enum UploadEntry
{
	HOME,
	IMPORT,
	GET_CONFIG_FINISH,
	CONTACT_CHANGE,
	LANGUAGE_CHANGE
}
