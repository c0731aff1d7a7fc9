/*
 * Caches lists of objects in a per-market file under external storage, storing only their String
 * fields in declaration order. Subclasses supply getObject to create blank instances that
 * readTradeBuffer fills. writeTradeBuffer writes each object's String fields with writeUTF,
 * writing null as empty, and then a closing end tag. readTradeBuffer reads values back in the same
 * field order until it meets that tag, so write and read must see the same class layout.
 */
package gnnt.MEBS.Sale.m6.util;

import android.util.Log;

import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class SerializationSuper<T> {

	protected abstract T getObject();

	/**
	 * Marks the end of the data; a String field holding exactly this value would end a later read
	 * early.
	 */
	private static final String mEndTag = "@#$gnnt$#@";
	private String mTag = getClass().getName();
	
	@SuppressWarnings("unchecked")
	public static Class<?> getSuperClassGenricType(Class<?> clazz, int index) {
		Type genType = clazz.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		if (index >= params.length || index < 0) {
			throw new RuntimeException("你输入的索引" + (index < 0 ? "不能小于0" : "超出了参数的总数"));
		}
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}
		return (Class) params[index];
	}
	
	public void writeTradeBuffer(List<T> list, String fileName) {
		FileOutputStream fileout = null;
		DataOutputStream out = null;
		DataOutputStream arrayoutput = null;
		File destDir = new File(Path.getExternalStorageDirectory() + File.separator + "saleM6Buffer/" + MemoryData.getInstance().getMarketID() + "/", fileName);
		try {
			// Any old file is removed before the new one is opened without append.
			if (!destDir.getParentFile().exists()) {
				destDir.getParentFile().mkdirs();
			} else {
				destDir.delete();
			}
			fileout = new FileOutputStream(destDir, false);
			out = new DataOutputStream(fileout);
			ByteArrayOutputStream arrayOutputStream;
			arrayOutputStream = new ByteArrayOutputStream();
			arrayoutput = new DataOutputStream(arrayOutputStream);
			// All items go into a memory buffer first and reach the file in one write.
			for (T t : list) {
				Field[] fields = t.getClass().getDeclaredFields();
				for (Field field : fields) {
					if (!field.isAccessible()) {
						field.setAccessible(true);
						if (field.getType().getName().equals("java.lang.String")) {
							String ordParam = (String) field.get(t);
							if (null != ordParam) {
								arrayoutput.writeUTF(ordParam);
							} else {
								arrayoutput.writeUTF("");
							}
						}
					}
				}
			}
			arrayoutput.writeUTF(mEndTag);
			arrayoutput.flush();
			out.write(arrayOutputStream.toByteArray());
			out.flush();
		} catch (Exception e) {
			Log.e(mTag, "写缓存文件出现问题！原因：" + e.getMessage());
		} finally {
			if (null != fileout) {
				try {
					fileout.close();
				} catch (IOException e) {
				}
			}
			if (null != out) {
				try {
					arrayoutput.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public List<T> readTradeBuffer(String fileName) {
		FileInputStream tradeFIs = null;
		DataInputStream tradeIn = null;
		File destDir = new File(Path.getExternalStorageDirectory() + File.separator + "saleM6Buffer/" + MemoryData.getInstance().getMarketID() + "/", fileName);
		List<T> list = new ArrayList<T>();
		String value = "";
		Field[] fields;
		try {
			if (!destDir.exists()) {
				return null;
			}
			tradeFIs = new FileInputStream(destDir);
			tradeIn = new DataInputStream(new BufferedInputStream(tradeFIs));
			// value always holds the next unread string, so the loop test sees the end tag before
			// another object is created; a list written empty reads back as an empty list.
			value = tradeIn.readUTF();
			while (!mEndTag.equals(value)) {
				T t = getObject();
				fields = t.getClass().getDeclaredFields();
				for (Field field : fields) {
					if (!field.isAccessible()) {
						field.setAccessible(true);
						if (field.getType().getName().equals("java.lang.String")) {
							field.set(t, value);
							value = tradeIn.readUTF();
						}
					}
				}
				list.add(t);
			}
		} catch (Exception e) {
			// 出错时返回已读出的部分
			Log.e(mTag, "读缓存文件出现问题！原因：" + e.toString());
		} finally {
			if (null != tradeFIs) {
				try {
					tradeFIs.close();
				} catch (IOException e) {
				}
			}
			if (null != tradeIn) {
				try {
					tradeIn.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}

}
