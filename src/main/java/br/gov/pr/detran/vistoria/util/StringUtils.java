package br.gov.pr.detran.vistoria.util;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Classe com metodos utilitario de String
 */
public class StringUtils {
	/**
	 * metodo que remove os acentos da string
	 * @param texto texto a ser normalizado
	 */
	public static String removerAcentos(String texto) {
        // NFD splits each accented letter into its base letter plus a combining mark, so "ção"
        // becomes c, cedilla, a, tilde, o before the marks are stripped. A null texto fails here.
        String s = Normalizer.normalize(texto, Normalizer.Form.NFD);
        // The pattern is compiled again on every call; it matches runs of combining marks only, so
        // letters with no decomposition stay unchanged.
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(s).replaceAll("");
    }
	/**
	 * metodo que remove os caracteres especiais 
	 * @param texto texto a ser normalizado
	 */
	public static String removerCaracEspecial(String texto){
		// Everything outside ASCII letters and digits is dropped, spaces included, so accents must
		// be removed first or "é" would vanish instead of becoming "e".
		return texto.replaceAll("[^a-zA-Z0-9]+","");
	}
	
	/**
	 * Metodo usado para preparar o texto de comparacao
	 * @param texto texto a ser normalizado
	 */
	public static String preparaTextoComparacao(String texto){
		// Order matters: accents are stripped before the special-character filter, so "São Paulo"
		// ends as "saopaulo" rather than "sopaulo".
		texto= removerAcentos(texto);
		texto =removerCaracEspecial(texto);
		// Lower-casing uses the device locale, so the same text can compare differently on a
		// device with a Turkish locale, where "I" does not become "i".
		return texto.toLowerCase(Locale.getDefault());
	}
	
		/**
		 * Substitui os caracteres acentuados pelos equivalentes sem acento
		 * @param textoOrigem texto a ser normalizado
		 */
		public static String substituirCaracteresAcentuados(String textoOrigem){
			// Each replaceAll takes a regex alternation; ordinal marks and the degree sign fold
			// into "a" or "o", and letters not listed, like "è" or "ñ", pass through unchanged.
			return textoOrigem
		            .replaceAll("Á|Ã|À|Â","A")
		            .replaceAll("á|ã|à|â|ª","a")
		            .replaceAll("É|Ê","E")
		            .replaceAll("é|ê","e")
		            .replaceAll("Í","I")
		            .replaceAll("í","i")
		            .replaceAll("Ó|Õ|Ô","O")
		            .replaceAll("ó|õ|ô|º|°","o")
		            .replaceAll("Ú|Ü","U")
		            .replaceAll("ú|ü","u")
		            .replaceAll("Ç","C")
		            .replaceAll("ç","c");
		}
		/**
		 * Metodo usado para converter UTF8 em Latin 1
		 * @param textoUTF8 texto a ser convertido
		 */
		public static String converterParaISO8859_1(String textoUTF8){
			// Null or empty input returns an empty string, never null.
			String novoTexto ="";
			if(!TextUtils.isEmpty(textoUTF8)){
				//encoding UTF-8
				Charset utf8charset = Charset.forName("UTF-8");
				//encoding padrao da plataforma
				Charset iso88591charset = Charset.defaultCharset();
				// getBytes() uses the platform default charset, not UTF-8, so the later UTF-8
				// decode only round-trips when the default is UTF-8.
				ByteBuffer inputBuffer = ByteBuffer.wrap(textoUTF8.getBytes()); 
				// decodifica UTF-8
				CharBuffer data = utf8charset.decode(inputBuffer);
				//codifica no encoding padrao
				ByteBuffer outputBuffer = iso88591charset.encode(data);
				// The backing array can be longer than the encoded content, so only the first
				// limit() bytes are read.
				byte[] outputData = outputBuffer.array();
				// The bytes are decoded again with the default charset, which is the same one used
				// to encode them.
				novoTexto = new String(outputData, 0, outputBuffer.limit());
			}
			return novoTexto;
		}
		
