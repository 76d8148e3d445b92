package com.zalroro.news.api;

public class ApiConfig {
	public static final String API_BSAE = "http://203.0.113.10/cbtt/";
}
