/*
 * Filters market entries by user input: a name matches if it contains the input or, for short
 * input, if its first-letter string matches it ignoring case; matches come back under keys 0, 1, 2
 * and so on.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.regex.Pattern;

public class SearchMarkets
{
  private SparseArray<SimpleMarket> saData = new SparseArray<SimpleMarket>();
  private SparseArray<SimpleMarket> matchesData = new SparseArray<SimpleMarket>();
  
  public SearchMarkets(SparseArray<SimpleMarket> saData)
  {
    if (saData != null) {
      this.saData = saData;
    } else {
      this.saData = new SparseArray<SimpleMarket>();
    }
    matchesData = new SparseArray<SimpleMarket>();
  }
  
  public SearchMarkets()
  {
    this(null);
  }
  
  public void setData(SparseArray<SimpleMarket> saData)
  {
    if (saData != null) {
      this.saData = saData;
    } else {
      // Clears in place the array held, which is the caller's own array if one was passed before.
      this.saData.clear();
    }
  }
  
  public SparseArray<SimpleMarket> inputMatch(String strSrc)
  {
    // The same result array is cleared and refilled each call, so an array returned earlier
    // changes with the next call.
    matchesData.clear();
    // Each ASCII punctuation character becomes the same run of letters, so the text reaches
    // contains with no regex metacharacters.
    String strNew = strSrc.replaceAll("[\\p{Punct}+]", "mmmmmmmmmmmmmmmmm");
    int n = 0;
    int m = saData.size();
    if (!TextUtils.isEmpty(strNew)) {
      for (int i = 0; i < m; i++)
      {
        // Looks up by key, not index, so the source is expected to use keys 0 to size-1; a missing
        // key gives null.
        SimpleMarket curData = saData.get(i);
        String curStr = curData.getMarketName();
        if (contains(curStr, strNew)) {
          matchesData.append(n++, curData);
        }
      }
    }
    return matchesData;
  }
  
  public static class SimpleMarket
  {
    private String marketName;
    private int srcPos;
    
    public String getMarketName()
    {
      return marketName;
    }
    
    public void setMarketName(String marketName)
    {
      this.marketName = marketName;
    }
    
    public void setSrcPos(int srcPos)
    {
      this.srcPos = srcPos;
    }
    
    public int getSrcPos()
    {
      return srcPos;
    }
  }
  
  public static boolean contains(String src, String strNew)
  {
    if (TextUtils.isEmpty(src)) {
      return false;
    }
    boolean isMatched = src.contains(strNew);
    // The substring test is case-sensitive; input of 20 or more characters skips the first-letter
    // test, and flag 2 below is Pattern.CASE_INSENSITIVE.
    if ((!isMatched) && (strNew.length() < 20))
    {
      String strFirstLetters = FirstLetterUtil.getFirstLetter(src);
      
      Pattern pattern = Pattern.compile(strNew.replaceAll("[\\p{Punct}+]", "mmmmmmmmmmmmmmmmm"), 2);
      
      isMatched = pattern.matcher(strFirstLetters).find();
    }
    return isMatched;
  }
}
