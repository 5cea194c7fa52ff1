package ab.util;

import java.math.BigDecimal;

/**
 * 数学处理工具类
 */
public class AbMathUtil {

	/**
	 * 四舍五入到 scale 位小数(金额用 2 位), 例如 37.505 -> 37.51
	 */
	public static BigDecimal round(double value, int scale) {
		// Double.toString 得到的是最短十进制表示, 避免 new BigDecimal(double) 的二进制误差
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
}
