package br.gov.pr.detran.vistoria.widgets.httpClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.gov.pr.detran.vistoria.R;

import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class providing methods for execution of REST services. Only to inherit
 * and use.
 * 
 * 
 */
public class BaseRestProvider {

	/**
	 * Must be set before any request. Preferences and the raw CA certificate are read from it.
	 */
	protected Context context;

	private static String charset = "ISO-8859-1";

	protected Cookie cookie;
	
	protected CookieStore cookieStore = new BasicCookieStore();
	
    protected HttpContext ctx = new BasicHttpContext();
            
    protected List<Cookie> cookies = new ArrayList<Cookie>();

	/**
	 * Perform the execution of method Get.
	 * 
	 * @param pathServico
	 *            Service resource path
	 * @param queryParams
	 *            Parameters substituted into the service resource path.
	 *            Example: /api/users/{userid}
	 * @param pathParams
	 *            Not used
	 * @param token (para tokenAuthentication)
	 * @return response
	 * 
	 * @throws Exception
	 */
	protected HttpResponse performGet(final String pathServico,
			final Map<String, Object> queryParams,
			final Map<String, Object> pathParams, String token) throws Exception {
				
		// Inicializa um cliente para envio de requisições HTTP
		HttpClient httpClient = customizadoHttpClient();
		
		// GET makes a new context each time, while post() reuses the field, so cookies are shared
		// only through cookieStore.
		ctx = new BasicHttpContext();
		ctx.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		// Armazena na url a string informada no parâmetro
		String url = pathServico;

		// Verifica se existe queryParameters
		if (queryParams != null) {
			url = montarQueryParameters(pathServico, queryParams);
		}

		HttpGet httpGet = new HttpGet(url);
                
        // The remember-me cookie is sent only while the expiry saved by post() under "expira" is
        // still in the future. With the default of 0, an expiry that is missing is treated as
        // already past.
        if(token != null) {
                
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String savedCookie = settings.getString("statepara1","0");
		long expira = settings.getLong("expira",0);

        // The saved cookie text goes out under the response header name Set-Cookie, exactly as it
        // was stored.
        httpGet.addHeader("Set-Cookie", savedCookie);
        
        String dateFormat = "EEE MMM dd HH:mm:ss ZZZ yyyy";
        
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, new Locale("pt-BR"));

        Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(expira);	

        String date = formatter.format(calendar.getTime());

        Log.i(getClass().getName(), date);

        Date datanow = new Date();

        Date datacookie = calendar.getTime();

        if(datanow.after(datacookie)){
        	
             // O cookie expirou
        	
             Log.i(getClass().getName(), "Cookie has expired!");        
             
        } else {

        	// Valor correto para o rememberMe
        	
   		    httpGet.addHeader("Cookie", "rememberMe=" + token);	
   		    
        }          
        
        }
                                                
		httpGet.addHeader("Accept-Encoding", "gzip");
		
	    httpGet.addHeader("charset", charset);      
		
	    httpGet.addHeader("Content-type", "application/json");
	    
