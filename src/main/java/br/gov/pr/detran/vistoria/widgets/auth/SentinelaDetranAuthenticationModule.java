/*
 * Authenticates against a remote login service for the AeroGear authentication framework, keeping
 * a session token and a logged-in flag in instance fields. login posts the credentials as JSON on
 * a shared thread pool and takes the rememberMe value from the Set-Cookie headers. It then passes
 * the body and headers, plus a parsed user code, to the caller's callback. getAuthorizationFields
 * attaches that token as a cookie to later requests. logout clears both fields at once, and
 * obterCodigoUsuario runs its own blocking lookup of a user's numeric code.
 */
package br.gov.pr.detran.vistoria.widgets.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import br.gov.pr.detran.vistoria.enumeration.Resources;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.widgets.account.LogoffCallback;
import br.gov.pr.detran.vistoria.widgets.httpClient.RestProvider;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.authentication.AbstractAuthenticationModule;
import org.jboss.aerogear.android.authentication.AuthorizationFields;
import org.jboss.aerogear.android.http.HeaderAndBody;
import org.jboss.aerogear.android.http.HttpException;

public class SentinelaDetranAuthenticationModule extends AbstractAuthenticationModule {

	private RestProvider restProvider;

	/**
	 * Empty at first and after logout; after a login it holds the extracted rememberMe value, or
	 * null when no header carried one.
	 */
	private String authToken = "";

	/**
	 * Set by login on a pool thread and cleared by logout; it decides whether
	 * getAuthorizationFields sends the cookie.
	 */
	private boolean isLoggedIn = false;

	private final URL baseURL;

	public SentinelaDetranAuthenticationModule(Context context) {

		this.restProvider = new RestProvider(context);
		try {
			// The base URL is fixed at construction; a malformed value from the helper becomes an
			// unchecked exception, so the module is never built.
			this.baseURL = new URL(VistoriaServiceHelper.getBaseUrl());
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public URL getBaseURL() {
		return baseURL;
	}

	@Override
	public String getLoginEndpoint() {
		return Resources.LOGIN.getPath();
	}

	@Override
	public String getLogoutEndpoint() {
		return Resources.LOGOUT.getPath();
	}

	/**
	 * Ends the session here at once, then runs the remote logout on the shared pool and returns;
	 * the callback is never invoked and errors are only logged.
	 */
	public void logout(final String loginName,
			final LogoffCallback callback, final String token) {
		isLoggedIn = false;
		authToken = "";
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			private HeaderAndBody result;
			private Exception exception;

			@Override
			public void run() {
				try {
					
					Map<String, Object> formParams = new HashMap<String, Object>();
					
					formParams.put("loginname", loginName);
					
					Gson gson = new Gson();
					// Sends the token given by the caller, since the stored authToken was already
					// cleared above.
					restProvider.postJson(VistoriaServiceHelper.getUrl(Resources.LOGOUT), null, gson.toJson(formParams), token);
				} catch (Exception e) {
					Log.e(SentinelaDetranAuthenticationModule.class
							.getSimpleName(), "Erro ao realizar o logout", e);
					exception = (e == null || e.getMessage() == null || e.getMessage().endsWith("null")) ? new Exception(
							"Falha ao conectar o servidor remoto.")
							: e;
				}
			}
		});

	}

	@Override
	public String getEnrollEndpoint() {
		// Null: this module has no enrolment endpoint.
		return null;
	}

