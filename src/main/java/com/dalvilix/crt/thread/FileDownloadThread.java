/*
 * Downloads a URL into a file under the app's video folder, named after the last path segment of
 * the URL. The constructor runs the download at once on the calling thread unless the file already
 * exists with more than one byte. download streams 1 KB chunks into the file from offset 0 until
 * the advertised length is reached or the stream ends, then sets finished. An I/O error returns
 * early and leaves finished false.
 */
package com.dalvilix.crt.thread;

import com.dalvilix.crt.util.Util_File;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread{

	private URL url;
	private int startPosition;
	private int endPosition;
	private int curPosition;
	private boolean finished = false;
	private int downloadSize = 0;
	private File file;
	private static final int BUFFER_SIZE = 1024;
	
	public FileDownloadThread(String url) throws MalformedURLException{
		this.url = new URL(url);
		this.startPosition = 0;
		this.curPosition = startPosition;
		// Example: a URL ending in "/clips/a.mp4" gives the name "a.mp4" and the path
		// "video/a.mp4".
		String[] arr=url.toString().split("/");
		String name=arr[arr.length-1];	
		String path="video/"+name;
		this.file = Util_File.getAppFile(path);	
		// A file of 0 or 1 bytes counts as missing and is downloaded again.
		if (!this.file.exists() || this.file.length() <= 1) {
			download();
		}
	}
	public void download(){		
		byte[] buf = new byte[BUFFER_SIZE];
		RandomAccessFile fos;
		BufferedInputStream bis;
		URLConnection con;
		try {
			con = this.url.openConnection();		
			// The content length can be -1 when the server does not send it, and then the loop
			// reads until the stream ends.
			this.endPosition = con.getContentLength();
			fos = new RandomAccessFile(this.file, "rw");
			fos.seek(this.startPosition);
			bis = new BufferedInputStream(con.getInputStream());
		} catch (IOException e) {
			 return;
		}		
		
		// A negative length means the server sent none, so the loop runs until read returns -1;
		// otherwise it stops once curPosition reaches the length.
		while(endPosition < 0 || curPosition < endPosition){
			int len;
			try {
				len = bis.read(buf, 0, BUFFER_SIZE);
				if(len != -1){
					fos.write(buf, 0, len);
					curPosition = curPosition + len;
					if(endPosition >= 0 && curPosition > endPosition){
						downloadSize += len - (curPosition - endPosition) + 1;
					}else{
						downloadSize += len;
					}					
				}
				else{
					break;
				}
			} catch (IOException e) {
				return;
			}					
		}
		this.finished = true;
		try {
			bis.close();
			fos.close();
		} catch (IOException e) {
		}				
	}
	
	public boolean isFinished(){
		return finished;
	}
	
	public int getDownloadSize(){
		return downloadSize;
	}
}
