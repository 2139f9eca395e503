/*
 * Static helpers that move files over the network: an HTTP download to a local path with progress
 * reporting and cancelling through a listener, an FTP upload after a login, and an HTTP multipart
 * POST upload. Each method opens and closes its own streams and connection, catches its own
 * exceptions, and signals failure only by a false return or a log line.
 */
package com.synerex.util;

import android.content.Context;
import android.util.Log;

import com.synerex.delegate.IAsyncTask;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;

public class FileConnectManager {
	public static boolean downloadFile(Context c, String downloadUrl, String saveFilePath, IAsyncTask.setOnUpdateProcess updateProgress){
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only spaces are escaped; other unsafe characters in the URL pass through unchanged.
			String newUrl = downloadUrl.replaceAll(" ", "%20");	
			URL url = new URL(newUrl);
			URLConnection ucon = url.openConnection();
			ucon.connect();
			input = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(saveFilePath);
			// The listener learns the expected size before any bytes arrive; URLConnection gives
			// -1 when the server sends no length.
			updateProgress.updateFileLength(ucon.getContentLength());
			byte data[] = new byte[1024];
			int total = 0;
			int count = 0;
			while ((count = input.read(data)) > 0) {
				// total is the running byte count, so with a 1024-byte buffer and a 3000-byte file
				// the listener sees 1024, 2048, then 3000.
				total+= count;
				Log.i("Download file " + saveFilePath, ""+total);
				output.write(data, 0, count);
				// The listener may cancel the download; the partial file is removed
				if (!updateProgress.onUpdateProcess(total)) {
					output.close();
					input.close();
					File f = new File(saveFilePath);
					f.delete();
					return false;
				}
			}
			
			output.flush();
			output.close();
			input.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The explicit closes above already ran on the normal paths, so these quiet closes
			// matter only when an exception skipped them.
			Utils.closeQuietly(output);
			Utils.closeQuietly(input);
		}
		return false;
	}

	
	public static void uploadFtp(String host, int port, final String user, final String pass, File file, final String route,
			final String name) {
		FTPClient ftp = new FTPClient();
		FileInputStream bytes = null;
		try {
			ftp.connect(host, port);
			if (ftp.login(user, pass)) {
				System.out.println("Successfully logged in!");
				ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
				// The result of changing directory is not checked, so a missing route leaves the
				// file stored under the login directory.
				ftp.changeWorkingDirectory(route);
				bytes = new FileInputStream(file);
				if (ftp.storeFile(name, bytes))
					System.out.println("File is uploaded successfully");
				else
					System.out.println("File uploading failed");

				ftp.logout();
			} else
				System.out.println("Login Fail!");

		} catch (FTPConnectionClosedException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(bytes);
			try {
				ftp.disconnect();
			} catch (FTPConnectionClosedException e) {
				System.out.println(e);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void uploadHttp(String server, File file){
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// Caps each read at 1 MiB; smaller files are read in chunks sized by what the stream
		// reports as available.
		int maxBufferSize = 1 * 1024 * 1024;
		FileInputStream fis = null;
		DataOutputStream dos = null;
		try {
			fis =  new FileInputStream(file);
			URL url = new URL(server);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
					+"2_4"+ file.getName() + "\"" + lineEnd);
			dos.writeBytes(lineEnd);
			bytesAvailable = fis.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];
			bytesRead = fis.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesAvailable = fis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			}
			dos.writeBytes(lineEnd);
			// The closing boundary ends with two extra hyphens to mark the last part of the
			// multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			// Asking for the response code sends the request and waits for the reply, so it must
			// come after the body is fully written.
			Log.i("Upload Http Response Code", "" + conn.getResponseCode());
			Log.i("Upload Http Message", conn.getResponseMessage());
			fis.close();
			dos.flush();
			dos.close();
		} catch (Exception e) {
			Log.i("Crash Reporter", "Upload Http Error");
		} finally {
			Utils.closeQuietly(fis);
			Utils.closeQuietly(dos);
		}
	}
}
