/*
 * Orders SortModel items so that '#' comes after every letter, then by sort letter, then by the
 * full pinyin of the name from AbCharacterParser.
 */
package ab.sortlistview;

import java.util.Comparator;

import ab.util.AbCharacterParser;

/**
 * 按首字母 A-Z 排序("#" 排最后), 同一字母内按拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		// Exactly one of the two is '#', and that one goes last: '#' compared with 'A' returns 1.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (c != 0) {
			return c;
		}
		AbCharacterParser parser = AbCharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
