/* Stand-in for Umeng's UpdateResponse (update service, not rebuilt): the stand-in never has an update to describe. */
package com.umeng.update;

public class UpdateResponse {
}