		/**
		 * Metodo usado para converter UTF8 em Latin 1
		 * @param textoUtf8 texto a ser convertido
		 */
		public static String toLatin1(String textoUtf8) { 
			// Null becomes an empty string, and surrounding whitespace is trimmed before any
			// replacement.
			textoUtf8 = (null != textoUtf8 ? textoUtf8.trim() : "");
			// A-tilde goes first: the other replacements emit it, and it must not be rewritten again.
			return textoUtf8.replaceAll("\u00c3", "\u00c3\u0192")
			            .replaceAll("\u00c0", "\u00c3\u20ac")
			            .replaceAll("\u00c1", "\u00c3")
			            .replaceAll("\u00c2", "\u00c3\u201a")
			            .replaceAll("\u00c4", "\u00c3\u201e")
			            .replaceAll("\u00c5", "\u00c3\u2026")
			            .replaceAll("\u00c7", "\u00c3\u2021")
			            .replaceAll("\u00c8", "\u00c3\u02c6")
			            .replaceAll("\u00c9", "\u00c3\u2030")
			            .replaceAll("\u00ca", "\u00c3\u0160")
			            .replaceAll("\u00cb", "\u00c3\u2039")
			            .replaceAll("\u00cc", "\u00c3\u0152")
			            .replaceAll("\u00cd", "\u00c3")
			            .replaceAll("\u00ce", "\u00c3\u017d")
			            .replaceAll("\u00cf", "\u00c3")
			            .replaceAll("\u00d2", "\u00c3\u2019")
			            .replaceAll("\u00d3", "\u00c3\u201c")
			            .replaceAll("\u00d4", "\u00c3\u201d")
			            .replaceAll("\u00d5", "\u00c3\u2022")
			            .replaceAll("\u00d6", "\u00c3\u2013")
			            .replaceAll("\u00d9", "\u00c3\u2122")
			            .replaceAll("\u00da", "\u00c3\u0161")
			            .replaceAll("\u00db", "\u00c3\u203a")
			            .replaceAll("\u00dc", "\u00c3\u0153")
			            .replaceAll("\u00dd", "\u00c3")
			            .replaceAll("\u00e0", "\u00c3 ")
			            .replaceAll("\u00e1", "\u00c3\u00a1")
			            .replaceAll("\u00e2", "\u00c3\u00a2")
			            .replaceAll("\u00e3", "\u00c3\u00a3")
			            .replaceAll("\u00e4", "\u00c3\u00a4")
			            .replaceAll("\u00e5", "\u00c3\u00a5")
			            .replaceAll("\u00e7", "\u00c3\u00a7")
			            .replaceAll("\u00e8", "\u00c3\u00a8")
			            .replaceAll("\u00e9", "\u00c3\u00a9")
			            .replaceAll("\u00ea", "\u00c3\u00aa")
			            .replaceAll("\u00eb", "\u00c3\u00ab")
			            .replaceAll("\u00ec", "\u00c3\u00ac")
			            .replaceAll("\u00ed", "\u00c3\u00ad")
			            .replaceAll("\u00ee", "\u00c3\u00ae")
			            .replaceAll("\u00ef", "\u00c3\u00af")
			            .replaceAll("\u00f2", "\u00c3\u00b2")
			            .replaceAll("\u00f3", "\u00c3\u00b3")
			            .replaceAll("\u00f4", "\u00c3\u00b4")
			            .replaceAll("\u00f5", "\u00c3\u00b5")
			            .replaceAll("\u00f6", "\u00c3\u00b6")
			            .replaceAll("\u00f9", "\u00c3\u00b9")
			            .replaceAll("\u00fa", "\u00c3\u00ba")
			            .replaceAll("\u00fb", "\u00c3\u00bb")
			            .replaceAll("\u00fc", "\u00c3\u00bc");
		}

}
