/*
 * Sends the app's HTTP requests and turns the replies into bytes, strings, bitmaps or saved files.
 * The getHttpResult overloads choose a verb by integer tag and pass to private helpers. The GET
 * helper appends the name/value pairs to the URL; the other helpers encode them as one JSON body.
 * The instance proxy flag makes GET and POST go through a fixed gateway on port 80, naming the
 * real host as the target, while PUT and DELETE ignore it. Static methods do multipart uploads
 * through HttpFormUtil, raw POST uploads, bitmap fetches and file downloads with
 * HttpURLConnection.
 */
package com.dalvilix.crt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvilix.crt.thread.MyHttpDelete;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一发送http请求,用来驱动各个单元发送http请求以有效实现请求的统一管理
 */

public class Util_HttpClient {
	/**
	 * Tags read by getHttpResult(url, param, HttpType); any other value skips every helper, so a
	 * null byte array is handed to Util_G.utf8Decode.
	 */
	public static final int TAG_HttpGet = 1;
	public static final int TAG_HttpPost = 2;
	public static final int TAG_HttpPut = 3;
	public static final int TAG_HttpDelete = 4;
	/**
	 * Like TAG_HttpPut, except that a parameter named "qawpList" is sent as a nested JSON array
	 * rather than a quoted string.
	 */
	public static final int TAG_HttpPut_Answer =5;

	/**
	 * Proxy host for GET and POST when proxy is true, always used with port 80 and the http
	 * scheme.
	 */
	private static final String GATEWAY = "10.0.0.172";
	/**
	 * The initial true is overwritten by both constructors.
	 */
	private boolean proxy = true;

	/**
	 * Takes the proxy setting from Util_APN.getNetProxy() once, at construction.
	 */
	public Util_HttpClient() {
		proxy = Util_APN.getNetProxy();
	}

	public Util_HttpClient(boolean proxy) {
		this.proxy = proxy;
	}

	/**
	 * Builds a new map on each call; only the GET helper applies these headers, and POST, PUT and
	 * DELETE send only their own Content-Type.
	 */
	private Map<String, String> getDefaultHeads() {
		Map<String, String> heads = new HashMap<String, String>();
		heads.put("Accept-Charset", "utf-8, gb2312");
		heads.put(
				"Accept",
				"image/jpeg, text/vnd.wap.wml, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/java, text/plain, image/png, text/html, application/octet-stream, *.*");
		heads.put("Connection", "Keep-Alive");
		return heads;
	}

	/**
	 * Prefixes url with the fixed service base and sends a POST with a JSON body through
	 * getHttpContent, then decodes the reply as UTF-8; for example "x" becomes the base followed
	 * by "x".
	 */
	public String getHttpResult(String url, List<NameValuePair> param) {
		String URL = "http://app.transit-service.example:8839/appsvc/service/mobile/" + url;
		 
		byte[] resultbyte = getHttpContent(URL, param, null, -1);

		return Util_G.utf8Decode(resultbyte);
	}

