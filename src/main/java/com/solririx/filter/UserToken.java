package com.solririx.filter;

import com.solririx.utils.Config;
import com.solririx.utils.JTypeUtils;

import java.util.Base64;

public class UserToken {
	
	private static int default_span = 30;//默认30分钟
	private static long longTimeSpan = -1;
	
	private static Base64.Decoder decoder = Base64.getMimeDecoder();
	private static Base64.Encoder encoder = Base64.getEncoder();
	
	public static String getToken(String userId){
		StringBuffer buffer = new StringBuffer();
		buffer.append("userId="+userId);
		buffer.append(",startTime="+System.currentTimeMillis());
		buffer.append(",timeSpan="+getTimeSpan());
		
		try {
			
			String token =encoder.encodeToString(buffer.toString().getBytes());
			return token;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	private static long getTimeSpan(){
		if(longTimeSpan != -1) return longTimeSpan;
		String timeSpan = Config.getConfig("LOGIN_VALIDATE_SPAN");
		int span = JTypeUtils.parserInt(timeSpan);
		span = span == -1? default_span : span;
		longTimeSpan = span * 60 * 1000;//change to mille second
		return longTimeSpan;
	}
	
	public static boolean isValidate(String userId,String token){
		if(userId == null || "".equals(userId.trim()) || token == null || "".equals(token.trim()))
			return false;
		String orgToken = null;
		try {
			orgToken =new String(decoder.decode(token));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} 
		String[] array = orgToken.split(",");
		
		String[] temp =null;
		temp = array[0].split("=");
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
		if(currentTime - startTime > timeSpan){
			return false;
		}
		return true;
	}
	
	public static void main(String[] args) {
	}

}
