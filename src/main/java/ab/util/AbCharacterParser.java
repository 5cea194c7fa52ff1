/*
 * Turns a string into unaccented lowercase pinyin for sorting and filtering. Each character is
 * read from the fixed city readings first, then from the first reading pinyin4j gives. Any other
 * character is appended lowercased. One shared instance holds the output format.
 */
package ab.util;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音(用于城市列表的 A-Z 排序和拼音过滤), 基于 pinyin4j
 */
public class AbCharacterParser {

	/**
	 * Created lazily by getInstance.
	 */
	private static AbCharacterParser instance;

	/** 多音字在城市名中的读音(pinyin4j 的第一个读音不是它): 重庆、长沙、厦门、蚌埠、成都、枞阳、荥阳、番禺、铅山、单县 */
	private static final Map<Character, String> CITY_READINGS = new HashMap<Character, String>();
	static {
		CITY_READINGS.put('重', "chong");
		CITY_READINGS.put('长', "chang");
		CITY_READINGS.put('厦', "xia");
		CITY_READINGS.put('蚌', "beng");
		CITY_READINGS.put('都', "du");
		CITY_READINGS.put('枞', "cong");
		CITY_READINGS.put('荥', "xing");
		CITY_READINGS.put('番', "pan");
		CITY_READINGS.put('铅', "yan");
		CITY_READINGS.put('单', "shan");
	}

	/**
	 * Set up once in the constructor and reused for every character.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private AbCharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized AbCharacterParser getInstance() {
		if (instance == null) {
			instance = new AbCharacterParser();
		}
		return instance;
	}

	/**
	 * 整个字符串的拼音(小写, 无声调, 不分隔), 如 "上海" -> "shanghai"; 非汉字原样保留(字母转小写)
	 */
	public String getSelling(String chinese) {
		StringBuilder sb = new StringBuilder();
		// Each character adds its own reading with no separator; a null input throws here.
		for (char c : chinese.toCharArray()) {
			String reading = CITY_READINGS.get(c);
			if (reading == null) {
				String[] readings = null;
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					// A failure in pinyin4j is handled the same way as a non-Chinese character.
					readings = null;
				}
				// pinyin4j returns null for a non-Chinese character, so "A1" becomes "a1".
				reading = readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c));
			}
			sb.append(reading);
		}
		return sb.toString();
	}
}
