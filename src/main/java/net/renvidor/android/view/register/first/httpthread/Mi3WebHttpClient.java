/*
 * Runs relay requests off the UI thread and hands the outcome to a Mi3WebHttpResult listener.
 * doInBackground sends each supplied request by GET or POST, reads a 200 body into its data object
 * or records an error code, and returns the first element. onPostExecute then delivers that
 * element through onRespanseResult. A failure while sending is also announced separately through
 * onRequestResult, posted to the main looper.
 */
package net.renvidor.android.view.register.first.httpthread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.renvidor.android.RenvidorApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Mi3WebHttpClient  extends AsyncTask<Mi3WebHttpClientData, Void, Mi3WebHttpClientData>
{
	private Mi3WebHttpResult mHttpResult = null;
	/**
	 * Used only by GET. POST picks its address from the debug flag each time it runs.
	 */
	private String mWebClientAddress = null;

	public Mi3WebHttpClient(Mi3WebHttpResult _Result)
	{
		mHttpResult = _Result;
		if (RenvidorApplication.getApp().debugMode)
			mWebClientAddress = Mi3WebConstValue.DEV_RENVIDOR_WEB_ADRESS;
		else
			mWebClientAddress = Mi3WebConstValue.RENVIDOR_WEB_ADRESS;
	}

	public Mi3WebHttpClient(Mi3WebHttpResult _Result, String adress)
	{
		mHttpResult = _Result;
		mWebClientAddress = adress;
	}

	@Override
	protected Mi3WebHttpClientData doInBackground(Mi3WebHttpClientData... _HttpClientData)
	{
		HttpResponse mHttpResponse = null;
		try 
		{
			// One buffer collects body lines for the whole loop. readLine drops line breaks, so a
			// multi-line body arrives joined into a single line.
			StringBuilder respanse = new StringBuilder();
			for(int nCount = 0 ; nCount < _HttpClientData.length ; nCount ++)
			{
				if(_HttpClientData[nCount].getHttpConnetType() == Mi3WebConstValue.HTTP_SEND_GET)
				{
					mHttpResponse = httpSendGet(_HttpClientData[nCount]);
				}
				else if(_HttpClientData[nCount].getHttpConnetType() == Mi3WebConstValue.HTTP_SEND_POST)
				{
					mHttpResponse = httpSendPost(_HttpClientData[nCount]);
				}
				else
				{
					_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.REQUEST_RESULT_ERROR_CONNECTTYPE);
					// An unknown send type stops the loop at once, so later requests are never
					// sent.
					return _HttpClientData[0];
				}

				// When a send failed, the send method set an error code and returned null. The
				// NullPointerException raised here falls to the outer catch, so that error code is
				// what reaches onPostExecute.
				if(mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_SUCCESS);
					InputStream inputStream = null;

					
					if(mHttpResponse != null && _HttpClientData[nCount] != null)
					{
						try 
						{ 
							inputStream = mHttpResponse.getEntity().getContent();
							if(inputStream != null)
							{
								BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
								String line;
								while ((line = bufferedReader.readLine()) != null) 	
								{
									respanse.append(line);
								}
								inputStream.close();
							}
							else
							{
								_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR_IO_NULL);
							} 
						}
						catch (IllegalStateException e)
						{
							e.printStackTrace();      
							_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR_PROTOCOL);
						}
						catch (IOException e) 
						{
							e.printStackTrace();   
							_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR_IO);
						}
						catch (Exception e)
						{
							e.printStackTrace();    
							_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR_IO);
						}
						finally 
						{
							// The buffer is stored even after a read error, so the listener can
							// get a partial body together with the error code.
							_HttpClientData[nCount].setRespanseResult(respanse);
							// This covers the paths where reading threw before the close in the
							// try. Closing an already closed stream has no effect.
							if(inputStream != null)
							{
								try
								{
									inputStream.close();
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					else
					{
						_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR_RESPONES_NULL);
					}
				}
				else
				{
					_HttpClientData[nCount].setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR);
					// For a non-200 status the result text is the status number. For example, a
					// 404 response gives code 201 and result "404".
					_HttpClientData[nCount].setRespanseResult(Integer.toString(mHttpResponse.getStatusLine().getStatusCode()));
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Only the first element reaches onPostExecute, however many were passed.
		return _HttpClientData[0];
	}
	
	
	/** Hands a failed send to the listener on the UI thread, where its dialogs and views live. */
	private void requestResult(final int aCode)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mHttpResult.onRequestResult(aCode);
			}
		});
	}

	@Override
	protected void onPostExecute(Mi3WebHttpClientData _HttpClientData)
	{
		super.onPostExecute(_HttpClientData);

		if(mHttpResult != null)
		{
			mHttpResult.onRespanseResult(_HttpClientData.getRespanseCode(),_HttpClientData);
		}
		else
		{
			// With no listener, the code is recorded only on the data object.
			_HttpClientData.setRespanseCode(Mi3WebConstValue.RESPONESE_RESULT_ERROR_HTTPRESULT_NULL);
		}
	}
	
	// Http Get
	private HttpResponse httpSendGet(Mi3WebHttpClientData _HttpClientData)
	{
		HttpClient httpclient = new DefaultHttpClient();
		// Each send creates its own DefaultHttpClient, and only its connection timeout is set.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Mi3WebConstValue.HTTP_CONNECT_TIMEOUT);     // timeout check  

		String mWebRelayFullAdreess = mWebClientAddress + _HttpClientData.getParamUrl();
		HttpGet mHttpGet = new HttpGet(mWebRelayFullAdreess);

		try 
		{
			// Execute HTTP Get Request
			return httpclient.execute(mHttpGet);
		}
		catch (HttpHostConnectException e)
		{
			e.printStackTrace();
			_HttpClientData.setRespanseCode(Mi3WebConstValue.REQUEST_RESULT_ERROR_CONNECTION);
			// Reported on the UI thread, before onPostExecute.
			requestResult(Mi3WebConstValue.REQUEST_RESULT_ERROR_CONNECTION);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();  
			_HttpClientData.setRespanseCode(Mi3WebConstValue.REQUEST_RESULT_ERROR_PROTOCOL);
			requestResult(Mi3WebConstValue.REQUEST_RESULT_ERROR_PROTOCOL);
		}
		catch (IOException e)
		{
			e.printStackTrace();   
			_HttpClientData.setRespanseCode(Mi3WebConstValue.REQUEST_RESULT_ERROR_IO);
			requestResult(Mi3WebConstValue.REQUEST_RESULT_ERROR_IO);
		}
		catch (Exception e)
		{
			// Any other exception leaves the response code unchanged and posts no onRequestResult.
			e.printStackTrace();    
		}

		return null;
	}

	// Http Post
	private HttpResponse httpSendPost(Mi3WebHttpClientData _HttpClientData)
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Mi3WebConstValue.HTTP_CONNECT_TIMEOUT);     // timeout check
		HttpPost mHttpPost = null;

		// The debug flag is read at call time, so a changed flag affects POST immediately, while
		// GET keeps the address chosen at construction.
		if (RenvidorApplication.getApp().debugMode)
			mHttpPost = new HttpPost(Mi3WebConstValue.DEV_RENVIDOR_WEB_ADRESS + _HttpClientData.getParamUrl());
		else
			mHttpPost = new HttpPost(Mi3WebConstValue.RENVIDOR_WEB_ADRESS + _HttpClientData.getParamUrl());

		try 
		{
			// Add your data 
			mHttpPost.setEntity(new UrlEncodedFormEntity(_HttpClientData.getNameValuePairs(), "UTF-8"));

			// Execute HTTP Post Request
			return httpclient.execute(mHttpPost);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();  
			_HttpClientData.setRespanseCode(Mi3WebConstValue.REQUEST_RESULT_ERROR_PROTOCOL);
			requestResult(Mi3WebConstValue.REQUEST_RESULT_ERROR_PROTOCOL);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			_HttpClientData.setRespanseCode(Mi3WebConstValue.REQUEST_RESULT_ERROR_IO);
			requestResult(Mi3WebConstValue.REQUEST_RESULT_ERROR_IO);
		}
		return null;
	}

}