	/**
	 * Each call builds a new client with 20-second connect and read timeouts, so nothing is shared
	 * between requests; the GET and POST helpers shut its connection manager down in their finally
	 * blocks.
	 */
	private HttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient;
	}


	/**
	 * Unlike the two-argument overload, url is used as given, with no base prefix, and the verb
	 * comes from HttpType.
	 */
	public String getHttpResult(String url, List<NameValuePair> param,
			int HttpType) {

		byte[] resultbyte = null;
		switch (HttpType) {
		case TAG_HttpGet:
			resultbyte = getHttpContent_GET(url, param, null, -1);
			break;
		case TAG_HttpPost:
			resultbyte = getHttpContent_POST(url, param, null, -1);
			break;
		case TAG_HttpPut:
			resultbyte = getHttpContent_PUT(url, param, -1);
			break;
		case TAG_HttpDelete:
			resultbyte = getHttpContent_DELETE(url, param, -1);
			break;
		case TAG_HttpPut_Answer:
			resultbyte = getHttpContent_PUT_Answer(url, param, -1);
			break;
		default:
			break;
		}
		// The decoded reply is logged before it is returned, including when the request failed.
		String result = Util_G.utf8Decode(resultbyte);		
		AppLogger.d(result);
		return result;
	}

	/**
	 * Plain GET with no parameters or Referer; -1 tells read() to take the whole body.
	 */
	public byte[] downLoadData(String url) {
		return getHttpContent_GET(url, null, null, -1);
	}

	/**
	 * Despite its generic name this always sends a POST, so parameters travel as a JSON body.
	 */
	public byte[] getHttpContent(String url, List<NameValuePair> parameters,
			String referer, long leth) {
		return getHttpContent_POST(url, parameters, referer, leth);
	}

	private byte[] getHttpContent_GET(String url,
			List<NameValuePair> parameters, String referer, long leth) {

		HttpResponse response;
		HttpClient client = null;
		if (parameters != null) {
			url += URLEncodedUtils.format(parameters, HTTP.UTF_8);
		}
		AppLogger.d(url);

		try {
			HttpHost proxyHost = null;
			HttpHost target = null;
			client = getHttpClient();
			HttpGet get = null;
			if (proxy) {
				String purl = "";
				String root = getURLRoot(url);
				if (url.equals(root)) {
					purl += "/";
				} else {
					purl += url.substring(root.length());
				}
				if (proxy) {
					proxyHost = new HttpHost(GATEWAY, 80, "http");
					URL u = new URL(url);
					// u.getPort() is -1 when the URL has no port, which HttpHost treats as the
					// default port for http.
					target = new HttpHost(u.getHost(), u.getPort(), "http");
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxyHost);
					get = new HttpGet(purl);
				}
			} else {
				get = new HttpGet(url);
			}

			Map<String, String> heads = getDefaultHeads();
			if (heads != null) {
				Iterator<String> iteratorHead = heads.keySet().iterator();
				while (iteratorHead.hasNext()) {
					String headerName = iteratorHead.next();
					String headerValue = heads.get(headerName);
					get.setHeader(headerName, headerValue);
				}
			}
			// Only set when a referer is given; downLoadData passes null.
			if (referer != null) {
				get.setHeader("Referer", referer);
			}
			// Under a proxy the request carries only the path, so the real host must be passed as
			// the target while DEFAULT_PROXY routes the connection through the gateway.
			if (proxy)
				response = client.execute(target, get);
			else
				response = client.execute(get);

			// Only status 200 is read; any other status, 204 included, leads to null.
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				// The body is read fully into memory before the finally block shuts the connection
				// manager down, so the returned bytes do not depend on the closed stream.
				return read(is, leth);
			}

		} catch (Exception e) {
			AppLogger.e("", e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Parameters become one flat JSON object with string values; with null parameters no body is
	 * sent at all. Failures of any kind are logged and give null.
	 */
	private byte[] getHttpContent_POST(final String url,
			List<NameValuePair> parameters, String referer, long leth) {
		byte[] rb = null;
		HttpClient client = null;
		try {
			HttpResponse response;
			HttpHost target = null;
			client = getHttpClient();
			HttpPost post = new HttpPost(url);
			post.addHeader("Content-Type", "application/json");
			// Building post parameters
			if (parameters != null) {

				JSONObject jsonObject = new JSONObject();
				// JSONObject.put replaces an earlier value, so with duplicate names the last one
				// wins; for example a=1 then a=2 sends {"a":"2"}.
				for (NameValuePair nameValuePair : parameters) {
					jsonObject.put(nameValuePair.getName(),
							nameValuePair.getValue());
				}
				StringEntity se = new StringEntity(jsonObject.toString(),
						HTTP.UTF_8);
				post.setEntity(se);
			}
			// Through a proxy the full URL stays in the request line, unlike GET, and the gateway
			// is set as the default proxy.
			if (proxy) {
				URL u = new URL(url);
				target = new HttpHost(u.getHost(), u.getPort(), "http");
				client.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, new HttpHost(GATEWAY, 80, "http"));
				response = client.execute(target, post);
			} else {
				response = client.execute(post);
			}
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				try {
					rb = EntityUtils.toByteArray(response.getEntity());
				} catch (IOException e) {
					AppLogger.e("", e);
				}
			}
		} catch (Exception e) {
			AppLogger.e("", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return rb;
	}

	/**
	 * parameters must not be null, because size() is called outside any try and a null list throws
	 * to the caller. The request goes straight to the host using a DefaultHttpClient with default
	 * settings.
	 */
	private byte[] getHttpContent_PUT(String url,
			List<NameValuePair> parameters,  long leth) {
		byte[] rb = null;
		HttpPut httpPut = new HttpPut(url);
		httpPut.addHeader("Content-Type", "application/json");

		
		JSONObject jsonObject = new JSONObject(); 
		for (int i = 0; i < parameters.size(); i++) {

			NameValuePair nameValuePair = parameters.get(i);
			// A JSONException on one pair is logged and that pair left out, while the remaining
			// pairs are still added.
			try {
				String name = nameValuePair.getName();
				String value = nameValuePair.getValue();
				jsonObject.put(name, value);
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");// 解决中文乱码问题
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpPut.setEntity(entity);

		// 发送请求
		HttpClient httpClient = new DefaultHttpClient();
		// 响应内容
		HttpResponse httpResp = null;
		try {
			// A failed execute is logged and leaves httpResp null, so the method returns null.
			httpResp = httpClient.execute(httpPut);
		} catch (ClientProtocolException e) {
			AppLogger.e("", e);
		} catch (IOException e) {
			AppLogger.e("", e);
		}


		if (httpResp != null && httpResp.getStatusLine().getStatusCode() == 200) {
			try {
				rb = EntityUtils.toByteArray(httpResp.getEntity());
			} catch (IOException e) {
				AppLogger.e("", e);
			}
        }
		return rb;

	}
	
	private byte[] getHttpContent_PUT_Answer(String url,
			List<NameValuePair> parameters,  long leth) {
		byte[] rb = null;
		HttpPut httpPut = new HttpPut(url);
		httpPut.addHeader("Content-Type", "application/json");

		
		JSONObject jsonObject = new JSONObject(); 
		JSONArray jArr = new JSONArray();
		for (int i = 0; i < parameters.size(); i++) {

			NameValuePair nameValuePair = parameters.get(i);
			try {
				String name = nameValuePair.getName();
				String value = nameValuePair.getValue();
				// The value of "qawpList" must be JSON array text, for example "[{\"n\":1}]",
				// which is embedded as an array. If it does not parse, the key is dropped and the
				// error is logged.
				if (name.equals("qawpList")) {
					JSONArray httpJson = new JSONArray(value);
					jsonObject.put(name, httpJson);
				} else {
					jsonObject.put(name, value);
				}
				
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");// 解决中文乱码问题
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpPut.setEntity(entity);

		// 发送请求
		HttpClient httpClient = new DefaultHttpClient();
		// 响应内容
		HttpResponse httpResp = null;
		try {
			httpResp = httpClient.execute(httpPut);
		} catch (ClientProtocolException e) {
			AppLogger.e("", e);
		} catch (IOException e) {
			AppLogger.e("", e);
		}


		if (httpResp != null && httpResp.getStatusLine().getStatusCode() == 200) {
			try {
				rb = EntityUtils.toByteArray(httpResp.getEntity());
			} catch (IOException e) {
				AppLogger.e("", e);
			}
        }
		return rb;

	}
	
	

	/**
	 * Same flow as PUT, sent through MyHttpDelete so that the request can carry a JSON body.
	 */
	private byte[] getHttpContent_DELETE(String url,
			List<NameValuePair> parameters, long leth) {
		byte[] rb = null;
		MyHttpDelete httpdelete = new MyHttpDelete(url);
		httpdelete.addHeader("Content-Type", "application/json");

		JSONObject jsonObject = new JSONObject();
        // Null parameters and null pairs are skipped, so the body can be "{}", which is still
        // sent.
        if (parameters != null) {
    		for (int i = 0; i < parameters.size(); i++) {

    			NameValuePair nameValuePair = parameters.get(i);
    			if (nameValuePair != null) {
    				try {
    					String name = nameValuePair.getName();
    					String value = nameValuePair.getValue();
    					jsonObject.put(name, value);
    				} catch (JSONException e) {
    					AppLogger.e("", e);
    				}
    			}
    		}
        }
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");// 解决中文乱码问题
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpdelete.setEntity(entity);

		// 发送请求
		HttpClient httpClient = new DefaultHttpClient();
		// 响应内容
		HttpResponse httpResp = null;
		try {
			httpResp = httpClient.execute(httpdelete);
		} catch (ClientProtocolException e) {
			AppLogger.e("", e);
		} catch (IOException e) {
			AppLogger.e("", e);
		}

		if (httpResp != null && httpResp.getStatusLine().getStatusCode() == 200) {
			try {
				rb = EntityUtils.toByteArray(httpResp.getEntity());
			} catch (IOException e) {
				AppLogger.e("", e);
			}
        }
		return rb;

	}


	/**
	 * With leth -1 the stream is read to its end; otherwise it stops once leth bytes are
	 * collected. For example, 250 reads 100, then 100, then a read capped at 50 that brings leth
	 * to 0. A leth of 0 returns an empty array, and any exception returns null.
	 */
	private final byte[] read(InputStream in, long leth) {
		byte[] res = null;
		try {
			byte[] buff = new byte[100];
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			while (true) {
				int size;
				if (leth < 100 && leth != -1) {
					size = in.read(buff, 0, (int) leth);
				} else {
					size = in.read(buff);
				}
				if (size != -1) {
					bo.write(buff, 0, size);
					if (leth == -1) {
						continue;
					}
					leth -= size;
					if (leth == 0) {
						break;
					}
				} else {
					// The stream is closed here only when its end is reached; stopping at leth
					// leaves it open.
					in.close();
					break;
				}
			}
			res = bo.toByteArray();
			bo.flush();
			bo.close();
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	private final String getURLRoot(String url) {
		String root = null;

		if (url.startsWith("http://")) {
			int idx = url.substring(7).indexOf("/");
			if (idx != -1) {
				root = url.substring(0, idx + 7);
			} else {
				root = url;
			}
		}
		return root;
	}

	/**
	 * Reads the whole file into a buffer sized by available() and posts it as a form part named
	 * with the path plus ".jpg", field "fp.upload" and type image/jpeg. Any exception is logged
	 * and "0" is returned.
	 */
	public static String uploadFile(File f, java.util.Map<String, String> param) {
		String result = "0";

		try {
			FileInputStream fStream = new FileInputStream(f);
			byte[] buffer = new byte[fStream.available()];

			fStream.read(buffer);

			FormFile ff = new FormFile(f.getPath() + ".jpg", buffer,
					"fp.upload", "image/jpeg");
			result = HttpFormUtil.post("http://app.transit-service.example:8837/api/upload?dir=img&pictureInfo=240x320;480x800;640x1136",
					param, new FormFile[] { ff });
			fStream.close();
		} catch (Exception e) {
			AppLogger.e("", e);

		}
		return result;
	}

	/**
	 * A file that fails to read is logged and leaves null at its index, so the array still holds
	 * list.size() entries. Errors from HttpFormUtil.post are not caught here.
	 */
	public static String uploadFile(ArrayList<File> list,
			java.util.Map<String, String> param) {

		FormFile[] formFiles = new FormFile[list.size()];

		for (int i = 0; i < list.size(); i++) {
			File f = list.get(i);

			try {
				FileInputStream fStream = new FileInputStream(f);
				byte[] buffer = new byte[fStream.available()];

				fStream.read(buffer);

				FormFile ff = new FormFile(f.getPath() + ".jpg", buffer,
						"fp.upload", "image/jpeg");
				formFiles[i] = ff;
				fStream.close();
			} catch (Exception e) {
				AppLogger.e("", e);
			}

		}
		return HttpFormUtil.post("http://app.transit-service.example:8837/api/upload?dir=img&pictureInfo=240x320;480x800;640x1136",
				param, formFiles);
	}

	/**
	 * 从网络获取图片
	 * 
	 * @param url
	 * @return
	 */

	public static Bitmap getBitmap(String url) {
		// Returns null on URL or I/O errors, and also when BitmapFactory cannot decode the stream.
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			AppLogger.e("", e);
		} catch (IOException e) {
			AppLogger.e("", e);
		}
		return bm;
	}
	
	/**
	 * When Util_File.isSDCardExit() is true, also saves the decoded bitmap under bmpFileName. If
	 * saving runs out of memory, the error is logged and the already decoded bitmap is still
	 * returned.
	 */
	public static Bitmap getBitmap(String url,String bmpFileName) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			if(Util_File.isSDCardExit()){
				Util_File.saveMyBitmap(bmpFileName, bm,0);
			}
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			AppLogger.e("", e);
		} catch (IOException e) {
			AppLogger.e("", e);
		}catch(OutOfMemoryError error){
			AppLogger.e("", error);
		}
		
		return bm;
	}
	
	/**
	 * Same as getBitmap(url, bmpFileName), except that the copy is saved through
	 * Util_File.saveMyBitmapForPng.
	 */
	public static Bitmap getBitmapForPNG(String url,String bmpFileName) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			if(Util_File.isSDCardExit()){
				Util_File.saveMyBitmapForPng(bmpFileName, bm,0);
			}
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			AppLogger.e("", e);
		} catch (IOException e) {
			AppLogger.e("", e);
		}catch(OutOfMemoryError error){
			AppLogger.e("", error);
		}
		
		return bm;
	}

	/**
	 * 上传照片
	 * 
	 * @param bm
	 * @return
	 */
	public static String uploadFile(byte[] bm) {
		// Posts the raw bytes as the request body and returns the "src" field of the JSON reply.
		// Every exception is swallowed and leaves "" as the result.
		String requestUrl = "图片上传地址";
		String photoPath ="";
		try {
			// 上传文件
			String BOUNDARY = "*****"; // 数据分隔线
			URL url = new URL(requestUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 设置参数
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不允许使用缓存
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 设置维持长连接
			con.setRequestProperty("Charset", "UTF-8"); // 设置文件字符集:
			con.setRequestProperty("enctype", "multipart/form-data;boundary="
					+ BOUNDARY); // 设置文件类型:
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(bm,0,bm.length);
			ds.flush();

			// getInputStream sends the request and waits for the reply, so it must come after the
			// body is written and flushed. Each byte of the reply becomes one char.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			
			ds.close();
			JSONObject jsonObj = new JSONObject(b.toString());
			// getString throws when a key is absent, and the empty catch then returns "". A
			// missing "responseStatus" means "src" is never read.
			String result = jsonObj.getString("responseStatus");
			photoPath = jsonObj.getString("src");
			if("200".equals(result)){
				
			}else{}
			
		} catch (Exception e) {
			
		}
		return photoPath;
	}
	/**
	 * 反馈图片上传
	 * 
	 * @param uploadFile
	 */
	public static void uploadFile( String uploadFile) {
		// Streams the file at the path uploadFile to the POST body, reads the reply, and swallows
		// any exception, so the caller gets no result.
		try {
			// 上传文件
			String BOUNDARY = "*****"; // 数据分隔线
			URL url = new URL("图片上传地址");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 设置参数
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不允许使用缓存
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 设置维持长连接
			con.setRequestProperty("Charset", "UTF-8"); // 设置文件字符集:
			con.setRequestProperty("enctype", "multipart/form-data;boundary="
					+ BOUNDARY); // 设置文件类型:
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			FileInputStream fStream = new FileInputStream(uploadFile);
			
			// Copies in 1 KB chunks so that the file is never held in memory whole.
			int bufferSize = 1024;  
		    byte[] buffer = new byte[bufferSize];  
		    
		    int length = -1;  
		    while ((length = fStream.read(buffer)) != -1) {  
		        ds.write(buffer, 0, length);  
		    }  
		    fStream.close();  
			
			ds.flush();

			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			
			if("failure".equals(b)){
				
			}
			
			ds.close();
		} catch (Exception e) {
			
		}
	}
	
	
	 /**
	  * Returns 0 after writing the body to outputFile, and 1 for a non-200 status or any
	  * IOException, a malformed URL included. A copy that fails midway can leave a partial file,
	  * and runtime exceptions reach the caller.
	  */
	 public static int  downloadFile(String urlPsth,File outputFile){  
    	  try {  
	         //创建连接   
	         URL url = new URL(urlPsth);  
	         HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
	         conn.setDoInput(true);  
	         //连接  
	         conn.connect();  
	         int responseCode = conn.getResponseCode();  
	         if(responseCode==200)  
	         {  
	            InputStream is = conn.getInputStream();  
		    //文件存放目录  
	         	FileOutputStream fos = new FileOutputStream(outputFile);  
	            byte[] bt = new byte[1024];  
	            int i = 0;  
	            while((i=is.read(bt))>0)  
	            {  
	             fos.write(bt,0,i);  
	            }  
	            fos.flush();
	            fos.close();  
	            is.close();    
	             
	         }  
	         else{  
	        	 return 1;
	         }
	      } catch (FileNotFoundException e) {  
	         return 1;
	      } catch (IOException e) {  
	         return 1;
	      }  
    	  return 0;
    }  

}
