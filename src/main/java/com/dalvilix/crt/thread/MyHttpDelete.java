/*
 * An Apache HttpClient request that sends the DELETE method but, unlike the library's own delete
 * request, can carry an entity body.
 */
package com.dalvilix.crt.thread;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class MyHttpDelete extends HttpEntityEnclosingRequestBase {
	public final static String METHOD_NAME = "DELETE";
	 public String getMethod() { 
		 return METHOD_NAME; 
	}
	 public MyHttpDelete(final String uri) { 
		 super(); 
		 setURI(URI.create(uri)); 
	}
	 public MyHttpDelete(final URI uri) { 
		 super(); 
		 setURI(uri); 
	 }
	 public MyHttpDelete() { 
		 super(); 
	 }
}
