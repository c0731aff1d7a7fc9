/*
 * Validates form input on Android screens. Each method reads an EditText or Spinner and returns
 * true if the input passes. On failure it returns false after showing a message, either with
 * setError and requestFocus on the field or, for spinners, as a toast. Checks run in order and
 * stop at the first failure, so a single call shows at most one message. The email, mobile and
 * telephone checks accept an empty field, while the other text checks reject it. isHasLetter and
 * isHasNumeric supply the letter and digit tests for the password-change check.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import gnnt.MEBS.bankinterfacem6.zhyh.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtil {
	/**
	 * 验证资金密码
	 * @param inputEdit 输入框View 
	 * @param context 上下文
	 * @return 验证是否通过,true为通过
	 */
	public static boolean verifyFundPwd(EditText inputEdit, Context context){
		// Only emptiness is checked; the message comes from a string resource resolved through the
		// context.
		String input = inputEdit.getText().toString();
		if(TextUtils.isEmpty(input)){
			inputEdit.setError(context.getString(R.string.m6b_input_tip_empty_fund_pwd));
			inputEdit.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证资金密码
	 * @param inputEdit 输入框View 
	 * @param context 上下文
	 * @return 验证是否通过,true为通过
	 */
	public static boolean verifyFundPwd(EditText inputEdit, Context context,String tip){
		// Same emptiness check, but the caller supplies the message text instead of a resource.
		String input = inputEdit.getText().toString();
		if(TextUtils.isEmpty(input)){
			inputEdit.setError(tip);
			inputEdit.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证更改资金密码
	 * @param inputEdit 输入框View 
	 * @param context 上下文
	 * @return 验证是否通过,true为通过
	 */
	public static boolean verifyChangeFundPwdTipMessage(EditText inputEdit, Context context,String title){
		String input = inputEdit.getText().toString();
		if(TextUtils.isEmpty(input)){
			inputEdit.setError(title+"不能为空");
			inputEdit.requestFocus();
			return false;
		}else{
			// Length, letter and digit failures all show the same message, prefixed with title.
			// Example: "abc12345" passes, "abc123" fails on length, and "abcdefgh" fails the digit
			// test. Characters other than letters and digits are not rejected.
			if(input.length() < 8 || input.length() > 16){
				inputEdit.setError(title+"必须使用8-16位数字与字母组合的密码");
				inputEdit.requestFocus();
				return false;
			}else{
				if(!isHasLetter(input)){
					inputEdit.setError(title+"必须使用8-16位数字与字母组合的密码");
					inputEdit.requestFocus();
					return false;
				}
				if(!isHasNumeric(input)){
					inputEdit.setError(title+"必须使用8-16位数字与字母组合的密码");
					inputEdit.requestFocus();
					return false;
				}
			}
		}
		return true;
	}	
	
	/**
	 * 验证银行卡密码
	 * @param inputEdit 需要验证的输入框
	 * @param context 上下文
	 * @param bankPwdNm 银行密码的名称
	 * @return 验证是否通过,true为通过
	 */
	public static boolean verifyBankPwd(EditText inputEdit,Context context,String bankPwdNm){
		String input = inputEdit.getText().toString();
		if(TextUtils.isEmpty(input)){
			// With no field name, the generic resource message is shown; otherwise the message is
			// built from the name.
			if(TextUtils.isEmpty(bankPwdNm)){
				inputEdit.setError(context.getString(R.string.m6b_input_tip_empty_bank_pwd));
			}else{
				inputEdit.setError("请输入"+bankPwdNm);
			}
			inputEdit.requestFocus();
			return false;
		}else if(bankPwdNm != null && bankPwdNm.contains("银行卡密码")){
			if(input.length() != 6){
				inputEdit.setError(context.getString(R.string.m6b_input_tip_bank_card_pwd));
				inputEdit.requestFocus();
				return false;
			}
			// matches() needs the whole string to be digits, and since the length is already fixed
			// at 6, "123456" passes and "12345a" fails.
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(input);
			if(!isNum.matches()){
				inputEdit.setError(context.getString(R.string.m6b_input_tip_bank_card_pwd));
				inputEdit.requestFocus();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 验证银行卡卡号
	 * @param inputEdit 需要验证的输入框
	 * @param context 上下文
	 * @return 验证是否通过,true为通过
	 */
	public static boolean verifyBankCard(EditText inputEdit,Context context){
		String input = inputEdit.getText().toString();
		if(TextUtils.isEmpty(input)){			
			inputEdit.setError(context.getString(R.string.m6b_input_tip_empty_bank_card));
			inputEdit.requestFocus();
			return false;
		}
		return true;
	}
	
	/** 验证银行开户人姓名和开户银行的账号是否合法(只允许字母、数字和汉字)
	 */
	public static boolean verifyAccount(EditText inputEdit,Context context){
		String acctount = inputEdit.getText().toString(); 
		if(TextUtils.isEmpty(acctount)){			
			inputEdit.setError(context.getString(R.string.m6b_input_tip_empty_acctount));
			inputEdit.requestFocus();
			return false;
		}
		// Input made only of spaces gets past isEmpty but fails this trim test, so it skips the
		// pattern and is accepted.
		if(acctount != null && acctount.trim().length()>0){
			// Allows ASCII letters and digits plus the common CJK ideograph range, so spaces and
			// punctuation fail.
			Pattern p = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
			Matcher m = p.matcher(acctount);
			if(!m.matches()){
				inputEdit.setError(context.getString(R.string.m6b_input_tip_account));
				inputEdit.requestFocus();
				return false;
				
			}
		}
		return true;
	}
	
	
	
	/** 验证金额是否合法(不能为空、格式正确且大于0)
	 */
	public static boolean verifyMoney(EditText inputEdit,Context context) {
		   if (TextUtils.isEmpty(inputEdit.getText().toString())) { 
			   inputEdit.setError(context.getString(R.string.m6b_input_tip_empty_monery));
			   inputEdit.requestFocus();
			   return false; 
		   }
		   // The format check runs before the zero test, so the zero comparison only ever sees
		   // text that JinEInputFilter.isMatches accepted.
		   if(!JinEInputFilter.isMatches(inputEdit.getText().toString())){
			   inputEdit.setError(context.getString(R.string.m6b_input_tip_money_notMatch));
			   inputEdit.requestFocus();
			   return false;
		   }
	       String InFundStr = inputEdit.getText().toString();
	       // Zero is detected by exact comparison with these three spellings: "0.00" is rejected,
	       // while "0.5" passes.
	       if("0".equals(InFundStr)||"0.0".equals(InFundStr)||"0.00".equals(InFundStr)){
	    	   inputEdit.setError(context.getString(R.string.m6b_input_tip_monery_greater_zero));
			   inputEdit.requestFocus();
			   return false;
	       }
	    return true;   
	}
	
	
	/**
	 * 验证是否选择了银行
	 * @param spinner  显示银行的spiner
	 * @param context  上下文
	 * @return 验证是否通过,true为通过
	 */
	public static boolean verifyIsSelectBank(Spinner spinner,Context context){
		// Index 0 counts as nothing chosen; any other position passes without its item being
		// examined.
		if(spinner.getSelectedItemPosition() == 0){
			ToastUtil.showToast(context,context.getString(R.string.m6b_input_tip_empty_select_bank));
			return false;
		}
		return true;
	}
	
	/**
	 * 验证是否选择了系统
	 */
	public static boolean verifyIsSelectSys(Spinner spinner,Context context){
		if(spinner.getSelectedItemPosition() == 0){
			ToastUtil.showToast(context,context.getString(R.string.m6b_input_tip_empty_select_sys));
			return false;
		}
		return true;
	}
	
	/**
	 * 验证是否选择了系统,未选择时提示指定的信息
	 */
	public static boolean verifyIsSelectSys(Spinner spinner,Context context,String prokey){
		// Same index-0 rule as the overload above, but the toast shows the caller's text prokey.
		if(spinner.getSelectedItemPosition() == 0){
			ToastUtil.showToast(context,prokey);
			return false;
		}
		return true;
	}
	
	/** 当EMail不为空时验证EMail是否合法
	 */
	public static boolean verifyMail(EditText inputEdit,Context context){
		String email = inputEdit.getText().toString();
		if(TextUtils.isEmpty(email)){
			return true;
		}
		if(email!=null&&email.trim().length()>0){
			Pattern p = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,}){1,2})$");
			Matcher m = p.matcher(email); 
			if(!m.matches()){
				inputEdit.setError(context.getString(R.string.m6b_input_tip_mail));
				inputEdit.requestFocus();
				return false;
			}
		}
		return true;	
	}
	
	/** 当手机不为空时验证手机是否合法
	 */
	public static boolean verifyMobilePhone(EditText inputEdit,Context context){
		String mobile = inputEdit.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			return true;
		}
		// Needs exactly 11 digits starting with 1, so "13800000000" passes while a 10-digit number
		// or one starting with 2 fails.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobile); 
		if(!m.matches()){
			inputEdit.setError(context.getString(R.string.m6b_input_tip_mobile_phone));
			inputEdit.requestFocus();
			return false;
		}
		return true;
	}
	
	/** 当电话不为空时验证手机电话是否合法(7位/8位/11位)
	 */
	public static boolean verifyTelePhone(EditText inputEdit,Context context){
		String mobile = inputEdit.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			return true;
		}
		int length = mobile.length();
		// Only the length is checked, not the characters: 7, 8 or 11 characters pass, while 9 or
		// 10 characters fail.
		if(length == 7 || length == 8 || length == 11){
			return true;
		}
		inputEdit.setError(context.getString(R.string.m6b_input_tip_tele_phone));
		inputEdit.requestFocus();
		return false;
	}
	
	/** 密码中是不是包含字母
	 */
	public static boolean isHasLetter(String input) {
		int length = input.length();
		// Scans from the end and stops at the first hit, returning false for an empty string.
		// Character.isLetter counts any Unicode letter, including CJK ideographs, not just a-z.
		for (int charIndex = (length - 1); charIndex >= 0; charIndex--) {
			if (Character.isLetter(input.charAt(charIndex))) {
				return true;
			}
		}
		return false;
	}
	
	/** 密码中是不是包含数字
	 */
	public static boolean isHasNumeric(String input) {
		int length = input.length();
		for (int charIndex = (length - 1); charIndex >= 0; charIndex--) {
			// Character.isDigit also accepts Unicode digits outside 0-9, such as full-width
			// digits; an empty string returns false.
			if (Character.isDigit(input.charAt(charIndex))) {
				return true;
			}
		}
		return false;
	}
}
