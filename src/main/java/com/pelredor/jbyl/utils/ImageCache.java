/*
 * A class with one private static method that returns a constant string.
 */
package com.pelredor.jbyl.utils;

public class ImageCache {

	private static String getImageName(){
		return "";
	}
	
}
