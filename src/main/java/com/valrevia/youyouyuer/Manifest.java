package com.valrevia.youyouyuer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
	public final static class permission {
		/**
		 * Generated from the app manifest; change it there instead.
		 */
		public final static String JPUSH_MESSAGE="com.valrevia.youyouyuer.permission.JPUSH_MESSAGE";
	}
}
