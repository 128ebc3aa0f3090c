/*
 * Issues and checks login tokens of the form userId=…,startTime=…,timeSpan=…,sign=…,
 * Base64-encoded, where sign is an HMAC-SHA256 of the preceding text keyed by USER_TOKEN_SECRET.
 * isValidate recomputes the signature, then checks the user id and that the lifetime has not
 * passed.
 */
package com.solririx.filter;

import com.solririx.utils.Config;
import com.solririx.utils.JTypeUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UserToken {
	
	private static int default_span = 30;//默认30分钟
	/**
	 * Cached token lifetime in milliseconds; -1 means it has not yet been read from config.
	 */
	private static long longTimeSpan = -1;
	
	private static Base64.Decoder decoder = Base64.getMimeDecoder();
	private static Base64.Encoder encoder = Base64.getEncoder();
	
	public static String getToken(String userId){
		StringBuffer buffer = new StringBuffer();
		buffer.append("userId="+userId);
		buffer.append(",startTime="+System.currentTimeMillis());
		buffer.append(",timeSpan="+getTimeSpan());
		
		try {
			buffer.append(",sign="+sign(buffer.toString()));//以USER_TOKEN_SECRET签名, 客户端无法伪造
			// getBytes here uses the platform default charset, as does new String in isValidate.
			String token =encoder.encodeToString(buffer.toString().getBytes());
			return token;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String sign(String text) throws Exception{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(Config.getConfig("USER_TOKEN_SECRET").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return encoder.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
	
	private static long getTimeSpan(){
		if(longTimeSpan != -1) return longTimeSpan;
		String timeSpan = Config.getConfig("LOGIN_VALIDATE_SPAN");
		int span = JTypeUtils.parserInt(timeSpan);
		// A parsed -1 falls back to 30 minutes, giving 30 × 60 × 1000 = 1,800,000 ms.
		span = span == -1? default_span : span;
		longTimeSpan = span * 60 * 1000;//change to mille second
		return longTimeSpan;
	}
	
	public static boolean isValidate(String userId,String token){
		if(userId == null || "".equals(userId.trim()) || token == null || "".equals(token.trim()))
			return false;
		String orgToken = null;
		try {
			// The MIME decoder tolerates line breaks within the token text.
			orgToken =new String(decoder.decode(token));
			int end = orgToken.lastIndexOf(",sign=");
			// The signature covers everything before the last ",sign=", and adding 6 skips that
			// marker; the comparison uses MessageDigest.isEqual.
			if(end == -1 || !MessageDigest.isEqual(sign(orgToken.substring(0, end)).getBytes(), orgToken.substring(end + 6).getBytes()))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		String[] array = orgToken.split(",");
		
		String[] temp = array[0].split("=");
		// More than two fields are required so that startTime and timeSpan exist, and the userId
		// field must carry a value equal to the caller's id.
		if(array.length > 2 && temp.length > 1){

			if(userId.equals(temp[1])){}
			else return false;
		}
		else{
			return false;
		}
		
		temp = array[1].split("=");
		long startTime = JTypeUtils.parserLong(temp[1]);
		
		temp = array[2].split("=");
		long timeSpan = JTypeUtils.parserLong(temp[1]);
		
		long currentTime = System.currentTimeMillis();
		// Expired only once more than timeSpan ms have passed; with 1,800,000, a token issued at 0
		// is still valid at exactly 1,800,000.
		if(currentTime - startTime > timeSpan){
			return false;
		}
		return true;
	}
	
	public static void main(String[] args) {
	}

}
