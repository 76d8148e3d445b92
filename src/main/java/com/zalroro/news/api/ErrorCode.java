/*
 * Kinds of request failure passed to listeners' onError.
 */
package com.zalroro.news.api;

public enum ErrorCode
{
	None,
	NetworkError,
	ServerError,
	DataError
}
