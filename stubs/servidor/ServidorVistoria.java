/*
 * Replacement of the department's REST server for inspections (Servidor in the app), which is not
 * available here: a small working server on the JDK's HttpServer, serving the paths the app calls
 * (enumeration/Resources) under /vistoria-eletronica-negocio/service. Sign-in (/auth/login,
 * /auth/idu, /auth/logout) is a plain stand-in that checks the users given at start and, on login,
 * sets the rememberMe cookie and, as a web container does, a session cookie with no expiry.
 * Transmission (/vistorias/transmitir, /vistorias/anexar/v2, /vistorias/situacao/{id}) keeps each
 * package and its zip in memory and answers the status poll from that state; a package whose data
 * is not JSON is refused with 400. registrarAnalise plays the department's analysis. Plain http only.
 *
 * Start (Gson on the classpath): java -cp target/classes:GSON servidor.ServidorVistoria PORTA USUARIO:SENHA [USUARIO:SENHA ...]
 */
package servidor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorVistoria {

	public static final String BASE = "/vistoria-eletronica-negocio/service";
	private static final long VALIDADE_TOKEN = 12 * 60 * 60 * 1000L;

	/** Uma vistoria recebida: os dados transmitidos, o zip, a situação e o motivo de indeferimento. */
	public static class Pacote {
		public final String dados;
		public volatile byte[] zip;
		public volatile String nomeArquivo;
		public volatile String situacao = "EM_TRANSMISSAO";
		public volatile String motivo;

		Pacote(String dados) {
			this.dados = dados;
		}
	}

	private final HttpServer http;
	private final Map<String, String> senhas = new LinkedHashMap<String, String>();
	private final Map<String, Integer> codigos = new LinkedHashMap<String, Integer>();
	private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
	private final Map<Long, Pacote> pacotes = new ConcurrentHashMap<Long, Pacote>();
	private long ultimoId;

	/**
	 * @param porta porta em 127.0.0.1 (0 escolhe uma livre)
	 * @param usuarios pares "login:senha"; o código de cada usuário é a sua posição (1, 2, ...)
	 */
	public ServidorVistoria(int porta, String... usuarios) throws IOException {
		for (String usuario : usuarios) {
			String[] par = usuario.split(":", 2);
			senhas.put(par[0], par[1]);
			codigos.put(par[0], codigos.size() + 1);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.createContext(BASE + "/", exchange -> {
			try {
				atender(exchange);
			} catch (Exception e) {
				responder(exchange, 500, String.valueOf(e));
			}
		});
	}

	public static void main(String[] args) throws IOException {
		String[] usuarios = new String[args.length - 1];
		System.arraycopy(args, 1, usuarios, 0, usuarios.length);
		ServidorVistoria servidor = new ServidorVistoria(Integer.parseInt(args[0]), usuarios).iniciar();
		System.out.println("Servidor de vistorias em http://127.0.0.1:" + servidor.getPorta() + BASE);
	}

	public ServidorVistoria iniciar() {
		http.start();
		return this;
	}

	public void parar() {
		http.stop(0);
	}

	public int getPorta() {
		return http.getAddress().getPort();
	}

	/** @return endereço (host:porta) a dar à propriedade vistoria.servidor do aplicativo */
	public String getEndereco() {
		return "127.0.0.1:" + getPorta();
	}

	public Pacote getPacote(long id) {
		return pacotes.get(id);
	}

	public int getTotalPacotes() {
		return pacotes.size();
	}

	/** @return se o token é de uma sessão aberta e não vencida */
	public boolean isSessaoAberta(String token) {
		Long validade = token == null ? null : tokens.get(token);
		return validade != null && validade > System.currentTimeMillis();
	}

	/**
	 * Registra a análise do departamento: a próxima consulta de situação a devolve. CORROMPIDO
	 * descarta o zip recebido, à espera de um novo envio.
	 */
	public void registrarAnalise(long id, String situacao, String motivo) {
		Pacote pacote = pacotes.get(id);
		pacote.situacao = situacao;
		pacote.motivo = motivo;
		if ("CORROMPIDO".equals(situacao)) {
			pacote.zip = null;
		}
	}

	private void atender(HttpExchange exchange) throws IOException {
		String caminho = exchange.getRequestURI().getPath().substring(BASE.length());
		byte[] corpo = ler(exchange.getRequestBody());
		String texto = new String(corpo, StandardCharsets.ISO_8859_1);

		if (caminho.equals("/auth/login")) {
			String login = campo(texto, "loginName");
			String senha = senhas.get(login);
			if (senha == null || !senha.equals(campo(texto, "password"))) {
				responder(exchange, 401, "Usuário ou senha inválidos.");
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			long validade = System.currentTimeMillis() + VALIDADE_TOKEN;
			tokens.put(token, validade);
			SimpleDateFormat formato = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
			formato.setTimeZone(TimeZone.getTimeZone("GMT"));
			exchange.getResponseHeaders().add("Set-Cookie",
					"rememberMe=" + token + "; Path=/; Expires=" + formato.format(new Date(validade)));
			// A sessão do contêiner web: cookie sem data de validade.
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/; HttpOnly");
			responder(exchange, 200, "{\"codusuario\":" + codigos.get(login) + "}");
		} else if (caminho.equals("/auth/idu")) {
			Integer codigo = codigos.get(campo(texto, "loginName"));
			responder(exchange, codigo == null ? 404 : 200, codigo == null ? "" : String.valueOf(codigo));
		} else if (caminho.equals("/auth/logout")) {
			String token = token(exchange);
			responder(exchange, token != null && tokens.remove(token) != null ? 200 : 401, "");
		} else if (!isSessaoAberta(token(exchange))) {
			responder(exchange, 401, "Sessão expirada.");
		} else if (caminho.equals("/vistorias/transmitir")) {
			if (!isPacoteValido(texto)) {
				responder(exchange, 400, "Pacote inválido.");
				return;
			}
			long id;
			synchronized (this) {
				id = ++ultimoId;
			}
			pacotes.put(id, new Pacote(texto));
			responder(exchange, 200, Base64.getEncoder().encodeToString(String.valueOf(id).getBytes(StandardCharsets.US_ASCII)));
		} else if (caminho.equals("/vistorias/anexar/v2")) {
			receberAnexo(exchange, corpo);
		} else if (caminho.startsWith("/vistorias/situacao/")) {
			Pacote pacote = pacote(caminho.substring("/vistorias/situacao/".length()));
			if (pacote == null) {
				responder(exchange, 404, "Vistoria não localizada.");
				return;
			}
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			responder(exchange, 200, "{\"situacaoVistoria\":\"" + pacote.situacao + "\""
					+ (pacote.motivo == null ? "" : ",\"motivoIndeferimento\":\"" + pacote.motivo + "\"") + "}");
		} else {
			responder(exchange, 404, "Serviço não localizado.");
		}
	}

	/** 200 ao guardar o zip, 508 para um zip já recebido, 520 para um arquivo que não é um zip. */
	private void receberAnexo(HttpExchange exchange, byte[] corpo) throws IOException {
		Map<String, byte[]> partes = partes(exchange.getRequestHeaders().getFirst("Content-Type"), corpo);
		Pacote pacote = partes.containsKey("idTransferencia")
				? pacote(new String(partes.get("idTransferencia"), StandardCharsets.ISO_8859_1).trim()) : null;
		byte[] zip = partes.get("uploadedFile");
		if (pacote == null || zip == null) {
			responder(exchange, 404, "Transmissão não localizada.");
		} else if (pacote.zip != null) {
			responder(exchange, 508, "Anexo já recebido.");
		} else if (!isZipValido(zip)) {
			responder(exchange, 520, "Anexo corrompido.");
		} else {
			pacote.zip = zip;
			pacote.nomeArquivo = new String(partes.get("nomeArquivo"), StandardCharsets.ISO_8859_1);
			if ("EM_TRANSMISSAO".equals(pacote.situacao) || "CORROMPIDO".equals(pacote.situacao)) {
				pacote.situacao = "AGUARDANDO_ANALISE";
			}
			responder(exchange, 200, "Anexo recebido.");
		}
	}

	/** @return os nomes (sem pasta) das entradas do zip */
	public static List<String> entradas(byte[] zip) throws IOException {
		List<String> nomes = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entrada = in.getNextEntry(); entrada != null; entrada = in.getNextEntry()) {
			ler(in);
			nomes.add(entrada.getName().substring(entrada.getName().lastIndexOf('/') + 1));
		}
		return nomes;
	}

	private static boolean isZipValido(byte[] zip) {
		try {
			return !entradas(zip).isEmpty();
		} catch (IOException e) {
			return false;
		}
	}

	/** @return se o pacote e a sua vistoriaSerializada são objetos JSON válidos (leitura estrita) */
	private static boolean isPacoteValido(String texto) {
		TypeAdapter<JsonObject> json = new Gson().getAdapter(JsonObject.class);
		try {
			return json.fromJson(json.fromJson(texto).get("vistoriaSerializada").getAsString()) != null;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	private Pacote pacote(String idTransmissao) {
		try {
			return pacotes.get(Long.valueOf(new String(Base64.getDecoder().decode(idTransmissao), StandardCharsets.US_ASCII)));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String token(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String cookie : cookies) {
				Matcher m = Pattern.compile("rememberMe=([^;\\s]+)").matcher(cookie);
				if (m.find()) {
					return m.group(1);
				}
			}
		}
		return null;
	}

	private static String campo(String json, String nome) {
		Matcher m = Pattern.compile("\"" + nome + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** Separa as partes de um corpo multipart/form-data pelo nome de cada uma. */
	private static Map<String, byte[]> partes(String tipo, byte[] corpo) {
		Map<String, byte[]> partes = new LinkedHashMap<String, byte[]>();
		Matcher limite = Pattern.compile("boundary=([^;\\s]+)").matcher(tipo == null ? "" : tipo);
		if (!limite.find()) {
			return partes;
		}
		byte[] separador = ("--" + limite.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int inicio = indice(corpo, separador, 0);
		while (inicio >= 0) {
			int cabecalho = inicio + separador.length + 2;
			int fimCabecalho = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cabecalho);
			int proximo = indice(corpo, separador, cabecalho);
			if (fimCabecalho < 0 || proximo < 0) {
				break;
			}
			Matcher nome = Pattern.compile("name=\"([^\"]*)\"")
					.matcher(new String(corpo, cabecalho, fimCabecalho - cabecalho, StandardCharsets.ISO_8859_1));
			if (nome.find()) {
				byte[] valor = new byte[proximo - 2 - (fimCabecalho + 4)];
				System.arraycopy(corpo, fimCabecalho + 4, valor, 0, valor.length);
				partes.put(nome.group(1), valor);
			}
			inicio = proximo;
		}
		return partes;
	}

	private static int indice(byte[] dados, byte[] procurado, int de) {
		for (int i = de; i <= dados.length - procurado.length; i++) {
			int j = 0;
			while (j < procurado.length && dados[i + j] == procurado[j]) {
				j++;
			}
			if (j == procurado.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] ler(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void responder(HttpExchange exchange, int status, String texto) throws IOException {
		byte[] corpo = texto.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		exchange.getResponseBody().write(corpo);
		exchange.close();
	}
}
