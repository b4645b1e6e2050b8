package net.renvidor.android.view.tab.filebox;

/** 
 * 파일 정보 
 * 
 */
public interface Mi3FileOnClickListener {
	/**
	 * 선택항목 변경 이벤트
	 * @param i 선택된 항목 카운트
	 */
	void getCount(int i);
}
