/*
 * Sends requests to one configured server address by HTTP POST and turns each reply into a
 * response value object. The XML path runs getResponseVO(ReqVO), then commute, then sendPost: the
 * request is serialized to XML and encoded in GBK, the whole reply body is read, and the value
 * object parses it. The binary path, getResponseVO(BinaryReqVO), streams the request and the reply
 * directly through the value objects. Both paths share session_value: after a 200 reply they keep
 * the JSESSIONID cookie and send it as a Cookie header on later requests from the same instance.
 * Failures are not thrown to callers but are written into the returned object as a code and
 * message.
 */
package gnnt.MEBS.HttpTrade;

import gnnt.MEBS.HttpTrade.Exception.CommunicateException;
import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;
import gnnt.MEBS.HttpTrade.VO.BinaryReqVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP通讯类
 * */
public class HTTPCommunicate {
    /**
     * 通讯字符集
     * */
    public static final String ENCODING = "GBK";
    private String tag = HTTPCommunicate.class.getName();//日志标签

	private String url;//通讯地址
    /**
     * Applied separately as the connect timeout and the read timeout of every connection opened by
     * both paths.
     */
    private int timeout = 10000;//默认通讯超时时间（单位：毫秒）
    /**
     * Only the XML path uses this, by passing it to toXmlString.
     */
    private boolean includeNullTag = true;//XML文本是否包含Null的属性节点

    /**
     * 构造方法<br/>
     * 参数：
     *   url 通讯地址
     *   timeout 通讯超时时间（单位：毫秒）
     * */
	public HTTPCommunicate (String url, int timeout) {
		// No check is made here; a null or empty address is rejected only when a request is made.
		this.url = url;
        this.timeout = timeout;
	}

    /**
     * 构造方法<br/>
     * 参数：
     *   timeout 默认使用10秒
     * */
    public HTTPCommunicate(String url) {
        // Uses the same 10000 ms default as the field initializer.
        this(url, 10000);
    }

    /**
     * 设置通讯超时时间
     * */
    public void setTimeout(int timeout) {
        // Takes effect for connections opened after the call, because each request reads the field
        // when it configures its connection.
        this.timeout = timeout;
    }

    /**
     * 请求的XML文本是否包含Null属性节点
     * */
    public void setIncludeNullTag(boolean includeNullTag) {
        this.includeNullTag = includeNullTag;
    }

