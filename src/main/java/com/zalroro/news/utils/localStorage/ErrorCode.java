package com.zalroro.news.utils.localStorage;

/**
 * Why a local file could not be read.
 */
public enum ErrorCode {
    IOError,
    DataError
}
