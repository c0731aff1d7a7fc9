/*
 * Keeps one shared map from return codes to message text, filled from asset files. Each file is
 * read whole into a string, passed through ReturnCodeMobile.decode, and parsed by Gson as a JSON
 * object of string keys and string values. The entries are then merged into the map, so a later
 * file overwrites an earlier one on a shared key. Callers get the instance with getInstance, call
 * init or initWithAssetsName, and then look codes up with getMessageMap. clear empties the map and
 * drops the instance.
 */
package gnnt.MEBS.HttpTrade.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台报文缓存类
 */
public class HttpCommunicateMemoryData{
	
	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
	 * instance.
	 */
	private static volatile HttpCommunicateMemoryData mInstance;

	private Map<String, String> messageMap = new HashMap<String, String>();
	
	private HttpCommunicateMemoryData() {
		
	}
	
	public static HttpCommunicateMemoryData getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (mInstance == null) {
			synchronized (HttpCommunicateMemoryData.class) {
				if (mInstance == null) {
					mInstance = new HttpCommunicateMemoryData();
				}
			}
		}
		return mInstance;
	}
	
	/*************************************************************************
	 * HttpCommunicate 	从 zheshang.txt 等文件读取报文内容
	 * @param context
	 * @throws Exception
	 */
	public void init(Context context) throws Exception{
		// Files merge in this order, so tradejiami.txt wins on a duplicate key. If any file fails
		// to open or parse, the exception ends init, and entries from the files before it stay
		// merged.
		Map<String, String> zheshangMap = readAssetFile(context,"zheshang.txt");
		if(zheshangMap!=null && zheshangMap.size()>0){
			for(String str:zheshangMap.keySet()){
				messageMap.put(str, zheshangMap.get(str));
			}
		}
		
		Map<String,String> zyhjiamiMap = readAssetFile(context,"zyhjiami.txt");
		if(zyhjiamiMap!=null && zyhjiamiMap.size()>0){
			for(String str:zyhjiamiMap.keySet()){
				messageMap.put(str, zyhjiamiMap.get(str));
			}
		}
		
		Map<String,String> predictHousejiamiMap = readAssetFile(context,"predictHousejiami.txt");
		if(predictHousejiamiMap!=null && predictHousejiamiMap.size()>0){
			for(String str:predictHousejiamiMap.keySet()){
				messageMap.put(str,predictHousejiamiMap.get(str));
			}
		}
		
		Map<String,String> tradejiamiMap = readAssetFile(context,"tradejiami.txt");
		if(tradejiamiMap!=null && tradejiamiMap.size()>0){
			for(String str:tradejiamiMap.keySet()){
				messageMap.put(str, tradejiamiMap.get(str));
			}
		}
		
	}
	
	/*************************************************************************
	 * HttpCommunicate 	从文件 assetsName 中读取报文内容
	 * @param context
	 * @param assetsName
	 * @throws Exception
	 */
	public void initWithAssetsName(Context context ,String assetsName) throws Exception{
		Map<String,String> assetMap = readAssetFile(context,assetsName);
		if(assetMap!=null && assetMap.size()>0){
			for(String str:assetMap.keySet()){
				messageMap.put(str, assetMap.get(str));
			}
		}
	}
	
	
	/*************************************************************************
	 * HttpCommunicate 	读取txt文件的内容转换为Map
	 * @param context
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	private Map<String, String> readAssetFile(Context context, String fileName) throws Exception {
		Map<String, String> fileMap;
		 
		InputStream is = context.getAssets().open(fileName);
		if(is==null){
			return null;
		}
		byte[] b = new byte[1024];
		StringBuffer buffer = new StringBuffer();
		// Reads in 1024-byte chunks and turns each chunk into a String with the platform default
		// charset before appending it.
		for (int index; (index = is.read(b)) != -1; b = new byte[1024]) {
			buffer.append(new String(b, 0, index));
		}
		is.close();
		String result = buffer.toString();

		String resultJson = ReturnCodeMobile.decode(result);
		
		Gson gson = new Gson();
		// The declared type makes Gson build a Map of strings; callers check for null or empty
		// before merging.
		fileMap = gson.fromJson(resultJson,new TypeToken<Map<String, String>>(){}.getType());
		return fileMap;
	}
	
	/*************************************************************************
	 * HttpCommunicate 	从类重置
	 */
	public void clear(){
		if(messageMap!=null){
			messageMap.clear();
			// After this, getMessageMap on this same object returns null for every code.
			messageMap = null;
		}
		if(mInstance!=null){
			// The next getInstance call builds a new instance with an empty map, which must be
			// loaded again.
			mInstance= null;
		}
	}
	
	public String getMessageMap(String retCode){
		
		// Null here covers both a cleared instance and a code that no file defined.
		if(messageMap==null){
			return null;
		}
		return messageMap.get(retCode);
	}
}