    /**
     * 请求报文转成RepVO返回
     * @param  requestVO extends ReqVO<br/>
     * @return 请求报文结果，错误时返回带错误信息的RepVO
     * */
	public RepVO getResponseVO(ReqVO requestVO) {
		// When the request carries no response object, nothing is sent and null is returned.
		RepVO repVO = requestVO.getRepVO();//请求响应的VO
		//先判断是否支持XML协议
		if (repVO != null) {
			// Starts empty so the general catch below can log it even if serialization fails.
			String request = "";
            try {
                request = requestVO.toXmlString(includeNullTag);
                GnntLog.d(tag,"请求内容："+request);
                String response = commute(request);//调用服务器通讯方法
                GnntLog.d(tag,"返回内容："+response);
                //返回为空时检测外网是否可用，可用则提示网络繁忙
                if(response == null || response.length()==0)
                {
                    // An empty reply triggers a probe of a public site with 5 s timeouts. A 200
                    // there means the internet is reachable, so the server is reported busy with
                    // code -12345678 and the method returns early. Any other status falls through
                    // to parse the empty reply, and an IOException from the probe lands in the
                    // network catch below.
                    String url= "http://www.baidu.com";
                    URL urlinfo = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)urlinfo.openConnection();
                    try {
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(5000);
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                            repVO.setValueByReflect("-12345678","网络繁忙，请稍后重试！");
                            return repVO;
                        }
                    } finally {
                        // Runs in finally so the probe connection is released even when
                        // getResponseCode throws.
                        conn.disconnect();
                    }
                }
                // Reached when the reply is non-empty or when the probe did not answer 200.
                repVO.setValueFromXmlStr(requestVO,response);
            }catch (SocketTimeoutException e) {
                // Every network-type failure gets the same code -87654321. CommunicateException
                // must be unchecked, since commute throws it without declaring it, and commute
                // wraps every sendPost failure in it.
                repVO.setValueByReflect("-87654321","您的网络不稳定，请稍后重试！");
            }catch (ConnectException e) {
                repVO.setValueByReflect("-87654321","您的网络不稳定，请稍后重试！");
            } catch (UnknownHostException e) {
                repVO.setValueByReflect("-87654321","您的网络不稳定，请稍后重试！");
            }catch (MalformedURLException e) {
                repVO.setValueByReflect("-87654321","您的网络不稳定，请稍后重试！");
            }catch (IOException e) {
                repVO.setValueByReflect("-87654321","您的网络不稳定，请稍后重试！");
            }catch (CommunicateException e) {
                repVO.setValueByReflect("-87654321","您的网络不稳定，请稍后重试！");
            }catch (Exception e) {
                // Catches everything else, such as the IllegalArgumentException for an empty
                // address or a parse failure in setValueFromXmlStr, and logs it together with the
                // request text.
                GnntLog.e(tag,"获取返回包发生异常，请求内容:"+request+"；异常信息："+e.getMessage());
                repVO.setValueByReflect("-12345678","网络繁忙，请稍后重试！");
            }


		} 
		// Returns the object taken from requestVO.getRepVO(), which is filled in place.
		return repVO;
	}

    /**
     * 获取返回VO（只为返回Bean）
     * @param requestVO 带请求返回对象的请求vo
     * @return 带请求返回对象的返回vo
     * */
    public BinaryRepVO getResponseVO(BinaryReqVO requestVO)
    {
        if(requestVO==null)
            return null;
        // The cast runs before any try block, so a response object of another type propagates a
        // ClassCastException to the caller.
        BinaryRepVO responseVO = (BinaryRepVO)requestVO.getRepVO();
        OutputStream os = null;
        DataInputStream input = null;
        HttpURLConnection conn=null;
        // The outer try handles anything thrown while the inner catch block records an error, and
        // reports it as code -1001.
        try {
            try {
                URL realUrl=new URL(url);
                // A fresh CookieManager becomes the process-wide default handler on every call.
                // Its store therefore holds only the cookies of this exchange, which the
                // connection records through it.
                CookieManager manager1 = new CookieManager();
                CookieHandler.setDefault(manager1);
                // Both branches yield an HttpURLConnection; the https branch casts to
                // HttpsURLConnection.
                if(realUrl.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpsURLConnection) realUrl.openConnection();
                }else{
                    conn = (HttpURLConnection) realUrl.openConnection();
                }
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // Sends the session captured by an earlier successful call on either path; the log
                // masks its value.
                if(session_value!=null){
                    GnntLog.d(tag,"session_value=***");
                    conn.setRequestProperty("Cookie",session_value);
                }
                // Opening the output stream connects, and the request object then writes its own
                // body.
                os = conn.getOutputStream();
                requestVO.sendRequest(os);
                // getResponseCode completes the upload and reads the status line.
                if (conn.getResponseCode() == 200) {
                    input = new DataInputStream(conn.getInputStream());
                    responseVO.setValue(input);
                    CookieStore store = manager1.getCookieStore();
                    List<HttpCookie> cookies = store.getCookies();
                    // Uses the same capture as sendPost; if no cookie matches, the previous
                    // session_value is kept.
                    for (int i = cookies.size()-1; i >=0; i--) {
                        if (cookies.get(i).getName().toUpperCase().equals("JSESSIONID")) {
                            session_value = String.format("JSESSIONID=%s", cookies.get(i).getValue());
                            break;
                        }
                    }
                } else {
                    String errorStr = "通讯错误返回码不正确，错误码：" + conn.getResponseCode();
                    GnntLog.e(tag, errorStr);
                    // Caught by the inner catch just below, so a non-200 status ends as code
                    // -1000.
                    throw new CommunicateException(errorStr);
                }
            } catch (Exception e) {
                String errorStr = "通讯时发生异常，异常信息："+e.toString();
                GnntLog.e(tag,errorStr);
                responseVO.setRetCode(-1000);
                // Only the protocol type, cast to int, is reported to the caller; the exception
                // text goes only to the log.
                responseVO.setRetMessage("获取返回包发生通讯异常，请求协议:" + (int) requestVO.getProtocolType());
            }finally{
                // One IOException while closing skips the remaining closes and is only logged as a
                // warning.
                try{
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                }catch(IOException ex){
                    GnntLog.w(tag, "通讯时关闭流发生异常，异常信息：" + ex.getMessage());
                }
            }
        } catch (Exception e) {
            GnntLog.e(tag, "获取返回包发生异常，请求协议:" + (int) requestVO.getProtocolType() + "；异常信息：" + e.getMessage());
            responseVO.setRetCode(-1001);
            responseVO.setRetMessage("获取返回包发生异常，请求协议:" + (int) requestVO.getProtocolType());
        }
        return responseVO;
    }

    /**
     * 获取交易中心返回字符串方法<br/>
     * 参数：<br/>
     *   sendStr 请求报文<br/>
     * 返回：返回字符串，通讯地址为空或者通讯异常时抛出异常<br/>
     * */
	private String commute(String sendStr) {
		String response = null;
		// This check sits outside the try, so the IllegalArgumentException is not wrapped and
		// reaches the general catch in getResponseVO.
		if(url == null || url.length()==0)
        {
            throw new IllegalArgumentException("通讯地址为空！");
        }else{
            try {
                // The charset is always GBK here, so the request and the reply are both encoded as
                // GBK.
                response = sendPost(sendStr, Charset.forName(ENCODING));
            } catch (Exception e) {
                // Every sendPost failure, including its own CommunicateException, is wrapped again
                // with the request text added.
                throw new CommunicateException("通讯时发生异常，请求包内容:"+sendStr+";"+"异常信息："+e.getMessage());
            }
		}
		return response;
	}

    /**
     * Stays null until a 200 reply carries a JSESSIONID cookie; it then holds "JSESSIONID=<value>"
     * and is shared by both request paths.
     */
    private  String session_value = null;
    /**
     * Post通讯方法
     * @param postData POST数据
     * @param charset 字符集 为空则默认字符集
     * */
    private String sendPost(String postData, Charset charset) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream input = null;
        ByteArrayOutputStream baos = null;
        try {
            URL realUrl=new URL(url);
            CookieManager manager1 = new CookieManager();
            CookieHandler.setDefault(manager1);
            if(realUrl.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) realUrl.openConnection();
            }else{
                conn = (HttpURLConnection) realUrl.openConnection();
            }
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // commute always passes a charset, so this fallback applies only if sendPost is called
            // with null.
            if(charset == null)
                charset=Charset.defaultCharset();

            // The same charset decodes the reply below, so both directions use one encoding.
            byte[] data = postData.getBytes(charset);

            if(session_value!=null){
                GnntLog.d(tag, "session_value=***");
                conn.setRequestProperty("Cookie",session_value);
            }
            os = conn.getOutputStream();
            os.write(data, 0, data.length);
            os.flush();
            os.close();

            if (conn.getResponseCode() == 200) {
                // Reads the body in chunks of up to 1024 bytes into baos, for example 1024, 1024
                // and 452 bytes for a 2500-byte body. The bytes are decoded only once at the end,
                // so a multi-byte GBK character split across chunks still decodes correctly.
                byte[] bytes = new byte[1024];
                int numRead = 0;
                input = new BufferedInputStream(conn.getInputStream());
                baos = new ByteArrayOutputStream();
                while ((numRead = input.read(bytes)) != -1) {
                    baos.write(bytes, 0, numRead);
                }
                String result=new String(baos.toByteArray(),charset);

                CookieStore store = manager1.getCookieStore();
                List<HttpCookie> cookies = store.getCookies();
                // Scans from the end so that the last stored JSESSIONID is the one kept. The value
                // is kept exactly as the server sent it.
                for (int i = cookies.size()-1; i >=0; i--) {
                    if (cookies.get(i).getName().toUpperCase().equals("JSESSIONID")) {
                        session_value = String.format("JSESSIONID=%s", cookies.get(i).getValue());
                        break;
                    }
                }
                // An empty body is returned as an empty string, which getResponseVO treats as a
                // cue to probe the network.
                return result;

            } else {
                // The CommunicateException thrown here is caught by the general catch below and
                // replaced, so the status code reaches only the log and callers get the timeout
                // message.
                String errorStr = "通讯错误返回码不正确，错误码：" + conn.getResponseCode();
                GnntLog.e(tag,errorStr);
                throw new CommunicateException(errorStr);
            }
        } catch (SocketTimeoutException e) {
            // A timeout, a refused connection and an unknown host are all logged and rethrown with
            // the same message.
            GnntLog.e(tag,"请求超时,请稍后重试!");
            throw new CommunicateException("请求超时,请稍后重试!");
        }catch (ConnectException e) {
            GnntLog.e(tag,"请求超时,请稍后重试!");
            throw new CommunicateException("请求超时,请稍后重试!");
        } catch (UnknownHostException e) {
            GnntLog.e(tag,"请求超时,请稍后重试!");
            throw new CommunicateException("请求超时,请稍后重试!");
        }catch (Exception e) {
            // Any other failure is logged with its full toString, but the caller still receives
            // the same timeout message.
            String errorStr = "通讯时发生异常，异常信息："+e.toString();
            GnntLog.e(tag,errorStr);
            throw new CommunicateException("请求超时,请稍后重试!");
        }finally{
            // Closes the connection and streams whether the request succeeded or failed; a failure
            // while closing is only logged.
            try{
                if (conn != null) {
                    conn.disconnect();
                }
                if (os != null) {
                    os.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (input != null) {
                    input.close();
                }
            }catch(IOException ex){
                GnntLog.w(tag,"通讯时关闭流发生异常，异常信息："+ex.getMessage());
            }
        }
    }

}
