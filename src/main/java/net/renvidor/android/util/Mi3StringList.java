package net.renvidor.android.util;

import java.util.ArrayList;
import java.util.Collections;

public class Mi3StringList extends ArrayList<String> {

	private static final long serialVersionUID = 6628675076353308350L;

	/** 
	 * 중복되지 않는 경우에만 앞뒤 공백을 제거해 추가하고 오름차순으로 정렬한다.
	 */
	@Override
	public boolean add(String tokenString)
	{
		// The duplicate check is case-sensitive, while removeToken and isContainStr ignore case. A
		// null token throws.
		if (super.indexOf(tokenString.trim())>=0)
		{
			return false;		
		}
		else
		{
			boolean result = super.add(tokenString.trim());			
			// The whole list is re-sorted on every add.
			sortByAlphabet();
			return result;
		}
	}
	
	/**
	 * Keeps insertion position. A later add() re-sorts everything, including these items.
	 */
	public void addNotSort(String tokenString, boolean isAddFirst)
	{
		if (super.indexOf(tokenString.trim())>=0)
			return;
		else
		{			
			if (isAddFirst)
				super.add(0,tokenString.trim());			
			else
				super.add(super.size(),tokenString.trim());	
		}
	}
	
	/** 
	 * String을 콤마 구분자로 각 토큰으로 나누어 리스트에 추가한다.
	 */
	public boolean addByComma(String str)
	{
		if (str == null)
			return false;
		if (str.equalsIgnoreCase(""))
			return false;		
		
		return addByToken(str,",");
	}
	public boolean addByToken(String str, String token)
	{
		// token is a regular expression. Trailing empty pieces are dropped, and blank pieces are
		// skipped by addByArray.
		String[] tokenA = str.split(token);
		return addByArray(tokenA);		
	}
	public boolean addByArray(String[] tokenA)
	{		
		for (String str : tokenA)
		{
			if (!str.trim().equalsIgnoreCase(""))
			{
				add(str);
			}
		}
		return true;
	}
	
	public boolean removeToken(String src)
	{
		// Walks backward so each removal does not shift indexes not yet visited. It removes every
		// case-insensitive match.
		for (int i=this.size()-1;i>=0;i--)
		{
			if (this.get(i).equalsIgnoreCase(src))
			{
				remove(i);
			}
		}		
		return true;
	}
	

	public boolean removeByComma(String str)
	{					
		String[] tokenA = str.split(",");
		return removeByArray(tokenA);		
	}
	public boolean removeByArray(String[] tokenA)
	{
		for (String str : tokenA)
		{
			removeToken(str);
		}
		return true;
	}	

	
	/** 
	 * 리스트에 str이 포함되어 있는지 검색하고 그 포함 여부를 알려준다.
	 * @param str String
	 * @return boolean
	 */
	public boolean isContainStr(String str)
	{
		for (String tmpStr : this)
		{
			if (tmpStr.equalsIgnoreCase(str))
			{
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * 리스트 전체를 콤마 delimiter 형식으로 String 으로 추출한다.
	 * @return String
	 */
	public String toCommaStr()
	{	
		int i;
		int size = this.size();
		// An empty list gives "".
		if (size == 0)
		{
			return "";
		}
		String idStrTemp = "";
		for (i=0;i<this.size()-1;i++)
		{
			idStrTemp += this.get(i)+",";			
		}
		idStrTemp += this.get(this.size()-1);
		return idStrTemp;
	}
	
	/** 
	 * 리스트를 오름차순으로 정렬한다.
	 */
	public void sortByAlphabet()
	{
		java.util.Collections.sort(this);
	}
	
	/** 
	 * 두 리스트가 같은 아이템으로 구성된 리스트인지 비교
	 * 즉, 서로 포함 여부로 구성이 똑같은 것만 판단한다.
	 * @param compareList Mi3StringList
	 * @return boolean
	 */	
	public boolean isSameItems(Mi3StringList compareList)
	{

		Mi3StringList tmpList = new Mi3StringList();
		// Items containing commas are split in this copy.
		tmpList.addByComma(this.toCommaStr());
		for (String tmpStr : compareList)
		{
			tmpList.removeToken(tmpStr);
		}
		// True when every item of this list appears in compareList and every item of compareList
		// appears in this list.
		if (tmpList.size() == 0 && compareListIfAdd(compareList).size() == 0)
			return true;
		return false;
	}
	
	/**
	 * List에 대해서 비교 리스트에 추가 할 리스트를 반환함.
	 * @param compareList
	 */
	public Mi3StringList compareListIfAdd(Mi3StringList compareList)
	{
		// Returns items of compareList that are absent from this list.
		Mi3StringList tmpList = new Mi3StringList();
		for (String tmpStr : compareList)
		{
			if (!this.isContainStr(tmpStr))
			{
				tmpList.add(tmpStr);
			}
		}
		return tmpList;
	}
	public Mi3StringList compareListIfAdd(String compareList)
	{
		Mi3StringList compareList2 = new Mi3StringList();
		compareList2.addByComma(compareList);
		return compareListIfAdd(compareList2);
	}
	
	/**
	 * List에 대해서 비교 리스트에 없어 삭제 할 리스트를 반환함.
	 * @param compareList
	 */
	public Mi3StringList compareListIfDelete(Mi3StringList compareList)
	{
		// Returns items of this list that are absent from compareList.
		Mi3StringList tmpList = new Mi3StringList();
		for (String tmpStr : this)
		{
			if (!compareList.isContainStr(tmpStr))
			{
				tmpList.add(tmpStr);
			}
		}
		return tmpList;
	}
	public Mi3StringList compareListIfDelete(String compareList)
	{
		Mi3StringList compareList2 = new Mi3StringList();
		compareList2.addByComma(compareList);
		return compareListIfDelete(compareList2);
	}

}
