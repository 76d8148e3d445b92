/*
 * Builds the API base URL from the news.server property, defaulting to localhost.
 */
package com.zalroro.news.api;

public class ApiConfig {
	public static final String SERVER = System.getProperty("news.server", "http://127.0.0.1:8080");
	public static final String API_BSAE = SERVER + "/cbtt/";
}