	@Override
	public void login(final String username, final String password,
			final Callback<HeaderAndBody> callback) {
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			private HeaderAndBody result;
			private Exception exception;

			@Override
			public void run() {
				try {
					Map<String, Object> formParams = new HashMap<String, Object>();
					// Login sends the key loginName, while logout sends loginname.
					formParams.put("loginName", username);
					formParams.put("password", password);
					Gson gson = new Gson();
					HttpResponse resposta = restProvider.postJson(
							VistoriaServiceHelper.getUrl(Resources.LOGIN),
							null, gson.toJson(formParams), null);
					// assinatura
					authToken = resposta != null ? extrairToken(resposta
							.getHeaders("Set-Cookie")) : null;
					// Only a 200 logs in; any other answer is raised just after by tratarResposta.
					isLoggedIn = resposta != null && resposta.getStatusLine().getStatusCode() == 200;
					// Throws for a null response or any non-200 status, leaving result unset and
					// routing to onFailure below; on 200 it fills result.
					tratarResposta(resposta);
				} catch (Exception e) {
					Log.e(SentinelaDetranAuthenticationModule.class
							.getSimpleName(), "Erro ao realizar o login", e);
					// A missing message, or one ending in "null", is replaced by a generic
					// connection-failure message; other exceptions reach the callback unchanged.
					exception = (e == null || e.getMessage() == null || e.getMessage().endsWith("null")) ? new Exception(
							"Falha ao conectar o servidor remoto.")
							: e;
				}
				// The callback runs on the pool thread, not the caller's, and exactly one of
				// onSuccess or onFailure is called per login.
				if (exception == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(exception);
				}
			}

			private void tratarResposta(HttpResponse resposta) throws Exception {

				if (resposta != null && resposta.getStatusLine().getStatusCode() == 200) {
					InputStream is = resposta.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder out = new StringBuilder();
					String line;
					Map<String, Object> headers = new HashMap<String, Object>();
					while ((line = reader.readLine()) != null) {
						out.append(line);
					}
					// The user code is parsed from the body, or "0" when the body is empty, and
					// shares one map with the response headers.
					headers.put("codusuario", "".equals(out.toString()) ? "0"
							: obterCodigoUsuarioLogado(out.toString()));

					// Headers are copied after codusuario, so a response header of that exact name
					// would replace it; for repeated names the last one wins.
					for(int i = 0; i < resposta.getAllHeaders().length; i++ ){
						Header h = resposta.getAllHeaders()[i];
						headers.put(h.getName(), h.getValue());
					}
					// The body is the lines joined without their line breaks.
					result = new HeaderAndBody(out.toString().getBytes(),
							headers);
				}else{
					if(resposta == null){
						throw new Exception(
								"Falha ao conectar ao servidor remoto.");
					}else{
						// Any status other than 401, 403, 404 and 500 keeps this generic message.
						String detalhes = "Erro desconhecido.";
						switch (resposta.getStatusLine().getStatusCode()) {
						case 401:
							detalhes = "Acesso não autorizado.";
							break;
						case 403:
							detalhes = "Usuário Logado em outro dispositivo. Por favor verifique e tente novamente.";
							break;
						case 404:
							detalhes = "Serviço de Autorização não localizado.";
							break;
						case 500:
							detalhes = "Problemas no Servidor de Autorização.";
							break;
						}
						throw new Exception(detalhes);
					}
				}
			}
		});
	}

	@Override
	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	@Override
	public AuthorizationFields getAuthorizationFields() {
		AuthorizationFields fields = new AuthorizationFields();
		// User-Agent is sent whether or not a session exists.
		fields.addHeader("User-Agent", "AeroGear Vistoria Digital de Veiculos");
		// The cookie header is only added between a successful login and the logout.
		if (isLoggedIn) {
			fields.addHeader("Cookie", "rememberMe=" + authToken);
		}
		return fields;
	}

	public String getAuthToken() {
		return authToken;
	}

	@Override
	public void login(Map<String, String> loginData, Callback<HeaderAndBody> callback) {
		// Missing loginName or password keys pass null on to the other login.
		final String user = loginData.get("loginName");
		final String passwd = loginData.get("password");
		login(user, passwd, callback);
	}

	@Override
	public AuthorizationFields getAuthorizationFields(URI requestUri,
			String method, byte[] requestBody) {
		// The URI, method and body are ignored, so every request gets the same fields.
		return getAuthorizationFields();
	}

	@Override
	public boolean retryLogin() throws HttpException {
		return false;
	}

	/**
	 * Walks the Set-Cookie values in order. For "rememberMe=abc123; Path=/" the split on ";"
	 * yields "abc123". A rememberMe=deleteMe segment is skipped, and null is returned when no
	 * header has a value.
	 */
	private String extrairToken(Header[] headers) {
		String token = null;
		for (int i = 0; i < headers.length; i++) {
			String cookie = headers[i].getValue();
			if (cookie != null && cookie.trim().length() > 0) {
				String[] parts = cookie.split(";");
				for (int j = 0; j < parts.length; j++) {
					if (parts[j].contains("rememberMe=")
							&& !parts[j].contains("rememberMe=deleteMe")) {
						// Takes the text after the last "rememberMe=" in the segment, up to the
						// segment's end.
						int indexInicio = parts[j].lastIndexOf("rememberMe=")
								+ "rememberMe=".length();
						token = parts[j].substring(indexInicio);
						break;
					}
				}
			}
			// An empty value does not stop the scan, so a later header may still supply the token.
			if (!TextUtils.isEmpty(token)) {
				break;
			}
		}
		return token;
	}

	public String obterCodigoUsuarioLogado(String codigo) {
		// Splits on every colon and comma and returns the second piece, so "id:15,x" gives "15". A
		// text with neither character yields one piece and the index throws, which login reports
		// as a failure.
		String[] conteudo = codigo.split("[:,]");
		return conteudo[1];
	}

	public int obterCodigoUsuario(final String usuario) {
		int codigo;
		try {
			// execute().get() blocks the calling thread until the request finishes, so the code
			// comes back synchronously.
			AsyncTask<Void, Void, Integer> asynctask = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {

					try {

						Map<String, Object> formParams = new HashMap<String, Object>();
						Gson gson = new Gson();
						formParams.put("loginName", usuario);

						HttpResponse resposta = restProvider.postJson(
								VistoriaServiceHelper
										.getUrl(Resources.OBTER_ID_USUARIO),
								null, gson.toJson(formParams), null);

						BufferedReader br = new BufferedReader(
								new InputStreamReader(resposta.getEntity()
										.getContent()));

						StringBuffer sb = new StringBuffer("");
						String linha;
						while ((linha = br.readLine()) != null) {
							sb.append(linha);
						}

						br.close();

						// The body is read before the status is checked. A null response throws
						// while reading and ends in the catch, and any non-200 status falls
						// through to -1.
						if (resposta.getStatusLine().getStatusCode() == 200) {

							// "27" gives 27, and an empty body gives -1. A body that is not an
							// integer throws and also ends as -1.
							return sb.length() > 0 ? Integer.valueOf(sb
									.toString()) : -1;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return -1;
				}
			};
			codigo = asynctask.execute().get();
		} catch (Exception e) {
			// Interruption or a failure inside the task also maps to -1, so -1 is the only failure
			// value callers see.
			codigo = -1;
			e.printStackTrace();
		}
		return codigo;
	}

}
