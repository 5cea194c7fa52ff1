/*
 * Holds one list item: its name, the index letter used for grouping and sorting, and a selected
 * flag; the setters store values without checks.
 */
package ab.sortlistview;

/**
 * 城市列表的一项: 名称、首字母索引和是否选中
 */
public class SortModel {

	private String name;
	private String sortLetters;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
