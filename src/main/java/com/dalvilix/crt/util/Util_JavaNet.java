/*
 * Fetches HTTP content as a byte array, either opening the URL directly or, when proxy is true,
 * sending the request to the fixed GATEWAY address with the real host in the X-Online-Host header.
 * getHttpContent builds the connection through getConn, then calls getHttpContentByGet when
 * postData is null and getHttpContentByPost otherwise. Both of those methods collect the reply
 * through read. The GET path follows 302 redirects only when no byte limit is given. Failures end
 * in a null result rather than a thrown exception.
 */
package com.dalvilix.crt.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class Util_JavaNet {
  /**
   * Address that getWAPConn sends every proxied request to; the real host is carried in the
   * HOSTHEADER header instead.
   */
  static private final String GATEWAY = "10.0.0.172";
  static private final String HOSTHEADER = "X-Online-Host";
  /**
   * Set by the constructor: true routes requests through getWAPConn, false opens the URL directly
   * in getNETConn.
   */
  private boolean proxy = true;

  /**
   * Extra request headers that getConn copies into each connection when this map is non-null.
   */
  private Hashtable<String, String> headers = null;

  public Util_JavaNet(final boolean proxy) {
    this.proxy = proxy;
  }

  /**
   * Sends a fixed POST body on a new thread and writes the decoded reply to a file, so the caller
   * does not wait.
   */
  public void myTestHttp_Asynchronization() {
    Thread t = new Thread() {
      @Override
      public void run() {
        Util_G.debug("myTestHttp(), running!! ");
        String url = "http://203.0.113.9/test/index.do";
        String postStrArray[] = { "hi在吗？" };
        byte[] postByteArray = Util_G.stringArray2byteArray(postStrArray);
        byte[] ret = getHttpContent(url, postByteArray, null, -1);
        Util_G.debug("retContent:" + Util_G.utf8Decode(ret));
        Util_File.writeFile(ret, "devuser_test.txt", 0);
      }
    };
    t.start();
  }

  /**
   * Blocking variant that returns true only when the reply decodes to text containing "yes"; any
   * other reply gives false.
   */
  public boolean myTestHttp_synchronization() {
    Util_G.debug("myTestHttp_synchronization(), running!! ");
    String url = "http://203.0.113.9/test/index.do";
    String postStrArray[] = { "hi在吗？" };
    byte[] postByteArray = Util_G.stringArray2byteArray(postStrArray);
    byte[] ret = getHttpContent(url, postByteArray, null, -1);
    String retContent = Util_G.utf8Decode(ret);
    if (retContent != null && retContent.indexOf("yes") != -1) {
      return true;
    }
    return false;
  }

  /**
   * 获取HTTP内容
   */
  public byte[] getHttpContent(final String url, final byte[] postData, final String ref, final long len) {
    String str;
    HttpURLConnection conn = null;
    byte[] bs = null;
    // A null postData selects GET, while any non-null array, even an empty one, selects POST. The
    // finally block disconnects the connection from getConn on every path. Any exception is logged
    // and written to a file, and both an exception and an OutOfMemoryError end in a null return.
    try {
      conn = this.getConn(url, ref);
      if (postData == null)
        return this.getHttpContentByGet(conn, len);
      else
        return this.getHttpContentByPost(conn, postData, len);

    } catch (final OutOfMemoryError e) {
    } catch (final Exception e) {
      str = e.toString();
      Util_G.debug("getHttpContent()_Exception: " + str);
      Util_File.writeFile(str, "getHttpContent_ex.txt", 32768);
    } finally {
      if (conn != null) {
        conn.disconnect();
        conn = null;
      }
    }
    return bs;
  }

  /**
   * get
   */
  private final byte[] getHttpContentByGet(HttpURLConnection conn, final long len) throws Exception {
    InputStream input;
    // When len is not -1, a Range header asks for bytes 0 to len (len 500 gives "bytes=0-500") and
    // redirects are not followed. With -1, checkRedirect first follows any 302 chain. In both
    // cases the body is read to its end, and a read failure yields null.
    byte[] retData = null;
    // 处理Range
    if (len != -1)
      conn.setRequestProperty("Range", "bytes=0-" + len);
    else
      conn = this.checkRedirect(conn);

    conn.connect();
    input = conn.getInputStream();
    try {
      retData = this.read(input, -1);
    } catch (Exception | OutOfMemoryError e) {
    }
    input.close();
    conn.disconnect();
    conn = null;
    return retData;
  }

  /**
   * post
   */
  private final byte[] getHttpContentByPost(final HttpURLConnection conn, final byte[] postData, final long len) throws Exception {
    // 上传data
    byte[] retData;
    // Output must be enabled before connect and getOutputStream. The body is sent raw, with its
    // exact byte count as Content-Length.
    conn.setDoOutput(true);
    conn.setDoInput(true);
    conn.setRequestMethod("POST");
    conn.setUseCaches(false);
    conn.setInstanceFollowRedirects(true);
    conn.setRequestProperty("Content-Length", "" + postData.length);
    conn.setRequestProperty("Content-Type", "application/octet-stream");
    conn.connect();
    final OutputStream out = conn.getOutputStream();
    out.write(postData);
    out.flush();
    if (out != null) {
      out.close();
    }
    // Reading the input stream completes the exchange, and the whole reply body is returned.
    final InputStream input = conn.getInputStream();
    retData = this.read(input, -1);
    input.close();
    conn.disconnect();
    return retData;
  }

  /**
   * 跳转 check
   */
  private final HttpURLConnection checkRedirect(HttpURLConnection conn) throws Exception {
    // getResponseCode sends the request. Each 302 opens a fresh connection to its Location header,
    // with no referer, until a non-302 code is seen.
    while (conn.getResponseCode() == 302) {
      conn = this.getConn(conn.getHeaderField("Location"), null);
    }
    return conn;
  }

  /**
   * 新建 connection
   */
  private final HttpURLConnection getConn(String url, final String ref) throws Exception {
    // 探测参数是否含有http://
    final int wp = url.indexOf("?");
    if (wp != -1) {
      String qs = url.substring(wp);
      final int hp = qs.indexOf("http://");
      if (hp != -1) {
        qs = Util_G.replace(qs, "http://", "");
        url = url.substring(0, wp) + qs;
      }
    }

    HttpURLConnection conn;
    if (this.proxy)
      conn = this.getWAPConn(url);
    else
      conn = this.getNETConn(url);

    // 属性设置
    conn.setConnectTimeout(20000);
    // Connect and read each time out after 20 seconds. GET is the default method, which
    // getHttpContentByPost later overrides.
    conn.setReadTimeout(20000);
    conn.setRequestMethod("GET");
    conn.setRequestProperty("Accept-Charset", "utf-8, gb2312");
    conn.setRequestProperty("Accept", "image/jpeg, text/vnd.wap.wml, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/java, text/plain, image/png, text/html, application/octet-stream, *.*");
    conn.setRequestProperty("Connection", "Keep-Alive");

    // 其它头信息
    if (this.headers != null) {
      // These are added after the default headers, so an entry with the same name replaces a
      // default.
      final Enumeration<String> e = this.headers.keys();
      while (e.hasMoreElements()) {
        final String key = e.nextElement();
        conn.setRequestProperty(key, headers.get(key));
      }
    }
    // referer
    if (ref != null) {
      conn.setRequestProperty("Referer", ref);
    }
    return conn;
  }

  /**
   * 获取WAP connection
   */
  private final HttpURLConnection getWAPConn(final String url) throws Exception {
    String purl = "http://" + Util_JavaNet.GATEWAY;
    final String root = this.getURLRoot(url);
    final String host = root.substring(7);
    if (url.equals(root)) {
      purl = purl + "/";
    } else {
      purl = purl + url.substring(root.length());
    }
    final HttpURLConnection conn = (HttpURLConnection) (new URL(purl)).openConnection();
    conn.setRequestProperty(Util_JavaNet.HOSTHEADER, host);
    return conn;
  }

  /**
   * 获取 url root
   */
  private final String getURLRoot(String url) {
    if (url.startsWith("http://")) {
      final int idx = url.substring(7).indexOf("/");
      if (idx != -1)
        url = url.substring(0, idx + 7);
    } else
      url = null;
    return url;
  }

  /**
   * 获得 网络链接
   */
  private final HttpURLConnection getNETConn(final String url) throws Exception {
    return (HttpURLConnection) (new URL(url)).openConnection();
  }

  /**
   * read
   * 
   * @return http 内容
   */
  private final byte[] read(final InputStream in, long len) {
    // Reads until end of stream when len is -1; otherwise it reads at most len bytes in 100-byte
    // chunks, so len 250 reads 100, 100, then at most 50. The stream is closed here only on
    // reaching its end. Any exception, or an OutOfMemoryError (which is logged), gives null.
    ByteArrayOutputStream bo;
    byte[] res = null, buff;
    int size;

    try {
      buff = new byte[100];
      bo = new ByteArrayOutputStream();

      while (true) {
        if (len < 100 && len != -1)
          size = in.read(buff, 0, (int) len);
        else
          size = in.read(buff);

        if (size != -1) {
          bo.write(buff, 0, size);
          if (len != -1) {
            len -= size;
            if (len == 0)
              break;
          }
        } else {
          in.close();
          break;
        }
      }

      res = bo.toByteArray();
      bo.close();
      buff = null;
      bo = null;
    } catch (final Exception e) {
      res = null;
    } catch (final OutOfMemoryError e) { // 字节流大时内存报错
      AppLogger.e("", e);
    }
    return res;
  }
}
