/*
 * Signs in to the inspection server by posting the login name and password as a JSON body to the
 * LOGIN resource address. The access token is taken from the rememberMe cookie in the response
 * headers. Sign-up always throws, and the connection is disconnected on every path, including
 * exceptions.
 */
package br.gov.pr.detran.vistoria.widgets.account;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.gov.pr.detran.vistoria.enumeration.Resources;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;

import com.google.gson.Gson;

/**
 * Autenticação no servidor de vistorias: o token é o valor do cookie rememberMe devolvido pelo login.
 */
public class ParseComServerAuthenticate implements ServerAuthenticate {

	private static final String COOKIE_TOKEN = "rememberMe=";

	/**
	 * O servidor não oferece cadastro de usuários.
	 */
	@Override
	public String userSignUp(String name, String email, String pass, String authType) throws Exception {
		throw new UnsupportedOperationException("O cadastro de usuários não é oferecido pelo servidor.");
	}

	@Override
	public String userSignIn(String user, String pass, String authType) throws Exception {
		Map<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("loginName", user);
		formParams.put("password", pass);

		HttpURLConnection conexao = (HttpURLConnection) new URL(VistoriaServiceHelper.getUrl(Resources.LOGIN)).openConnection();
		try {
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setRequestProperty("Content-type", "application/json; charset=ISO-8859-1");
			OutputStream out = conexao.getOutputStream();
			out.write(new Gson().toJson(formParams).getBytes("ISO-8859-1"));
			out.close();

			// Any status other than 200, including other 2xx codes, ends the sign-in with an
			// exception.
			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("Falha na autenticação: HTTP " + conexao.getResponseCode());
			}
			for (Map.Entry<String, List<String>> header : conexao.getHeaderFields().entrySet()) {
				// Header names are compared ignoring case. An entry with a null key, such as the
				// status line, does not match and is skipped.
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				for (String cookie : header.getValue()) {
					// For "rememberMe=abc123; Path=/; HttpOnly", the part "rememberMe=abc123"
					// yields "abc123". "rememberMe=deleteMe" and an empty "rememberMe=" are
					// skipped, and the first qualifying cookie wins.
					for (String parte : cookie.split(";")) {
						parte = parte.trim();
						if (parte.startsWith(COOKIE_TOKEN) && !parte.equals(COOKIE_TOKEN + "deleteMe")
								&& parte.length() > COOKIE_TOKEN.length()) {
							return parte.substring(COOKIE_TOKEN.length());
						}
					}
				}
			}
			// This is reached when no Set-Cookie header holds a usable rememberMe value.
			throw new Exception("O servidor não devolveu o token de acesso.");
		} finally {
			conexao.disconnect();
		}
	}
}
