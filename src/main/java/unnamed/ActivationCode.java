package unnamed;

import com.iflytek.yd.util.security.MD5Helper;

public class ActivationCode {
    
	/**
	 * 正常认证成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * IMEI编号无效
	 */
	public static final int ERROR_INVALID_IMEI = -2;
	/**
	 * 激活码错误
	 */
	public static final int ERROR_INVALID_CODE = -1;
	
	
	
	/**
	 * 验证函数，有三个返回结果
	 * 
	 * 0 成功
	 * -1 激活码错误
	 * -2 IMEI无效
	 * @param entered 激活码
	 * @param imei 激活的手机的IMEI
	 * @param expireTime 激活码的过期时间
	 * @return 验证结果
	 */
	public static int verify(String entered, String imei, String expireTime) {
		if (null == imei || imei.equals("")) {
			// 无效IMEI
			return ERROR_INVALID_IMEI;
		}

		
		String checkCode = computeCheckCode(imei.toUpperCase(), expireTime);

		if (checkCode.toLowerCase().equals(
				null != entered ? entered.toLowerCase() : entered)) {
			// 验证通过
			return SUCCESS;
		}

		return ERROR_INVALID_CODE;
	}

	/**
	 * 生成认证信息
	 * 
	 * @param data
	 *            原始数据
	 * @return 计算好的校验码
	 */
	private static String computeCheckCode(String data, String expiredTime) {
		String d = MD5Helper.md5Encode(data + expiredTime);
		String md5String = "";
		if (d != null) {
			md5String = d;
		}
		return md5String.substring(md5String.length() - 6);
	}
	 
}
