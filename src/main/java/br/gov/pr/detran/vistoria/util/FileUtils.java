package br.gov.pr.detran.vistoria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Classe utilitária para operações com arquivo.
 */
public final class FileUtils {
	/**
	 * Método utilizado para identificar se arquivo é zip válido.
	 * 
	 * @param arquivoZip
	 *            arquivo a ser verificado
	 * @param nomesImagens
	 *            lista de imagens que deveriam conter de forma compactada no arquivo zip.
	 * 
	 * @return <code>true</code> se arquivo for válido, <code>false</code> se não for.
	 */
	public static boolean isValidZip(File arquivoZip, List<String> nomesImagens) {
		boolean resultado = false;
		ZipFile zipfile = null;
		ZipEntry ze = null;
		ZipInputStream zis = null;
		String entryName = null;
		Integer numArqZip = 0;
		Set<String> encontrados = new HashSet<String>();
		
		try  {
			// Opening through ZipFile reads the central directory, which throws ZipException on a
			// corrupt archive. That leads to false.
			zipfile = new ZipFile(arquivoZip);
			zis = new ZipInputStream(new FileInputStream(arquivoZip));
			ze = zis.getNextEntry();

			// An archive with no entries is never valid, even when the expected list is empty.
			if (ze == null) {
				return false;
			} else {
				while (ze != null) {
					// Requesting each entry's stream from ZipFile makes that entry's header be
					// read as well as the stream walk.
					zipfile.getInputStream(ze);
					ze.getCrc();
					ze.getCompressedSize();
					ze.getName();

					// Directory prefixes are dropped, so only base file names are compared with
					// the expected names.
					if (ze.getName().contains("/")) {
						entryName = ze.getName().substring(ze.getName().lastIndexOf("/") + 1);
					} else {
						entryName = ze.getName();
					}

					if (entryName != null) {
						// Each expected name found adds one; a name appearing in two entries
						// counts only once toward the total.
						for (String nomeImagem : nomesImagens) {
							if (entryName.equals(nomeImagem) && encontrados.add(nomeImagem)) {
								numArqZip++;
							}
						}
					}
					ze = zis.getNextEntry();
				}

				// Valid only when the match count equals the number of distinct expected names.
				if (numArqZip.equals(new HashSet<String>(nomesImagens).size())) {
					resultado = true;
				} else {
					resultado = false;
				}
			}
		} catch (ZipException zipException) {
			resultado = false;
		} catch (IOException ioe) {
			resultado = false;
		} finally {
			try {
				if (zipfile != null) {
					zipfile.close();
				}
			} catch (IOException ioe) {
				// A failure while closing also turns the result to false.
				resultado = false;
			}

			try {
				if (zis != null) {
					zis.close();
				}
			} catch (IOException ioe) {
				resultado = false;
			}
		}

		return resultado;
	}
}
