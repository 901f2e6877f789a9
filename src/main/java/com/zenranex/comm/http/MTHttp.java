/*
 * Performs one HTTP GET per task on the shared AsyncTask thread pool, so several downloads can run
 * at once. The body is either parsed as the server list or streamed to disk through FileUitls.
 * doInBackground fills resultString and extString on the worker thread. onPostExecute then hands
 * both to the listener on the main thread, together with the returned code. The listener must be
 * set before execute. curFileSize is static, so with parallel downloads it holds whichever task
 * wrote it last.
 */
package com.zenranex.comm.http;

import android.os.AsyncTask;
import android.util.Log;

import com.zenranex.comm.http.bean.Request;
import com.zenranex.comm.http.parser.ServerInfoXmlParser;
import com.zenranex.comm.utils.FileUitls;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Runs one Request off the main thread and reports on it: result is an Integer (1 success, other
 * failure) or null when the network fails. For the server list resultString is the download base
 * URL; for a file it is the saved file's full path.
 */
public class MTHttp extends AsyncTask<Request, Integer, Integer> {
	/** Size of the file being downloaded, for the progress bar. */
	public static long curFileSize = 0;

	/**
	 * Called with the task's Integer result; null there means the request threw rather than
	 * returned a code.
	 */
	public interface OnCompleteListener<T> {
		void onComplete(T result, String resultString, String extString);
	}

	private OnCompleteListener listener;
	private String resultString = "";
	private String extString = "";

	/**
	 * Must be called before execute; with no listener the result is dropped silently in
	 * onPostExecute.
	 */
	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void execute(Request request) {
		// Uses THREAD_POOL_EXECUTOR so tasks run in parallel instead of one after another on
		// AsyncTask's default serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	@Override
	protected Integer doInBackground(Request... requests) {
		Request request = requests[0];
		HttpClient client = new DefaultHttpClient();
		// Ten seconds to connect, and twenty seconds of silence allowed while reading.
		client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		try {
			HttpResponse response = client.execute(new HttpGet(request.url));
			HttpEntity entity = response.getEntity();
			// On any non-200 status the code goes to extString and the URL to resultString, and
			// the result is 0. For example, a 404 reports result 0 with extString "404".
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				extString = String.valueOf(response.getStatusLine().getStatusCode());
				resultString = request.url;
				// The body is drained so the connection can be released before the client shuts
				// down.
				entity.consumeContent();
				return 0;
			}
			if (request.requestType == Request.SERVER_LIST) {
				String[] values = new ServerInfoXmlParser<Object>().parseXml_Ext(entity.getContent(), 0, 0);
				resultString = values[0];
				// An empty base URL yields 0 whatever values[1] holds. A non-numeric values[1]
				// makes Integer.valueOf throw, which lands in the catch and gives null.
				return "".equals(values[0]) ? 0 : Integer.valueOf(values[1]);
			}
			// Apache HttpEntity reports a negative length when the server sends none, so the
			// progress total can be below zero.
			curFileSize = entity.getContentLength();
			// fileName may already contain a directory from RequestMaker, giving
			// savePath/dir/name.
			resultString = request.filePath + "/" + request.fileName;
			return FileUitls.getInstance().downloadFile(request.filePath, request.fileName,
					entity.getContent(), request.newmd5);
		} catch (Exception e) {
			// Any failure, whether network, parse or disk, returns null with the URL in
			// resultString, so listeners can tell it from a status failure (0).
			Log.e("LJ MTHttp", request.url + " failed: " + e);
			resultString = request.url;
			return null;
		} finally {
			// Each task builds its own client, so its connections are shut down on every path,
			// including the early status return.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.onComplete(result, resultString, extString);
		}
	}
}