		try {
			return httpClient.execute(httpGet, ctx);

		} catch (Exception e) {
			Log.e(getClass().getName(), e == null ? "Null pointer exception..."
					: e.getMessage());
			throw new Exception("Problemas ao executar método GET.");
		}
	}

	/**
	 * Perform the execution of method Post.
	 * 
	 * @param pathServico
	 *            Service resource path
	 * @param queryParams
	 *            Parameters that will be passed to a query string Example:
	 *            /api/users/1234/contas/operacao=posicaoTitulos&parametro=teste
	 * @param jsonObject
	 *            Service parameters (export data in js object with the call to
	 *            the method)
	 * @param token
	 *           (para tokenAuthentication)
	 * @return response
	 * 
	 * @throws Exception
	 */
	protected HttpResponse performPostJson(final String pathServico,
			final Map<String, Object> queryParams, final String jsonObject, final String token)
			throws Exception {

		String urlPost = pathServico;
		
		// The JSON body is encoded as ISO-8859-1, and the Content-type sent with it names the same
		// charset.
		StringEntity entityPostJs = new StringEntity(jsonObject, charset);

		// Verifica se existe queryParameters
		if (queryParams != null) {
			urlPost = montarQueryParameters(pathServico, queryParams);
		}
		
		return post(urlPost, entityPostJs, "application/json; charset=" + charset, token);
	}

	/**
	 * Perform the execution of Post method with data provided by forms.
	 * 
	 * @param pathServico
	 *            Service resource path
	 * @param queryParams
	 *            Parameters that will be passed to a query string Example:
	 *            /api/users/1234/contas/operacao=posicaoTitulos&parametro=teste
	 * @param formParams
	 *            Parameters used for POST
	 * @param token (para tokenAuthentication)
	 * @return response
	 * 
	 * @throws Exception
	 */
	protected HttpResponse performPostForm(final String pathServico,
			final Map<String, Object> queryParams, final Map<String, Object> formParams, final String token)
			throws Exception {

		// Recebe os formParams
		List<NameValuePair> formData = new ArrayList<NameValuePair>();
		String urlPost = pathServico;
		UrlEncodedFormEntity entity = null;

		// Verifica se existe queryParameters
		if (queryParams != null) {
			urlPost = montarQueryParameters(pathServico, queryParams);
		}
		
		// Every form value must be a String, or the cast throws ClassCastException. A null
		// formParams throws NullPointerException.
		for (Entry<String, Object> entry : formParams.entrySet()) {
			formData.add(new BasicNameValuePair(entry.getKey(), (String) entry
					.getValue()));
		}

		entity = new UrlEncodedFormEntity(formData, charset);
		
		return post(urlPost, entity, null, token);
	}

	/**
	 * Perform the execution of the Post method with data provided in a file.
	 * 
	 * @param pathServico
	 *            Service resource path
	 * @param queryParams
	 *            Parameters that will be passed to a query string Example:
	 *            /api/users/1234/contas/operacao=posicaoTitulos&parametro=teste
	 * @param idTransferencia
	 *            Data transfer number
	 * @param pathArquivo
	 *            Path of the file used for query
	 * @param token (para tokenAuthentication)
	 * @return response
	 * 
	 * @throws Exception
	 */
	protected HttpResponse performPostFile(final String pathServico,
			final Map<String, Object> queryParams,
			final String idTransferencia, final String pathArquivo, final String token)
			throws Exception {

		// Armazena na url a string informada no parâmetro
		String url = pathServico;
		String boundary = null;

		// Verifica se existe queryParameters
		if (queryParams != null) {
			url = montarQueryParameters(pathServico, queryParams);
		}

		// A random non-negative int is used as the boundary. The same value is given to the
		// builder and to the Content-type header so the two agree.
		boundary = java.lang.Integer.valueOf(new Random().nextInt(Integer.MAX_VALUE)).toString();

		File anexo = new File(pathArquivo);

		FileBody fileContent = new FileBody(anexo);

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();

		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.addTextBody("idTransferencia", idTransferencia);
		builder.addTextBody("nomeArquivo", anexo.getName());
		builder.addPart("uploadedFile", fileContent);
		builder.setBoundary(boundary);

		HttpEntity entity = builder.build();

		return post(url, entity, "multipart/form-data; charset=" + charset
				+ "; boundary=" + boundary, token);
	}

	/**
	 * Sends the POST, then stores the last cookie in the jar and its expiry so later requests with
	 * a token can send rememberMe.
	 */
	private HttpResponse post(String pathServico, HttpEntity entity, String tipoDado, String token)
			throws Exception {

		long expira = 0;

		// Inicializa um cliente para envio de requisições HTTP
		HttpClient httpClient = customizadoHttpClient();
		
		// The context is not rebuilt here. It is the one from the last performGet, or the one
		// created when the object was made.
		ctx.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		// Inicializa o post
		HttpPost httpPost = new HttpPost(pathServico);
		
        if(token != null) {
                
 		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
 		String savedCookie = settings.getString("statepara1","0");
 		expira = settings.getLong("expira",0);

        httpPost.addHeader("Set-Cookie", savedCookie);
        
 		String dateFormat = "EEE MMM dd HH:mm:ss ZZZ yyyy";
        
 		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, new Locale("pt-BR"));

        Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(expira);		

        String date = formatter.format(calendar.getTime());

        Log.i(getClass().getName(), date);

        Date datanow = new Date();

        Date datacookie = calendar.getTime();

        if(datanow.after(datacookie)){
        	
             // O cookie expirou
        	
             Log.i(getClass().getName(), "Cookie has expired!");        
             
        } else { 
        		
        	// Valor correto para o rememberMe
        	
   		    httpPost.addHeader("Cookie", "rememberMe=" + token);	
   		    
        }          
        
        }
        
 	    httpPost.setHeader("Accept", "application/json");

		if (tipoDado != null) {
			httpPost.setHeader("Content-type", tipoDado);

			if (tipoDado.contains("multipart/form-data")) {
				// For multipart uploads the Accept-Encoding header is set to the full content type
				// string.
				httpPost.setHeader("Accept-Encoding", tipoDado);
			}
		}

		httpPost.setEntity(entity);

		try {
			HttpResponse response = httpClient.execute(httpPost, ctx);      
            
		    // Only the expiry of the last cookie that has one is kept. A session cookie with no
		    // expiry date leaves it as it was.
		    cookies = cookieStore.getCookies();
		    
			if (!cookies.isEmpty()) {	

				for (Cookie cookie : cookies) {
					
				Date date = cookie.getExpiryDate();
					
                DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                
                if (date != null) {
                    expira = date.getTime();
                }
				
				}
            }						            
            
            String valorcookie = null;

			if (cookies.isEmpty()) {  

				Log.i(getClass().getName(), "There is no cookie in the jar...");
				
			} else {
							
				for (int i = 0; i < cookies.size(); i++) {  
		
					// Only the cookie name is logged, never its value
					Log.i(getClass().getName(), "- " + cookies.get(i).getName());
		
					valorcookie = cookies.get(i).toString();        
		
				}   
				
				// Saved only when the jar is not empty. Otherwise the values stored earlier stay
				// in place.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		        editor.putString("statepara1", valorcookie);
		        editor.putLong("expira", expira);
		        editor.apply();
		        
			}

			return response;

		} catch (Exception e) {
			Log.e(getClass().getName(), e == null ? "Null pointer exception..."
					: e.getMessage());
			throw new Exception("Problemas ao executar método POST.");
		}
	}

	/**
	 * Assemble the parameters to be passed through the path.
	 * 
	 * 
	 * @param path
	 *            Path of the resource
	 * @param templateParams
	 *            Parameters passed in URL
	 * @return
	 */
	protected String montarQueryParameters(String path,
			Map<String, Object> templateParams) {
		String pathSubstituido = path;

		// Valor substituido na url
		for (Entry<String, Object> entry : templateParams.entrySet()) {

			// Although the parameter is called query, it only fills {name} placeholders in the
			// path. Keys with no placeholder are ignored, and a null value throws.
			pathSubstituido = pathSubstituido.replace("{" + entry.getKey()
					+ "}", entry.getValue().toString());
		}

		return pathSubstituido;
	}

	/**
	 * Assemble the form parameters to be passed as body.
	 * 
	 * 
	 * @param formParams
	 *            Parameters passed in body method POST
	 * @return
	 * @throws JSONException
	 */
	protected JSONObject montarFormParameters(Map<String, Object> formParams)
			throws JSONException {
		JSONObject jo = new JSONObject();

		for (Entry<String, Object> entry : formParams.entrySet()) {

			jo.put(entry.getKey(), entry.getValue());
		}

		return jo;
	}

	/**
	 * Perform the parsing of a service call.
	 * 
	 * @param response
	 * @param tipoRetorno
	 * @return List
	 * 
	 * @throws JSONException
	 */
	protected List<Object> efetuarParseLista(HttpResponse response,
			Class<?> tipoRetorno) throws JSONException {

		try {
			// Armazena o retorno do servico
			List<Object> retorno = new ArrayList<Object>();
			
			// Grava o retorno do servidor
			InputStream is = response.getEntity().getContent();
			
			// Se gzip, new gzip
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// The body is decompressed only when the server says it is gzip, which matches the
			// Accept-Encoding sent by performGet.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			
			// The platform default charset is used here, not ISO-8859-1, and line breaks are
			// dropped, which is harmless for JSON.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}		

			// String em Json
			StringReader stringReader = new StringReader(out.toString());
			
			Object obj = null;

			// Motor de parse Json Streaming
			JsonReader jsonReader = new JsonReader(stringReader);

			// The body must be a top-level JSON array. Each element is read in turn as
			// tipoRetorno.
			jsonReader.beginArray();

			// Verifica se tem o Proximo
			while (jsonReader.hasNext()) {

				// Instancia do Gson
				obj = new GsonBuilder()
				
					.setDateFormat("yyyy-MM-dd HH:mm:ss.SSSSZ").create()
					
						.fromJson(jsonReader, tipoRetorno);
				

				retorno.add(obj);
			}

			jsonReader.endArray();

			jsonReader.close();

			// Retorna objeto parseado
			return retorno;

		} catch (Exception e) {
			Log.e(getClass().getName(), e == null ? "Null pointer exception..."
					: e.getMessage());
			// Every read or parse failure is turned into a JSONException, and only the log keeps
			// the cause.
			throw new JSONException("Problemas ao montar objeto.");
		}
	}

	/**
	 * Perform the parsing of a service call.
	 * 
	 * @param response
	 * @param tipoRetorno
	 * @return Object
	 * 
	 * @throws JSONException
	 */
	protected Object efetuarParseObjeto(HttpResponse response,
			Class<?> tipoRetorno) throws JSONException {

		Object objResposta = null;

		try {
            
			// Armazena o retorno do servico
			InputStream is = response.getEntity().getContent();

			// Se gzip, new gzip
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
							
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}					

			// String em Json
			StringReader stringReader = new StringReader(out.toString());

			// Motor de parse Json Streaming
			JsonReader jsonReader = new JsonReader(stringReader);

			// Instancia do Gson
			objResposta = new GsonBuilder().disableInnerClassSerialization().serializeNulls()
					.setDateFormat("yyyy-MM-dd HH:mm:ss.SSSSZ").create()
					.fromJson(jsonReader, tipoRetorno);

			// Retorna objeto parseado
			return objResposta;

		} catch (Exception e) {
			Log.e(getClass().getName(), e == null ? "Null pointer exception..."
					: e.getMessage());
			throw new JSONException("Problemas ao montar objeto.");
		}
	}

	/**
	 * Treat the response of a service, using the response to assemble an object
	 * Json.
	 * 
	 * @param response
	 * @param tipoRetorno
	 * @return Object
	 * 
	 * @throws Exception
	 */
	protected Object tratarResponseServicoObjeto(HttpResponse response,
			Class<?> tipoRetorno) throws Exception {

		// Efetuar parse objeto
		// Valida o objeto de retorno do status do servidor
		StatusLine statusRetorno = response.getStatusLine();

		if (statusRetorno == null) {
			throw new Exception(
					"Serviço indisponível, para o ambiente atual.");
		}

		// Se estiver diferente de 200, deu erro
		if (statusRetorno.getStatusCode() != 200) {

			// The code and the reason phrase are joined with no separator, for example "404Not
			// Found".
			String erroResposta = statusRetorno.getStatusCode()
					+ statusRetorno.getReasonPhrase();

			// Encaminha a resposta de erro sem tratar
			throw new Exception(erroResposta);
		}

		return efetuarParseObjeto(response, tipoRetorno);
	}

	/**
	 * Treat the response of a service, using the response to assemble an object
	 * Json.
	 * 
	 * @param response
	 * @param tipoRetorno
	 * @return List
	 * 
	 * @throws Exception
	 */
	protected List<Object> tratarResponseServicoLista(HttpResponse response,
			Class<?> tipoRetorno) throws Exception {

		// Efetuar parse objeto
		// Valida o objeto de retorno do status do servidor
		StatusLine statusRetorno = response.getStatusLine();

		if (statusRetorno == null) {
			throw new Exception(
					"Serviço indisponível, para o ambiente atual.");
		}

		// Se estiver diferente de 200, deu erro
		if (statusRetorno.getStatusCode() != 200) {

			String erroResposta = statusRetorno.getStatusCode()
					+ statusRetorno.getReasonPhrase();

			// Encaminha a resposta de erro sem tratar
			throw new Exception(erroResposta);
		}

		return efetuarParseLista(response, tipoRetorno);
	}

	/**
	 * A new client and connection manager are built for each request. HTTPS trusts only the CA
	 * packaged in R.raw.rootca_des.
	 */
	public HttpClient customizadoHttpClient() throws NoSuchAlgorithmException, KeyManagementException {
		
		HttpParams parametros = new BasicHttpParams();
		
        SchemeRegistry sr = new SchemeRegistry();  
        
        sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
        
        sr.register(new Scheme("https", newSslSocketFactory(), 443));  
        
        ClientConnectionManager cm = new ThreadSafeClientConnManager(parametros, sr);  
        
        return new DefaultHttpClient(cm, parametros);  
        
	}	

	private SSLSocketFactory newSslSocketFactory() {  
		
		try {  
            
			CertificateFactory cf = CertificateFactory.getInstance("X.509");  
		    
		    // Get the certificate  
		    
			InputStream caInput = context.getResources().openRawResource(R.raw.rootca_des);
		    
			Certificate ca;
		    
			try {  
		        ca = cf.generateCertificate(caInput);  
		        Log.i(getClass().getName(), "ca=" + ((X509Certificate) ca).getSubjectDN());  
		    } finally {  
		    
		    caInput.close();  
		        
		    }  
		    
		    // Create a KeyStore containing our trusted CAs  
		    
		    String keyStoreType = KeyStore.getDefaultType();  
		    
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);  
		    
		    // A null stream makes an empty in-memory keystore, which then holds only the one
		    // packaged CA.
		    keyStore.load(null, null);  
		    
		    keyStore.setCertificateEntry("ca", ca);  
		    
		    // Create a TrustManager that trusts the CAs in our KeyStore  
		    
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();  
		    
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);  
		    
		    tmf.init(keyStore);  
                        
		    // The keystore itself is used as the trust store. The TrustManagerFactory set up above
		    // is not passed on.
		    return new SSLSocketFactory(keyStore);  
		    
		} catch (Exception e) {

			Log.e(getClass().getName(), e == null ? "Null pointer exception..." : e.getMessage());
		    
			// Failure to load the CA is thrown as an AssertionError, which is not an Exception, so
			// callers that catch Exception will not catch it.
			throw new AssertionError(e);  
		    
		}  
		
	}  

}
