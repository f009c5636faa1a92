/*
 * HTTP verbs that executeRequest maps one to one onto request classes.
 */
package com.samsung.techwin.request;

public enum RequestMethod {
	GET,
	POST,
	PUT,
	DELETE
}
