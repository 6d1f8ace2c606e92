/*
 * Downloads a URL into a given app file path and reports progress through an optional
 * InsertDatabaseProgress listener. Nothing is fetched at construction. downloadData or download
 * streams the body in 1 KB chunks on the calling thread. progress(length, bytes so far) is called
 * after each chunk, and finish is called when the count reaches the advertised length or the
 * stream ends. finished becomes true only when the loop exits without an I/O error.
 */
package com.dalvilix.crt.util;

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
	private InsertDatabaseProgress insertDatabaseProgress;
	private File file;
	/**
	 * The max passed to progress is -1 when the server sends no content length.
	 */
	public interface InsertDatabaseProgress { 
		void progress(int max, int progress);
		void finish();
	}
	
	private static final int BUFFER_SIZE = 1024;
	
	public FileDownloadThread(String url, String path) throws MalformedURLException{
		this.url = new URL(url);
		this.startPosition = 0;
		this.curPosition = startPosition;
		this.file = Util_File.getAppFile(path);
	}
	
	public void downloadData() {
		download();
	}
	
	public void setInsertDatabaseProgress(InsertDatabaseProgress i) {
		this.insertDatabaseProgress=i;
	}
	
	public void download(){
		
		byte[] buf = new byte[BUFFER_SIZE];
		RandomAccessFile fos;
		BufferedInputStream bis;
		URLConnection con;
		try {
			con = this.url.openConnection();		
			// A missing content length gives -1; the stream is then read until it ends.
			this.endPosition = con.getContentLength();
			fos = new RandomAccessFile(this.file, "rw");
			fos.seek(this.startPosition);
			bis = new BufferedInputStream(con.getInputStream());
		} catch (IOException e) {
			 return;
		}
		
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
					if (insertDatabaseProgress!=null) {
						insertDatabaseProgress.progress(endPosition, downloadSize);
						// Example: with a length of 2048, the second full 1024-byte chunk brings
						// the count to 2048 and triggers finish. The loop then ends because
						// curPosition equals the length.
						if (endPosition >= 0 && downloadSize>=endPosition) {
							insertDatabaseProgress.finish();
						}
					}
				}
				else{
					// End of stream also reports finish, which covers an unknown length or a body
					// shorter than advertised.
					if (insertDatabaseProgress!=null) {
						insertDatabaseProgress.finish();
					}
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
