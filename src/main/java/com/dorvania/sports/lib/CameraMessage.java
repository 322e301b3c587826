/*
 * Holds one camera command: an integer id, a map of named parameters, an optional callback and a
 * response flag. The id and parameters become JSON, msg_id plus one field per parameter, either as
 * a JSONObject or as a string. Equality and hashing use only the id and parameters.
 */
package com.dorvania.sports.lib;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMessage {
	private int command;
	private volatile boolean isReceivedResponse;
	/**
	 * A HashMap, so the order of parameters in the generated JSON is not fixed, and putting an
	 * existing key replaces its earlier value.
	 */
	private Map<String, Object> param ;
	private CameraMessageCallback messageCallback;
	/**
	 * Static, so one lock is shared by every CameraMessage instance, not one lock per message.
	 */
	private static final Object mutex = new Object(); 
	public CameraMessage() {
		param = new HashMap<String, Object>();
	}

	public CameraMessage(int _command) {
		command = _command;
		param = new HashMap<String, Object>();
	}

	public CameraMessage(int _command, CameraMessageCallback handler) {
		command = _command;
		param = new HashMap<String, Object>();
		messageCallback = handler;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int _command) {
		command = _command;
	}

	public  boolean isReceivedResponse() {
		synchronized(mutex){
		return isReceivedResponse;
		}
	}

	public  void setReceivedResponse(boolean isReceivedResponse) {
		synchronized(mutex){
		this.isReceivedResponse = isReceivedResponse;
		}
	}
	
	public CameraMessageCallback getCallback() {
		return messageCallback;
	}

	public void setCallback(CameraMessageCallback handler) {
		messageCallback = handler;
	}
	
	public void put(String key, Object value) {
		param.put(key, value);
	}
	
	public Object get(String key) {
		return param.get(key);
	}

	/**
	 * Only command and param are hashed; the callback and response flag are ignored, so changing
	 * parameters while the message sits in a hash set changes its hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + command;
		result = prime * result + ((param == null) ? 0 : param.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CameraMessage other = (CameraMessage) obj;
		if (command != other.command)
			return false;
		if (param == null) {
			if (other.param != null)
				return false;
		} else if (!param.equals(other.param))
			return false;
		return true;
	}

	
	public JSONObject toJsonObject() {
		JSONObject jo=new JSONObject();
		try {
			// msg_id is written before the parameters, so a parameter also named msg_id overwrites
			// the command.
			jo.put("msg_id", command);	
			Set<String> set = param.keySet();
			for (String key : set) {
				jo.put(key, param.get(key));
			}
		} catch (JSONException e) {
			// On a JSONException the fields added so far are kept, and the partly filled object is
			// still returned.
			e.printStackTrace();
		}
		return jo;
		
	}
	/**
	 * 根据输入参数构建json 格式的字符串
	 * @return string
	 */
	public String getMessageContent(){
		// Stays null if a JSONException is thrown, so callers can receive null instead of a
		// string.
		String content=null;
		try {
			JSONObject jo=new JSONObject();		
			jo.put("msg_id", command);			
			Set<String> set = param.keySet();
			for (String key : set) {
				jo.put(key, param.get(key));
			}
			content=jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return content;
	}
	
	@Override
	public String toString() {
		return "CameraMessage [command=" + command + "]";
	}



}
