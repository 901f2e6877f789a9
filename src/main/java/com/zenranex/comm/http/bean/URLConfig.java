/*
 * Declares no members; it is only a type with nothing inside.
 */
package com.zenranex.comm.http.bean;

public class URLConfig {
}
