/*
 * Turns a service status code string into a short English message by checking it against each
 * known code in turn with exact string comparison. The result is stored in a field and then
 * returned, so the field carries over between calls on the same instance.
 */
package com.dorvania.z13.sns.bean;

public class Message {
	
	/**
	 * Holds the last matched message; it starts as null and is only overwritten when a code
	 * matches.
	 */
	private String Message;
	
	/**
	 * The code must be non-null, because equals is called on it; a code with extra spaces or
	 * leading zeros matches nothing.
	 */
	public String getMessage(String code){
		
		if(code.equals("20000")){
			Message = "success";
			
		}else if (code.equals("20200")) {
			// The 202xx codes are grouped in tens by subject: request fields (20200 to 20215),
			// token (2023x), uid (2024x), account (2025x), password (2026x) and number (2027x).
			Message = "empty";
			
		}else if (code.equals("20201")) {
			Message = "hmac required";
			
		}else if (code.equals("20202")) {
			Message = "hmac invalid";
			
		}else if (code.equals("20203")) {
			Message = "seq required";
			
		}else if (code.equals("20204")) {
			Message = "seq invalid";
			
		}else if (code.equals("20205")) {
			Message = "version required";
			
		}else if (code.equals("20206")) {
			Message = "model required";
				
		}else if (code.equals("20207")) {
			Message = "filetype required";
			
		}else if (code.equals("20208")) {
			Message = "filename required";
			
		}else if (code.equals("20209")) {
			Message = "duration required";
			
		}else if (code.equals("20210")) {
			Message = "starttime required";
			
		}else if (code.equals("20211")) {
			Message = "endtime required";
			
		}else if (code.equals("20212")) {
			Message = "order required";
			
		}else if (code.equals("20213")) {
			Message = "authcode required";
			
		}else if (code.equals("20214")) {
			Message = "authtype required";
			
		}else if (code.equals("20215")) {
			Message = "authtype invalid";
			
		}else if (code.equals("20230")) {
			Message = "token required";
			
		}else if (code.equals("20231")) {
			Message = "token invalid";
			
		}else if (code.equals("20232")) {
			Message = "token renew";
			
		}else if (code.equals("20240")) {
			Message = "uid required";
			
		}else if (code.equals("20241")) {
			Message = "uid invalid";
			
		}else if (code.equals("20242")) {
			Message = "uid not exist";
			
		}else if (code.equals("20243")) {
			Message = "uid bound";
			
		}else if (code.equals("20250")) {
			Message = "account required";
			
		}else if (code.equals("20251")) {
			Message = "account format incorrect";
			
		}else if (code.equals("20252")) {
			Message = "account invalid";
			
		}else if (code.equals("20253")) {
			Message = "account not exist";
			
		}else if (code.equals("20254")) {
			Message = "account is exist";
			
		}else if (code.equals("20260")) {
			Message = "password required";
			
		}else if (code.equals("20261")) {
			Message = "password invalid";
			
		}else if (code.equals("20262")) {
			Message = "password length invalid";
			
		}else if (code.equals("20270")) {
			Message = "number required";
			
		}else if (code.equals("20271")) {
			Message = "number invalid";
			
		}else if (code.equals("-10000")) {
			Message = "json exception";
			
		}else if (code.equals("-10001")) {
			Message = "date exception";
			
		}else if (code.equals("-10002")) {
			Message = "-10002";
			
		}
		
		// An unmatched code returns the previous call's message, or null if nothing has matched
		// yet, for example getMessage("99999") on a fresh instance.
		return Message;
	}
}
