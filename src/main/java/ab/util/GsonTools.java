package ab.util;

import com.google.gson.Gson;

/**
 * Gson 解析工具类
 */
public class GsonTools {

	/**
	 * json 字符串转为 cls 对象
	 */
	public static <T> T changeGsonToBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
